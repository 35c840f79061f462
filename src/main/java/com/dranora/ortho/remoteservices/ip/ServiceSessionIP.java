package com.dranora.ortho.remoteservices.ip;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * This class forms the basis for managing an IP Socket Connection.
 */
public class ServiceSessionIP
{
    private Socket             mServerSocket = null;

    private static final int IP_SERVER_PORT = 8189;
    protected static final String IP_SERVER_MAIL       = "mail";
    protected static final String IP_SERVER_GET_GENPREFS = "ggpr";
    protected static final String IP_SERVER_PUT_GENPREFS = "pgpr";
    protected static final String IP_SERVER_GET_USERPREFS = "gupr";
    protected static final String IP_SERVER_PUT_USERPREFS = "pupr";

    /**
     * Initiates the Internet Connection
     *
     * @return Connection Established.
     */
    protected boolean connect()
    {
        boolean connected = false;

        try {
            String serverAddress = RemoteServices.getHttpServer();
            int serverPort       = IP_SERVER_PORT;
            // Any failure, such as an unknown host or a refused connection, is logged and reported
            // as false. In that case mServerSocket keeps whatever value it held before.
            mServerSocket = new Socket(serverAddress, serverPort);
            connected = true;
        }
        catch (Exception e) {
            Log.reportException("ServerSessionIP.connect(): ", e);
        }
        return connected;
    }

    /**
     * Terminate the Connection
     */
    protected void disconnect()
    {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            }
            catch (IOException e) {
                Log.reportException("ServerSessionIP.disconnect(): ", e);
            }
            finally {
                // The socket is cleared in finally, so even a failed close leaves the session
                // disconnected and the stream getters throw.
                mServerSocket = null;
            }
        }
    }

    /**
     * Get an active pointer to the text (command) stream
     *
     * @return PrintWriter object that represents the text stream
     */
    protected PrintWriter getCmdStream() throws IOException
    {
        PrintWriter cmdStream = null;
        if (mServerSocket != null) {
            // Auto-flush is on so each println reaches the server at once without an explicit
            // flush.
            cmdStream = new PrintWriter(mServerSocket.getOutputStream(), true);
        }
        else {
            throw new IOException("No IP Socket exists");
        }
        return cmdStream;
    }

    /**
     * Get a pointer to a new input data (object) stream.
     *
     * @return InputStream object that represents the binary data stream
     */
    protected ObjectInputStream getInStream() throws IOException
    {
        ObjectInputStream inStream = null;
        if (mServerSocket != null) {
            // The ObjectInputStream constructor blocks until it has read the stream header written
            // by the peer's ObjectOutputStream.
            inStream = new ObjectInputStream(mServerSocket.getInputStream());
        }
        else {
            throw new IOException("No IP Socket exists");

        }
        return inStream;
    }

    /**
     * Get a pointer to a new output data (object) stream.
     *
     * @return OutputStream object that represents the binary data stream
     */
    protected ObjectOutputStream getOutStream() throws IOException
    {
        ObjectOutputStream outStream = null;
        if (mServerSocket != null) {
            // Each call writes a fresh object stream header, so the peer must open a matching new
            // input stream for every call.
            outStream = new ObjectOutputStream(mServerSocket.getOutputStream());
        }
        else {
            throw new IOException("No IP Socket exists");

        }
        return outStream;
    }

}
