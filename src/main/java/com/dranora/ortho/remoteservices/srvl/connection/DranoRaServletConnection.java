package com.dranora.ortho.remoteservices.srvl.connection;

import com.dranora.ortho.env.Log;
import com.dranora.util.DebugUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**Base class for HTTP connections to an DranoRa servlet.
 */
public abstract class DranoRaServletConnection {
	private URL mServerAddress = null;
	/**
	 * Holds the most recent connection only; each make*ServerConnection call replaces it, so
	 * getInputStream reads the answer to the last request made.
	 */
	private HttpURLConnection mConnection = null;
	/** Constructor used to check on particular servlet type.
	 * @param serverAddress The address of the server.
	 * @throws MalformedURLException If constructor cannot resolve the address.
	 */
	public DranoRaServletConnection(String serverAddress) throws MalformedURLException {
		mServerAddress = new URL(serverAddress);
	}
	
	/** Constructor used to check on particular servlet type.
	 * @param serverAddress The address of the server.
	 */
	public DranoRaServletConnection(URL serverAddress) {
		mServerAddress = serverAddress;
	}
	
	/** @return The name of the type of servlet connection e.g. "DranoRa ASP.NET Servlet" or "DranoRa Java Servlet". */
	public abstract String getName();
	
	/** Returns instance of the same class e.g. JavaServletConnection or ASPNETServletConnection.
	 * @return a new instance like the current one.
	 */
	public abstract DranoRaServletConnection makeNewHttpConnection();
	
	/** @return the address of the server. */
	public URL getServerURL() {
		return mServerAddress;
	}
	
	/**
	 * @return the stream to send data to the servlet.
	 * <p><b>Pre-condition:</b> makePOSTServerConnection must be called prior to use.
	 * @throws IOException
	 * @throws NullPointerException
	 * @see #makePOSTServerConnection(URL)
	 */
	protected OutputStream getOutputStream() throws IOException, NullPointerException{
		// Throws NullPointerException if no connection has been made yet.
		return mConnection.getOutputStream();
	}

	/**
	 * @return an input stream to receive data returned from the servlet, after a
	 * sendPOST request.
	 * @throws IOException
	 * @throws NullPointerException
	 * @see #makePOSTServerConnection(URL)
	 */
	protected InputStream getInputStream() throws IOException, NullPointerException{
		return mConnection.getInputStream();
	}

	/**Simple call to command and do not provide any additional data
	 * <p>Outputs debug info.
	 * @see #retrievePOST(String, String, String)
	 */
	public String retrievePOSTResponse(String command, String argument) {
		return retrievePOSTResponse(command, argument, (String)null);
	}

	/** Retrieves the POST response and outputs debug info.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return the response text.
	 * @see #retrievePOST(String, String, String)
	 */
	public String retrievePOSTResponse(String command, String argument1, String argument2) {
		String response = retrievePOST(command, argument1, argument2);
		// The last flag marks the message as an error when the response starts with "FAIL".
		DebugUtils.println("Servlet", "DranoRaHttpConnection.retrievePOSTResponse(" + command + ", " + argument1 + ", " + argument2 + ") [response=" + response + "]", response.startsWith("FAIL"));
		return response;
	}

	/** Retrieves the POST response and outputs debug info.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return the response text.
	 * @see #retrievePOST(String, String, byte[])
	 */
	public String retrievePOSTResponse(String command, String argument1, byte[] argument2) {
		String response = retrievePOST(command, argument1, argument2);
		DebugUtils.println("Servlet", "DranoRaHttpConnection.retrievePOSTResponse(" + command + ", " + argument1 + ", " + argument2 + ") [response=" + response + "]", response.startsWith("FAIL"));
		return response;
	}

