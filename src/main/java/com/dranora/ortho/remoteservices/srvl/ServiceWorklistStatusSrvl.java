package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceWorklistStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**Worklist status service that works through the DranoRa servlet.
 */
public class ServiceWorklistStatusSrvl extends ServiceWorklistStatus {

	/**Creates the service with a servlet based remote service utility.
	 */
	public ServiceWorklistStatusSrvl() {
		// The servlet based utility is fixed here, so this service always talks through the
		// servlet connection.
		super(new RemoteServiceUtilSrvl());
	}

	/** Sets the worklist status folder location to
	"<RemoteServices.getHttpRoot()>Worklist/". A malformed URL is ignored. */
	protected void makeWorklistStatusFolderURL() {
		try {
			// The root is concatenated directly, so it is expected to end with a separator; a
			// malformed result leaves the folder location unchanged.
			super.setWorklistStatusFolderLocation(new URL(RemoteServices.getHttpRoot() + "Worklist" + "/"));
		} catch (MalformedURLException mue) {
		}
	}
}
