/*
 * Talks to the ASP.NET servlet by posting plain text bodies: the command first, then each argument
 * that is present, each prefixed with "|", with byte data appended raw after its separator. Each
 * retrievePOST calls the base class sendPOSTRequest, which calls sendPOST here to open a POST
 * connection and write the body; the reply is then read from that same connection's input stream.
 * Errors are swallowed and come back as a false send result or the text "FAIL".
 */
package com.dranora.ortho.remoteservices.srvl.connection;

import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**Connection to the DranoRa ASP.NET Servlet. Command and arguments are sent as text separated by "|".
 */
public class ASPNETServletConnection extends DranoRaServletConnection {
	/**
	 * getHttpConnection compares this with the start of the first line a GET returns, to recognise
	 * this servlet type.
	 */
	public static final String TITLE = "DranoRa ASP.NET Servlet";
	public static final String COMMAND_SEPARTOR = "|";

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#DranoRaServletConnection(String)
	 */
	public ASPNETServletConnection(String serverAddress) throws MalformedURLException {
		// The page name is appended directly to the given address, with no separator added.
		super(serverAddress + "default.aspx");
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#DranoRaServletConnection(java.net.URL)
	 */
	public ASPNETServletConnection(URL serverAddress) {
		super(serverAddress);
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#makeNewHttpConnection()
	 */
	public DranoRaServletConnection makeNewHttpConnection() {
		// The new instance shares only the server URL and gets its own HTTP connection state.
		DranoRaServletConnection connection = new ASPNETServletConnection(getServerURL());
		return connection;
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#getName()
	 */
	public String getName() {
		return TITLE;
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#retrievePOST(java.lang.String, java.lang.String, byte[])
	 */
	public String retrievePOST(String command, String argument1, byte[] argument2) {
		String response = "FAIL";
		if (sendPOSTRequest(command, argument1, argument2)) {
			InputStream stream = null;
			try {
				stream = getInputStream();
				// One read fills at most 10000 bytes, and unfilled bytes stay zero; trim removes
				// them because it strips every character at or below a space, including the zero
				// character.
				byte[] array = new byte[10000];
				stream.read(array);
				response = (new String(array)).trim();
			}
			catch (IOException ioe) {
				// On a read error the response stays "FAIL", which callers test with startsWith.
				DebugUtils.println("IOException: " + ioe.getMessage());
			}
			finally {
				if (stream != null) {
					try {
						stream.close();
					}
					catch (IOException e) {
					}
				}
			}
		}
		return response;
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#retrievePOST(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String retrievePOST(String command, String argument1, String argument2) {
		String response = "FAIL";
		if (sendPOSTRequest(command, argument1, argument2)) {
			InputStream stream = null;
			try {
				stream = getInputStream();
				byte[] array = new byte[10000];
				stream.read(array);
				response = (new String(array)).trim();
			}
			catch (IOException ioe) {
				DebugUtils.println("IOException: " + ioe.getMessage());
			}
			finally {
				if (stream != null) {
					try {
						stream.close();
					}
					catch (IOException e) {
					}
				}
			}
		}
		return response;
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#sendPOST(java.lang.String, java.lang.String, byte[])
	 */
	public boolean sendPOST(String command, String argument1, byte[] argument2) {
		boolean sent = false;
		OutputStream out = null;
		try {
			// Replaces the stored connection, so getOutputStream and a later getInputStream both
			// act on this request.
			makePOSTServerConnection(getServerURL());
			out = getOutputStream();
			out.write(command.getBytes());
			// Unlike the String overload, an empty argument1 is still written with its separator.
			if (argument1 != null)
				out.write((COMMAND_SEPARTOR + argument1).getBytes());
			if (argument2 != null) {
				out.write(COMMAND_SEPARTOR.getBytes());
				// Example: command "WRITE", argument1 "k" and some data give the body "WRITE|k|"
				// followed by the raw data bytes.
				out.write(argument2);
			}
			// Reached only if every write succeeded; any exception leaves sent false.
			sent = true;
		}
		catch (Exception e) {
		}
		finally {
			try {
				if (out != null)
					out.close();
			}
			catch (Exception e) {}
		}
		return sent;
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#sendPOST(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean sendPOST(String command, String argument1, String argument2) {
		boolean sent = false;
		OutputStream out = null;
		try {
			makePOSTServerConnection(getServerURL());
			out = getOutputStream();
			String sendString = command;
			// Empty arguments are skipped together with their separator, so ("CMD", "", "x") sends
			// "CMD|x".
			if (argument1 != null && argument1.length() > 0)
				sendString += COMMAND_SEPARTOR + argument1;
			if (argument2 != null && argument2.length() > 0)
				sendString += COMMAND_SEPARTOR + argument2;
			out.write(sendString.getBytes());
			sent = true;
		}
		catch (Exception e) {
		}
		finally {
			try {
				if (out != null)
					out.close();
			}
			catch (Exception e) {}
		}
		return sent;
	}

}
