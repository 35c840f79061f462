// Stand-in for org.omg.CORBA.portable.ServantObjectExt (CORBA 3 portable API, missing from
// glassfish-corba-omgapi): a ServantObject that is told how a local call ended.
package org.omg.CORBA.portable;

public abstract class ServantObjectExt extends ServantObject {
    public abstract void normalCompletion();

    public abstract void exceptionalCompletion(Throwable thr);
}
