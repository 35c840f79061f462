// Stand-in for VisiBroker's com.inprise.vbroker.CORBA.ORB: the bind calls of the generated
// helpers. com.inprise.vbroker.orb.ORB implements them on the glassfish ORB.
package com.inprise.vbroker.CORBA;

public interface ORB {
    org.omg.CORBA.Object bind(String repositoryId, String objectName, String host, BindOptions options);

    org.omg.CORBA.Object bind(String fullPoaName, byte[] objectId, String host, BindOptions options);
}
