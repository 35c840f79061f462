/*
 * Converts between generic CORBA object references and CorbaInterface. Narrowing wraps a foreign
 * reference's delegate in a _CorbaInterfaceStub, and bind asks a com.inprise.vbroker ORB for a
 * reference and then narrows it. read, write, insert and extract move references through CDR
 * streams and Any values. Type checks, binds and the TypeCode all use the one repository id from
 * id(), while the TypeCode and the stub Class are built on first use and cached in static fields
 * shared by every caller.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

import com.inprise.vbroker.CORBA.BindOptions;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.ObjectImpl;

//Helper class for the CorbaInterface interface
public final class CorbaInterfaceHelper
{
    /**
     * Null until the first type() call builds it; every later call reuses it.
     */
    private static TypeCode typeCode = null;
    private static boolean  initializing = false;
    /**
     * Loaded by name on the first read(); the test and store are not locked, so two threads may
     * both load it.
     */
    static Class            stubClass = null;
    /**
     * Used only as the monitor that type() locks on while it builds the TypeCode.
     */
    static Class            typeCodeClass = null;


    public static CorbaInterface narrow(org.omg.CORBA.Object obj)
    {
        return narrow(obj, false);
    }


    /**
     * Skips the _is_a check, so any non-null reference that is not already a CorbaInterface is
     * wrapped without confirming that the target supports this interface.
     */
    public static CorbaInterface unchecked_narrow(org.omg.CORBA.Object obj)
    {
        return narrow(obj, true);
    }


    private static CorbaInterface narrow(org.omg.CORBA.Object obj,
                                        boolean doNotTypeCheck)
    {
        // Null passes through in both modes, so callers must test the result.
        if (obj == null) {
            return null;
        } else if (obj instanceof CorbaInterface) {
            return (CorbaInterface)obj;
        } else if (!doNotTypeCheck && !obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            // The cast assumes an ObjectImpl; any other kind of reference ends in a
            // ClassCastException rather than BAD_PARAM.
            ObjectImpl impl = (ObjectImpl)obj;
            _CorbaInterfaceStub stub = new _CorbaInterfaceStub();
            Delegate del = impl._get_delegate();
            
            stub._set_delegate(del);
            return stub;
        }
    }


    public static CorbaInterface bind(ORB orb)
    {
        return CorbaInterfaceHelper.bind(orb, null, null, null);
    }


    public static CorbaInterface bind(ORB orb, String name)
    {
        return CorbaInterfaceHelper.bind(orb, name, null, null);
    }


    public static CorbaInterface bind(ORB orb,
                                      String name,
                                      String host,
                                      BindOptions options)
    {
        // Only the vbroker ORB offers bind, so any other ORB is rejected before a lookup is made.
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            // The ORB binds by this interface's repository id, and the result is narrowed without
            // the _is_a check.
            return CorbaInterfaceHelper.narrow(
                ((com.inprise.vbroker.CORBA.ORB)orb).bind(id(),
                                                          name,
                                                          host,
                                                          options),
                true);
        }
    }


    public static CorbaInterface bind(ORB orb, String marker, byte[] objectID)
    {
        return CorbaInterfaceHelper.bind(orb, marker, objectID, null, null);
    }


    public static CorbaInterface bind(ORB orb,
                                      String marker,
                                      byte[] objectID,
                                      String host,
                                      BindOptions options)
    {
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            return CorbaInterfaceHelper.narrow(
                ((com.inprise.vbroker.CORBA.ORB)orb).bind(marker,
                                                          objectID,
                                                          host,
                                                          options),
                true);
        }
    }

    public java.lang.Object read_Object(org.omg.CORBA.portable.InputStream in)
    {
        return CorbaInterfaceHelper.read(in);
    }


    public void write_Object(org.omg.CORBA.portable.OutputStream out,
                             java.lang.Object obj)
    {
        // instanceof is false for null, so unlike the static write() this rejects null with
        // BAD_PARAM.
        if (!(obj instanceof CorbaInterface)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }else {
            CorbaInterfaceHelper.write(out, (CorbaInterface)obj);
        }
    }


    public String get_id()
    {
        return id();
    }


    public org.omg.CORBA.TypeCode get_type()
    {
        return type();
    }


    private static ORB orb()
    {
        return ORB.init();
    }


    public static CorbaInterface read(org.omg.CORBA.portable.InputStream in)
    {
        // The stub Class lets the stream build a _CorbaInterfaceStub for the incoming reference;
        // if the stream yields null, null is returned.
        return narrow(in.read_Object((stubClass == null) ?
                            (stubClass = classForName("com.dranora.ortho.extend.adapters.pathspeed._CorbaInterfaceStub")) : 
                            stubClass), true);
    }


    public static void write(org.omg.CORBA.portable.OutputStream out, CorbaInterface obj)
    {
        // Null goes to the stream unchanged, but any non-null object must be an ObjectImpl.
        if (obj != null && !(obj instanceof org.omg.CORBA.portable.ObjectImpl)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }else {
            out.write_Object(obj);
        }        
    }


    public static void insert(org.omg.CORBA.Any any, CorbaInterface obj)
    {
        any.insert_Object(obj, type());
    }


    public static CorbaInterface extract(org.omg.CORBA.Any any)
    {
        org.omg.CORBA.Object obj = any.extract_Object();
        CorbaInterface result = narrow(obj);
        return result;
    }


    public static TypeCode type()
    {
        // Double-checked build. The outer test avoids locking once the TypeCode exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (typeCode == null) {
            synchronized ((typeCodeClass == null) ?
                            (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : 
                            typeCodeClass) {
                if (typeCode == null) {
                    typeCode = orb().create_interface_tc(id(), "CorbaInterface");
                }
            }
        }

        return typeCode;
    }


    /**
     * This must match the id listed by CorbaInterfacePOA._all_interfaces.
     */
    public static String id()
    {
        return "IDL:com/dranora/ortho/extend/adapters/pathspeed/CorbaInterface:1.0";
    }


    /**
     * Turns a missing class into an unchecked NoClassDefFoundError that carries the
     * ClassNotFoundException as its cause.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }

}
