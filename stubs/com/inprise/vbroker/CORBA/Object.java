// Stand-in for VisiBroker's com.inprise.vbroker.CORBA.Object, the object type the generated
// interfaces extend; here it adds nothing to org.omg.CORBA.Object.
package com.inprise.vbroker.CORBA;

public interface Object extends org.omg.CORBA.Object {
}
