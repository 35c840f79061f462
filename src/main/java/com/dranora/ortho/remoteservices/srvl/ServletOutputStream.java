package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**Output stream that buffers its data in memory and writes it to the Servlet when closed.
 */
public class ServletOutputStream extends ByteArrayOutputStream {
	private String mKey = null;
	private boolean mWritten = false;

	/**Create the output stream for the Servlet
	 * @param key The key used to call the Servlet.
	 */
	public ServletOutputStream(String key) throws IOException {
		super();
		mKey = key;
	}

	/**Write the output stream to a Servlet over HTTP.
	 * @return true if successful.
	 * @throws IOException if the Servlet does not answer with OK.
	 */
	public boolean finaliseStream() throws IOException {
		// Set before sending, so a failed write is not retried by close(); close() then resets the
		// flag.
		mWritten = true;
		String response = "FAIL";
		DranoRaServletConnection connection = RemoteResourceSrvl.makeHttpConnection();
		if (connection != null) {
			response = connection.retrievePOSTResponse("WRITE", mKey, super.toByteArray());
		}
		// Any response not starting with "OK", including "FAIL" when no connection could be made,
		// becomes an IOException.
		if (response.startsWith("OK")) {
			return true;
		} else {
			throw new IOException("Error in servlet stream [response=" + response + "]");
		}
	}

	/**Writes the data to the Servlet if not yet written, then closes the stream (calls super.close()).
	 * @see java.io.ByteArrayOutputStream#close()
	 */
	public void close() throws IOException {
		// Data reaches the servlet only on close or finaliseStream; writes alone send nothing.
		if (!mWritten)
			finaliseStream();
		super.close();
		mWritten = false;
	}

}