	/** Sends the request with associated data through sendPOST and outputs debug info.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return true if the POST request was successful.
	 */
	public boolean sendPOSTRequest(String command, String argument1, byte[] argument2) {
		boolean response = sendPOST(command, argument1, argument2);
		// Prints the array reference, not its contents, and uses print rather than println.
		DebugUtils.print("Servlet", "DranoRaHttpConnection.sendPOSTRequest\t\t(" + command + ", " + argument1 + ", " + argument2 + ") [sent=" + response + "]");
		return response;
	}
	
	/** Sends the request with associated data through sendPOST and outputs debug info.
	 * @param command The servlet command
	 * @param argument1 The argument
	 * @param argument2 The argument or additional data
	 * @return true if the POST request was successful.
	 */
	public boolean sendPOSTRequest(String command, String argument1, String argument2) {
		boolean response = sendPOST(command, argument1, argument2);
		DebugUtils.println("Servlet", "DranoRaHttpConnection.sendPOSTRequest\t\t(" + command + ", " + argument1 + ", " + argument2 + ") [sent=" + response + "]");
		return response;
	}


	/**
	 * Sends the request and reads the response of the servlet.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return the response from the server.
	 */
	public abstract String retrievePOST(String command, String argument1, String argument2);

	/**
	 * Sends the request and reads the response of the servlet.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return the response from the server.
	 */
	public abstract String retrievePOST(String command, String argument1, byte[] argument2);

	/** Opens a POST connection, writes the command and arguments to its output stream and then closes the stream.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return true if the POST request was successful.
	 */
	public abstract boolean sendPOST(String command, String argument1, byte[] argument2);

	/** Opens a POST connection, writes the command and arguments to its output stream and then closes the stream.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @param argument2 The argument or additional data.
	 * @return true if the POST request was successful.
	 */
	public abstract boolean sendPOST(String command, String argument1, String argument2);

	/** Looks for an DranoRa Java Servlet and then for an DranoRa ASP.NET Servlet at the address.
	 * @param theAddress The server address.
	 * @return the servlet connection found, else null.
	 */
	public static DranoRaServletConnection getHttpConnection(String theAddress) {
		String errorMessage = "Servlet Not Found ";
		DranoRaServletConnection servletConnection = null;
		String response = "";
		try {
			// The Java servlet is tried first; the ASP.NET probe runs only if it did not answer
			// with its title.
			if (servletConnection == null && theAddress != null) {
				DranoRaServletConnection javaConnection = new JavaServletConnection(theAddress);
				response = javaConnection.retrieveGETResponse(false);
				// A match means the first line of the GET answer starts with the servlet title.
				if (response.startsWith(JavaServletConnection.TITLE)) {
					servletConnection = javaConnection;
				} else {
					errorMessage += " [JAVA: " + response + "]";
				}
			}
			if (servletConnection == null && theAddress != null) {
				DranoRaServletConnection aspConnection = new ASPNETServletConnection(theAddress);
				response = aspConnection.retrieveGETResponse(false);
				if (response.startsWith(ASPNETServletConnection.TITLE)) {
					servletConnection = aspConnection;
				} else {
					errorMessage += " [ASP: " + response + "]";
				}
			}
		} 
		catch (IOException ex) {
			// An IOException here replaces the whole message gathered so far.
			errorMessage = ex.getMessage();
		}
		// Returns null when neither servlet answered, or when theAddress is null.
		if (servletConnection == null) {
			Log.getErrorLog().logln("Valid DranoRa Servlet not found on " +
					theAddress + ". Reason: " + errorMessage);
		}
		return servletConnection;
	}

	/**
	 * Creates a GET connection object which can be used to connect to an 
	 * DranoRa Servlet. 
	 * @param theURL  Site to which the connection will be established.
	 * @return the object used to connect to the Servlet.
	 * @throws IOException if this could not be done.
	 */
	protected HttpURLConnection makeGETServerConnection(URL theURL) 
	throws IOException {
		mConnection = makeServerConnection(theURL, "GET");
		return mConnection;
	}

