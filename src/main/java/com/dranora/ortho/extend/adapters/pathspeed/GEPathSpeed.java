package com.dranora.ortho.extend.adapters.pathspeed;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.DebugUtils;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;

/**
 * A class for communication between DranoRa and a GE PathSpeed Workstation.
 */
public class GEPathSpeed {
    /**
     * A resource bundle for strings, error messages, etc.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.extend.adapters.pathspeed.ResBundle");

    /**
     * Flag indicating whether this instance of GEPathSpeed has been connected
     * to the Corba interface or not.
     */
    private boolean m_isConnected;

    /**
     * Contains the instance of the CorbaInterface associated with this class.
     */
    private CorbaInterface mCorbaInterface;


    /**
     * Connection is tried once here; a failure only shows a dialog, so the object stays usable but
     * unconnected and its calls return false or a status code.
     */
    public GEPathSpeed() {
        this.connect();
        if (!isConnected()) {
            Object[] msgArgs = {OVFeatureManager.getProductName(),
                    OVFeatureManager.getHostName()};
            DranoRa.showErrorDialog(mResBundle.getString("cannotconnect", msgArgs));
        }
    }

    /**
     * Sets the process ID of the GE Centricity Server application.
     *
     * @param appName   the name of the GE Centricity Server application
     * @param processID the process ID of the GE Centricity Server application
     * @return true if the command succeeded
     */
    public boolean setProcessID(String appName, int processID) {
        boolean OK = false;
        if (m_isConnected) {
            if (mCorbaInterface != null) {
                // With a live interface the result is whatever the server returns.
                OK = mCorbaInterface.setProcessID(appName, processID);
            } else {
                // No server interface: fake a newImageDataReady() call locally and report success.
                Log.reportError("GEPathSpeed.setProcessID() GE server interface is null. Faking a newImageDataReady() call.");
                // This local path still reports success, so callers cannot tell a skipped server
                // call from a real one.
                Environment.getActions().getNewSeriesAction().newImageDataReady();
                OK = true;
            }
        }
        return OK;
    }

    /**
     * Notifies Centricity that DranoRa is hiding by calling show() on it.
     *
     * @return true if the command succeeded
     */
    public boolean notifyHiding()
    {
        DebugUtils.println("Centricity", "GEPathSpeed.notifyHiding() called");
        boolean OK = false;

        // Skips the call when unconnected or the interface is null, returning false.
        if (m_isConnected && mCorbaInterface != null) {
            // The remote show() call stands for the hiding notice, so Centricity reacts to
            // DranoRa hiding.
            OK = mCorbaInterface.show();
            DebugUtils.println("Centricity", "   ... show() called on Centricity. Returned " + OK);
        }

        return OK;
    }

    // saveMetaData
    // This function sends the metadata that will be needed to cause an image series to
    // be copied from the shared filesystem to the Centricity StorageGRID.
    // It returns a numerical code depending on the outcome of the call as follows:
    // 0 -> The message was successfully received and the metadata packet was
    // successfully added to the queue for processing.
    // 10 -> saveMetaData cannot be done because Active OV not connected. Transient problem.
    // 11 -> saveMetaData cannot be done because its not running in a SOPHIA environment. Programming call in error.
    // 12 -> saveMetaData cannot be done because the Centricity interface object does not
    // exist. Transient problem. Probably okay to try again later.
    // 21 -> saveMetaData cannot be done because the parameters are outside
    // limits and thus constitute a programming error. Calling program (presumably Active)
    // should not call this again in that form.
    // 50 -> The message could not be sent. [generic]
    // 51 -> No response from the Centricity Server for msg.
    // 52 -> The Centricity Server threw an unidentified exception for msg.
    // 53 -> This apparently not registered with the Centricity Server.
    // 54 -> Interfaces not yet initialized by the Centricity Server for this pkt.
    // 55 -> The server load is too high to process the msg. Probably okay to retry later.
    // 56 -> The msg transmission buffer is full. Probably okay to retry later.
    // Any other code returned by the server is reported and mapped to 50.
    public int saveMetaData(String examID, URL file) {
        // Evaluated before any check, so a null file throws NullPointerException even when the
        // commit is inhibited or the link is down.
        String send = file.toString();

        int status = 0;

        // An inhibited commit returns 0, the same code as a real success, so callers cannot tell
        // them apart.
        if (OVPreferences.getInhibitCommit()) {
            Log.reportError("GEPathSpeed.saveMetaData() WARNING: commit to Host is inhibited so saveMetaData() NOT sent");
            status = 0;
        } else if (m_isConnected) {

            if (mCorbaInterface != null) {

                DebugUtils.println("Centricity", "    GEPathSpeed.saveMetaData() calling real CORBA stub");
                status = mCorbaInterface.saveMetaData(examID, send);

                // Known codes pass through unchanged; any other value is logged and becomes 50, so
                // callers only ever see the listed set.
                switch (status) {
                    case 0:  // okay
                    case 10:  // Active OV not connected. Transient.
                    case 11:  // programming error
                    case 12:  // Centricity interface missing. transient. ok to try again later.
                    case 21:  // programming error
                    case 50:  // generic
                    case 51:
                    case 52:  // Centricity threw exception
                    case 53:  // OV exe has not gone through Centricity registration
                    case 54:  // Interfaces not yet initialized
                    case 55:  // load too high
                    case 56:  // buffer full
                        break; // expected known situations
                    default:  // unanticipated value.
                        Log.reportError("GEPathSpeed.saveMetaData() returned unknown error code (" + status + "). Assuming permanent failure.");
                        status = 50;
                        break;
                }
            } else {
                // The null-interface path returns 12 and the not-connected path returns 10, both
                // transient codes the caller can retry on.
                DebugUtils.println("Centricity", "    GEPathSpeed.saveMetaData() mCorbaInterface is null so message not sent");
                status = 12;
            }
        } else {
            DebugUtils.println("Centricity", "    GEPathSpeed.saveMetaData() NOT connected so message not sent");
            status = 10;
        }
        DebugUtils.println("Centricity", "    GEPathSpeed.saveMetaData() Returning code" + status);
        return status;
    }

