// Stand-in for ncase.dicom.DicomServiceManager of the Pukka-J DICOM toolkit (ncase.jar): a DICOM
// association with the peer a socket is connected to, used for C-ECHO; the association and the
// DIMSE messages are PixelMed's.
package ncase.dicom;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.network.Association;
import com.pixelmed.network.AssociationFactory;
import com.pixelmed.network.CEchoRequestCommandMessage;
import com.pixelmed.network.CompositeResponseHandler;
import com.pixelmed.network.DicomNetworkException;
import com.pixelmed.network.PresentationContext;
import com.pixelmed.dicom.TransferSyntax;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

public class DicomServiceManager
{
    private final String mHost;
    private final int mPort;
    private boolean mDebug;
    private Association mAssociation;
    private byte mContext;
    private EchoResponse mResponse;

    /** The peer is the one the socket reaches; PixelMed opens the association to it afresh. */
    public DicomServiceManager(Socket socket, boolean debug) throws IOException
    {
        mHost = socket.getInetAddress().getHostAddress();
        mPort = socket.getPort();
        mDebug = debug;
        socket.close();
    }

    public void setDebug(boolean debug)
    {
        mDebug = debug;
    }

    /** Returns false when the association is accepted, true when it is refused. */
    public boolean associate(DicomPDU pdu)
    {
        try
        {
            LinkedList contexts = new LinkedList();
            contexts.add(new PresentationContext((byte) 1, pdu.mAbstractSyntax, TransferSyntax.ImplicitVRLittleEndian));
            mAssociation = AssociationFactory.createNewAssociation(mHost, mPort, pdu.mCalledAE, pdu.mCallingAE,
                contexts, null, false, mDebug ? 1 : 0);
            mContext = mAssociation.getSuitablePresentationContextID(pdu.mAbstractSyntax);
            return false;
        }
        catch (Exception ex)
        {
            if (mDebug)
            {
                System.err.println("DicomServiceManager: association refused: " + ex);
            }
            return true;
        }
    }

    /** Sends a C-ECHO request. */
    public void ping() throws IOException
    {
        try
        {
            mResponse = new EchoResponse();
            mAssociation.setReceivedDataHandler(mResponse);
            mAssociation.send(mContext, new CEchoRequestCommandMessage().getBytes(), null);
        }
        catch (Exception ex)
        {
            throw new IOException("C-ECHO not sent: " + ex, ex);
        }
    }

    /** Waits for the answer to the last request; throws unless it reports success. */
    public void readServiceObject() throws IOException
    {
        try
        {
            mAssociation.waitForCommandPDataPDUs();
        }
        catch (Exception ex)
        {
            throw new IOException("No C-ECHO response: " + ex, ex);
        }
        if (!mResponse.wasSuccessful())
        {
            throw new IOException("C-ECHO failed, status 0x" + Integer.toHexString(mResponse.getStatus()));
        }
    }

    public void release() throws IOException
    {
        try
        {
            mAssociation.release();
        }
        catch (DicomNetworkException ex)
        {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    private static class EchoResponse extends CompositeResponseHandler
    {
        protected void evaluateStatusAndSetSuccess(AttributeList list)
        {
            status = com.pixelmed.dicom.Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Status, 0xffff);
            success = status == 0;
        }
    }
}
