package com.dranora.ortho.extend.communication.corba;

import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.series.Series;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The CORBA server PathSpeed (Centricity) drives DranoRa through: the DranoRaCorbaInterface object,
 * named like the host's own ("DranoRaCorbaInterface_poa"+IP, "DranoRaCorbaInterface"+IP), whose
 * operations run the ActionSet's actions on the Swing thread.
 */
public class DranoRaCorbaServer {
	private final ActionSet mActions;
	private POA mPoa;
	private boolean mRunning = false;

	public DranoRaCorbaServer(ActionSet actions) {
		mActions = actions;
	}

	/**
	 * The ORB and the object are ready when this returns; the ORB serves requests on its own threads.
	 */
	public void start() throws Exception {
		String ip = InetAddress.getLocalHost().getHostAddress();
		ORB orb = ORB.init(new String[0], System.getProperties());
		POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		Policy[] policies = {
				root.create_lifespan_policy(LifespanPolicyValue.PERSISTENT),
				root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID) };
		mPoa = root.create_POA("DranoRaCorbaInterface_poa" + ip, root.the_POAManager(), policies);
		mPoa.activate_object_with_id(("DranoRaCorbaInterface" + ip).getBytes(),
				new DranoRaCorbaInterfacePOATie(new Operations(mActions)));
		root.the_POAManager().activate();
		mRunning = true;
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Takes the object away; the ORB stays up, so callers are told it no longer exists.
	 */
	public void deactivateCorbaServer() {
		mRunning = false;
		if (mPoa != null) {
			mPoa.destroy(true, false);
			mPoa = null;
		}
	}

	/**
	 * Runs a request on the Swing thread and hands back its answer; a failure answers false.
	 */
	private static boolean onSwingThread(final Callable<Boolean> request) {
		final boolean[] result = { false };
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result[0] = request.call();
					} catch (Exception e) {
						Log.reportException(e);
					}
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			Log.reportException(e);
		}
		return result[0];
	}

	/**
	 * The operations on an ActionSet; the api.corba servant hands its like-named ones on to these.
	 */
	public static class Operations implements DranoRaCorbaInterfaceOperations {
		private final ActionSet mActions;

		public Operations(ActionSet actions) {
			mActions = actions;
		}

		public boolean newImageDataReady() {
			return onSwingThread(() -> mActions.getTriggerNewDataAction().doIt());
		}

		public boolean show() {
			return onSwingThread(() -> mActions.getShowAction().doIt());
		}

		public boolean hide() {
			return onSwingThread(() -> mActions.getHideAction().doIt());
		}

		public boolean anyImagesDirty() {
			return onSwingThread(() -> mActions.getCheckUnsavedAction().doIt());
		}

		public boolean logout() {
			return onSwingThread(() -> Environment.getAPI().setHostUserName(null, null));
		}

		public boolean quit() {
			return onSwingThread(() -> mActions.getQuitAction().doIt(true));
		}

		public String getCurrentExamID() {
			Series current = Series.getCurrentSeries();
			String examID = current != null ? current.getExamID() : null;
			return examID != null ? examID : "";
		}

		public boolean setUser(final String userName) {
			return onSwingThread(() -> {
				mActions.getChangeToUserAction().primeUser(userName, null);
				return mActions.getChangeToUserAction().doIt();
			});
		}
	}
}
