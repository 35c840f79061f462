// Stand-in for VisiBroker's com.inprise.vbroker.CORBA.portable.ObjectImpl, the base of the
// generated client stubs; the standard ObjectImpl does the work through the ORB's delegate.
package com.inprise.vbroker.CORBA.portable;

public abstract class ObjectImpl extends org.omg.CORBA.portable.ObjectImpl implements com.inprise.vbroker.CORBA.Object {
}
