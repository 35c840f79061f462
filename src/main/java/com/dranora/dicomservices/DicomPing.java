package com.dranora.dicomservices;

import com.dranora.util.DebugUtils;

import java.net.Socket;

import ncase.dicom.DicomPDU;
import ncase.dicom.DicomServiceManager;

/**
 * Just a class to ping a remote Dicom server.
 */
public abstract class DicomPing {

	/**
	 * Send a DICOM echo to a remote server.
	 *
	 * @param callingAE		Local AE title.
	 * @param host			Remote host.
	 * @param portNumber	Remote port.
	 * @param calledAE		Remote AE title.
	 * @return				True if the server answered.
	 */
	public static boolean ping(String callingAE, String host, int portNumber, String calledAE) {

		boolean pingedOK = false;

		try {
			Socket s = new Socket(host, portNumber);

			DicomServiceManager sm = new DicomServiceManager(s, false);

			sm.setDebug(DebugUtils.isSignatureActive("dicom_network"));

			// PDU type 1 = association request
			DicomPDU pdu = new DicomPDU(1, callingAE, calledAE);

			// must have AbstractSyntax!
			pdu.setAbstractSyntax("1.2.840.10008.1.1");

			// Going by this branch, associate returns false when the association succeeds.
			if (!sm.associate(pdu)) {
				DebugUtils.println("dicom_network", "DicomPing: Sent");
				sm.ping();
				DebugUtils.println("dicom_network", "DicomPing: Received OK");
				sm.readServiceObject();

				// try the release
				sm.release();

				pingedOK = true;
			}
		}
		catch (Exception ex) {
		}
		return pingedOK;
	}
}
