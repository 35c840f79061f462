/*
 * Talks to the Java servlet by writing the command and each present argument as separate
 * serialized objects in a POST body, then reading the reply back as a single serialized object.
 * Each retrievePOST calls the base class sendPOSTRequest, which calls sendPOST here to open the
 * POST connection and write the objects; the reply is then read from that same connection. The
 * reply reader resolves only the String class, so a reply of any other type fails to read. Errors
 * are swallowed and come back as a false send result or the text "FAIL".
 */
package com.dranora.ortho.remoteservices.srvl.connection;

import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**Connection to the DranoRa Java Servlet. Command and arguments are sent as serialized objects.
 */
public class JavaServletConnection extends DranoRaServletConnection {
	/**
	 * getHttpConnection compares this with the start of the first line a GET returns, to recognise
	 * this servlet type.
	 */
	public static final String TITLE = "DranoRa Java Servlet";

	/** Constructor without checking on particular servlet type.
	 * @param serverAddress The address of the server.
	 * @throws MalformedURLException If constructor cannot resolve the address.
	 */
	public JavaServletConnection(String serverAddress) throws MalformedURLException {
		// The servlet name is appended directly to the given address, with no separator added.
		super(serverAddress + "OVServlet");
	}
	
	/** Constructor without checking on particular servlet type.
	 * @param serverAddress The address of the server.
	 */
	public JavaServletConnection(URL serverAddress) {
		super(serverAddress);
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#makeNewHttpConnection()
	 */
	public DranoRaServletConnection makeNewHttpConnection() {
		// The new instance shares only the server URL, not this instance's HTTP connection state.
		DranoRaServletConnection connection = 
			new JavaServletConnection(getServerURL());
		return connection;
	}

	/* (non-Javadoc)
	 * @see com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection#getName()
	 */
	public String getName() {
		return TITLE;
	}

	/** Reads the servlet response object, accepting only text. */
	private static Object readResponseObject(InputStream stream) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(stream) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Every class descriptor in the stream passes through here, array and enum types
				// included. Any name other than java.lang.String raises InvalidClassException, an
				// IOException, which the callers' IOException handler catches, so the response
				// stays "FAIL".
				if (!String.class.getName().equals(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in servlet response");
				return super.resolveClass(desc);
			}
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// Dynamic proxy descriptors do not go through resolveClass, so they are refused
				// here separately.
				throw new InvalidClassException("Unexpected proxy class in servlet response");
			}
		};
		return in.readObject();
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
				// Only String can be resolved, so the object read is a String or null.
				response = (String) readResponseObject(stream);
			} 
			catch (IOException ioe) { DebugUtils.println("IOException: " + ioe.getMessage()); }
			catch (ClassNotFoundException cnfe) { DebugUtils.println("ClassNotFoundException: " + cnfe.getMessage()); }
			finally {
				if (stream != null) {
					try {stream.close();}
					catch (IOException e) {}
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
				response = (String) readResponseObject(stream);
			} 
			catch (IOException ioe) { DebugUtils.println("IOException: " + ioe.getMessage()); }
			catch (ClassNotFoundException cnfe) { DebugUtils.println("ClassNotFoundException: " + cnfe.getMessage()); }
			finally {
				if (stream != null) {
					try {stream.close();}
					catch (IOException e) {}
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
		ObjectOutputStream objOut = null;
		try {
			makePOSTServerConnection(getServerURL());
			out = getOutputStream();
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(command);
			// This byte overload writes argument1 even when it is empty, while the String overload
			// skips empty arguments.
			if (argument1 != null)
				objOut.writeObject(argument1);
			if (argument2 != null)
				objOut.writeObject(argument2);
			sent = true;
		}
		catch (Exception e) { }
		finally {
			try {
				// objOut is closed before out so that its buffered data is flushed into the HTTP
				// stream; closing out first would lose whatever objOut still holds.
				if (objOut != null)
					objOut.close();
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
		ObjectOutputStream objOut = null;
		try {
			makePOSTServerConnection(getServerURL());
			out = getOutputStream();
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(command);
			// Example: ("CMD", "", "x") writes only the objects "CMD" and "x", so the servlet
			// receives two objects and the later ones shift position.
			if (argument1 != null && argument1.length() > 0)
				objOut.writeObject(argument1);
			if (argument2 != null && argument2.length() > 0)
				objOut.writeObject(argument2);
			// Set only after all writes succeed; any exception, such as a failed connection,
			// leaves it false.
			sent = true;
		}
		catch (Exception e) { }
		finally {
			try {
				if (objOut != null)
					objOut.close();
				if (out != null)
					out.close();
			}
			catch (Exception e) {}
		}
		return sent;
	}
}