	/**
	 * Creates a POST connection object which can be used to connect to an 
	 * DranoRa Servlet. 
	 * @param theURL  Site to which the connection will be established.
	 * @return the object used to connect to the Servlet.
	 * @throws IOException if this could not be done.
	 */
	protected HttpURLConnection makePOSTServerConnection(URL theURL) 
	throws IOException {
		mConnection = makeServerConnection(theURL, "POST");
		return mConnection;
	}
	
	/**
	 * Creates a connection object which can be used to connect to an 
	 * DranoRa Servlet. 
	 * @param theURL  Site to which the connection will be established.
	 * @param connectionType The request method, e.g. "GET" or "POST".
	 * @return the object used to connect to the Servlet.
	 * @throws IOException if this could not be done.
	 */
	public static HttpURLConnection makeServerConnection(URL theURL, String connectionType) 
	throws IOException {
		// Nothing is sent yet; the request goes out when a stream is first asked for.
		HttpURLConnection conn = (HttpURLConnection) theURL.openConnection();
		conn.setDoInput(true);
		// Output is enabled for GET too; HttpURLConnection may turn a GET into a POST once its
		// output stream is used.
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setDefaultUseCaches(false);
		conn.setRequestMethod(connectionType);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		return conn;
	}

	/** Sends a POST request with the command and argument and returns the stream of the response.
	 * @param command The servlet command.
	 * @param argument1 The argument.
	 * @return the input stream of the response, or null if the request could not be sent.
	 * @throws IOException if the stream could not be opened.
	 */
	public InputStream retrievePOSTInputStream(String command, String argument1) throws IOException {
		// The caller owns the returned stream and must close it.
		if (sendPOSTRequest(command, argument1, (String)null)) {
			InputStream stream = getInputStream();
			DebugUtils.println("Servlet", "DranoRaHttpConnection.retrieveInputStream (" + command + ", " + argument1 + ") [available=" + stream.available() + "]");
			return stream;
		}
		return null;
	}

	/** No inputs are sent to the servlet. The first line of the answer is returned.
	 * <p>If successful the first 'line' of a servlet is the long name of the servlet 
	 * so looks like [DranoRa <short-name> Servlet<some additional info> whereas if
	 * not successful, the servlet is not installed and the line holds whatever the server answered.
	 * @param logError If true and the result is a FAIL message then an error message is logged.
	 * @return a one line response to the GET request.
	 */
	public String retrieveGETResponse(boolean logError) {
		
		String response = "FAIL";
		InputStream stream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		// sendGETRequest only prepares the connection; the request is actually made by
		// getInputStream below.
		if (sendGETRequest()) {
			try {
				stream = getInputStream();
				isr = new InputStreamReader(stream);
				br = new BufferedReader(isr);
				// Only the first line is read; anything after it is ignored.
				response = br.readLine();
			}
			catch (IOException ex) {}
			// an empty answer counts as a failure
			if (response == null)
				response = "FAIL";
		}
		if (br != null) {
			try {br.close();} catch(Exception e) {}
		}
		if (isr != null) {
			try {isr.close();} catch(Exception e) {}
		}
		if (stream != null) {
			try {stream.close();} catch(Exception e) {}
		}
		
		// Any answer starting with "FAIL" is reduced to exactly "FAIL" after the detail is
		// optionally logged, so callers can compare against it directly.
		if (response.startsWith("FAIL")) {
			if (logError) {
				Log.getErrorLog().println("Received FAIL to GET from Servlet. " +
					"Response:" + response.substring("FAIL".length()));
			}
			response = "FAIL";
		}
		return response;
	}

	/** Just sends request. This can then be used if returning not-simple answers.
	 * @return true if the request was sent.
	 */
	public boolean sendGETRequest() {
		try {
			// No network traffic happens here, so true means only that the connection object was
			// created.
			makeGETServerConnection(getServerURL());
			return true;
		}
		catch (IOException ex) {
			return false;
		}
	}
	

}
