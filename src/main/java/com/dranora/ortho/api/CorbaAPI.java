/*
 * Sets up a CORBA server for the CommonAPI actions. It fills in default ORB properties where they
 * are unset, then starts the ORB. It creates a child POA with persistent objects and registers a
 * DranoRaCorbaAPI servant in it. Finally it activates the root POA manager and reports whether
 * every step succeeded.
 */
package com.dranora.ortho.api;

import com.dranora.ortho.api.corba.DranoRaCorbaAPI;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class CorbaAPI extends CommonAPI {

	public CorbaAPI(){
		super();
	}
    
	public boolean init() {
		boolean initialisedOK = true;
		try
		{
			super.init();

			String [] args = null;
			// Each default is written only when the property is absent, so a value already
			// supplied in the system properties is kept.
			if (System.getProperties().get ("vbroker.agent.port") == null)
			{
				System.getProperties().put ("vbroker.agent.port",
						"14000");
			}

			if (System.getProperties().get (
			"org.omg.CORBA.ORBClass") == null)
				System.getProperties ().put (
						"org.omg.CORBA.ORBClass",
				"com.inprise.vbroker.orb.ORB");
			if (System.getProperties ().get (
			"org.omg.CORBA.ORBSingletonClass") == null)
				System.getProperties ().put (
						"org.omg.CORBA.ORBSingletonClass",
				"com.inprise.vbroker.orb.ORB");

			org.omg.CORBA.ORB orb = ORB.init (args, System
					.getProperties ());

			// Get the root POA, the activate it. This is done because
			// descendent POAs won't run until the root POA is running.
			POA poaRoot = POAHelper.narrow (orb
					.resolve_initial_references ("RootPOA"));

			// The descendant POA has persistent objects.
			String name = "DranoRaCorbaInterface";
			// A PERSISTENT lifespan together with a fixed POA name and an object id taken from the
			// bytes of name keeps the object's identity stable between runs.
			Policy [] DranoRaCorbaInterfacePolicies = {
					poaRoot
					.create_lifespan_policy (
							LifespanPolicyValue.PERSISTENT)
			};
			POA poaDranoRaCorbaInterface = poaRoot.create_POA (name
					+ "_poa", poaRoot.the_POAManager (),
					DranoRaCorbaInterfacePolicies);
			poaDranoRaCorbaInterface
			.activate_object_with_id (name.getBytes (),
					new DranoRaCorbaAPI ());

			// The child POA was created with the root's POA manager, so this single activation
			// starts both; until then the manager stays in its holding state and incoming requests
			// wait.
			poaRoot.the_POAManager ().activate ();


		}
		catch (Exception ex)
		{
			// Any failure in ORB or POA setup is printed and turned into a false result;
			// super.init() has already run by then, so the actions still exist.
			System.err.println (ex);
			initialisedOK = false;
		}
		return initialisedOK;
	}
}