    /**
     * Returns the status of flag m_isConnected.
     *
     * @return true if the instance of this class is connected to corba support.
     */
    public final boolean isConnected() {
        return m_isConnected;
    }

    /**
     * Sets the status of flag m_isConnected.
     *
     * @param isConnected the status of CORBA connectivity.
     */
    private final void setConnected(boolean isConnected) {
        m_isConnected = isConnected;
    }


    /**
     * Attempts to connect to the Corba Interface.
     *
     * @return true if the ORB is properly connected to the CorbaInterface.
     */
    private boolean connect() {
        boolean hasSucceeded = false;
        // A second call once connected does nothing and returns false, even though the object
        // stays connected.
        if (!isConnected()) {
            hasSucceeded = connectToCorbaObject();
            setConnected(hasSucceeded);
        }
        return hasSucceeded;
    }

    /**
     * Attempts to bind into the service.
     *
     * This method is called to connect to the Corba interface and should not be
     * called elsewhere in this class.
     *
     * @return true if the binding has succeeded.
     */
    private boolean connectToCorbaObject() {
        String[] args = new String[]{};

        // Defaults are set only when absent, so values already given on the command line or set
        // earlier in the process win; the defaults are written into the global system properties.
        if (System.getProperties().get("vbroker.agent.port") == null)
            System.getProperties().put("vbroker.agent.port", "14000");
        if (System.getProperties().get("org.omg.CORBA.ORBClass") == null)
            System.getProperties().put("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
        if (System.getProperties().get("org.omg.CORBA.ORBSingletonClass") == null)
            System.getProperties().put("org.omg.CORBA.ORBSingletonClass", "com.inprise.vbroker.orb.ORB");

        // A new ORB is built on every attempt from the process-wide properties set just above.
        ORB orb = ORB.init(args, System.getProperties());
        byte[] managerId = getObjectReference().getBytes();
        String strPoaReference = getPoaReference();

        try {
            // Any failure, including OBJECT_NOT_EXIST or another Throwable, is logged and
            // swallowed; success depends only on mCorbaInterface being non-null afterwards.
            mCorbaInterface = CorbaInterfaceHelper.bind(orb, strPoaReference, managerId);
        } catch (OBJECT_NOT_EXIST exception) {
            Log.reportException("GEPathSpeed.connectToCorbaObject() Unable to bind to the PathSpeed Corba Interface", exception);
        } catch (Throwable err) {
            Log.reportException(err);
        }
        return mCorbaInterface != null;
    }

    /**
     * Returns the String to use as the reference for the GEPathSpeed object.
     *
     * @return "invalid CorbaInterface" in case of failure, result otherwise.
     */
    private final String getObjectReference() {
        // This fallback name is still used for binding, which then just fails to find the object
        // rather than throwing here.
        String strObjectReference = "invalid CorbaInterface";

        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
            String strIPAddress = inetAddress.getHostAddress();
            strObjectReference = "CorbaInterface" + strIPAddress;
        } catch (UnknownHostException exception) {
            Log.reportException("GEPathSpeed.getObjectReference() Exception: Unknown host", exception);
        } catch (Throwable err) {
            Log.reportException(err);
        }
        return strObjectReference;
    }

    /**
     * Returns the POA reference String.
     *
     * @return "invalid VoxtoolInterface" in case of failure, result otherwise.
     */
    private String getPoaReference() {
        // This fallback name is used just as the object fallback is, so binding fails instead of
        // an exception reaching the caller.
        String strPoaReference = "invalid VoxtoolInterface";

        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
            String strIPAddress = inetAddress.getHostAddress();
            strPoaReference = "/CorbaInterface_poa" + strIPAddress;
        } catch (UnknownHostException exception) {
            Log.reportException("GEPathSpeed.getPoaReference() Exception: Unknown host", exception);
        } catch (Throwable err) {
            Log.reportException(err);
        }
        return strPoaReference;
    }
}
