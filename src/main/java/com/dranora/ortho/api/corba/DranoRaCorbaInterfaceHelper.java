/*
 * Converts generic CORBA object references into typed DranoRaCorbaInterface references and moves
 * them through streams and Any values. narrow returns an object that already has the type, and
 * otherwise wraps the reference's delegate in a new _DranoRaCorbaInterfaceStub; the checked form
 * first asks the remote object whether it supports the repository id. The bind overloads look an
 * object up through the extended ORB type and then narrow without that check. read, write, insert
 * and extract, which the holder and the skeleton's replies use, all rest on id() and on the lazily
 * built type().
 */
package com.dranora.ortho.api.corba;

/**
 * Narrowing, binding, marshalling and TypeCode support for DranoRaCorbaInterface references.
 */
public final class DranoRaCorbaInterfaceHelper
{


    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface narrow(org.omg.CORBA.Object obj)
    {
        return narrow(obj, false);
    }

    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface unchecked_narrow(org.omg.CORBA.Object obj)
    {
        return narrow(obj, true);
    }

    /**
     * When is_a is true the remote _is_a check is skipped, so unchecked_narrow, bind and read
     * accept any non-null reference. Checked narrow throws BAD_PARAM when the object denies the
     * id, and a null reference gives null in both modes.
     */
    private static com.dranora.ortho.api.corba.DranoRaCorbaInterface narrow(org.omg.CORBA.Object obj, boolean is_a)
    {
        if (obj == null)
            return null;
        else if (obj instanceof com.dranora.ortho.api.corba.DranoRaCorbaInterface)
            return
                    (com.dranora.ortho.api.corba.DranoRaCorbaInterface) obj;
        else if ( !is_a && !obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // The cast assumes the reference is an ObjectImpl. The new stub takes the same
            // delegate, so its calls go to the same remote object as the original reference.
            org.omg.CORBA.portable.ObjectImpl objectImpl =
                    (org.omg.CORBA.portable.ObjectImpl) obj;
            _DranoRaCorbaInterfaceStub result = new _DranoRaCorbaInterfaceStub ( );
            org.omg.CORBA.portable.Delegate delegate = objectImpl._get_delegate ( );
            result._set_delegate(delegate);
            return result;
        }
    }

    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface bind(org.omg.CORBA.ORB orb)
    {
        return bind(orb, null, null, null);
    }

    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface bind(org.omg.CORBA.ORB orb, String name)
    {
        return bind(orb, name, null, null);
    }

    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface bind(org.omg.CORBA.ORB orb, String name,
                                                                             String host, com.inprise.vbroker.CORBA.BindOptions opt)
    {
        // bind is not part of the standard ORB, so both bind forms need the extended ORB type; any
        // other ORB gets BAD_PARAM.
        if ( !(orb instanceof com.inprise.vbroker.CORBA.ORB))
            throw new org.omg.CORBA.BAD_PARAM ( );

        org.omg.CORBA.Object obj =
                ((com.inprise.vbroker.CORBA.ORB) orb).bind(id(), name, host, opt);
        return narrow(obj, true);
    }

    /**
     * Binds by POA path and object id instead of by repository id and name.
     */
    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface bind(org.omg.CORBA.ORB orb, String fullPOAName,
                                                                             byte[] oid)
    {
        return bind(orb, fullPOAName, oid, null, null);
    }

    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface bind(org.omg.CORBA.ORB orb, String fullPOAName,
                                                                             byte[] oid, String host, com.inprise.vbroker.CORBA.BindOptions opt)
    {
        if ( !(orb instanceof com.inprise.vbroker.CORBA.ORB))
            throw new org.omg.CORBA.BAD_PARAM ( );

        org.omg.CORBA.Object obj =
                ((com.inprise.vbroker.CORBA.ORB) orb).bind(fullPOAName, oid, host, opt);
        return narrow(obj, true);
    }

    public java.lang.Object read_Object(org.omg.CORBA.portable.InputStream istream)
    {
        return read(istream);
    }

    public void write_Object(org.omg.CORBA.portable.OutputStream ostream, java.lang.Object value)
    {
        if ( !(value instanceof com.dranora.ortho.api.corba.DranoRaCorbaInterface))
            throw new org.omg.CORBA.BAD_PARAM ( );
        write(ostream, (com.dranora.ortho.api.corba.DranoRaCorbaInterface) value);
    }

    public String get_id()
    {
        return id();
    }

    public org.omg.CORBA.TypeCode get_type()
    {
        return type();
    }

    /**
     * ORB.init() with no arguments returns the process-wide singleton ORB, which is used here only
     * as a TypeCode factory.
     */
    private static org.omg.CORBA.ORB _orb() {
        return org.omg.CORBA.ORB.init();
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    static java.lang.Class stubClass;
    /**
     * The stub class is loaded by name on the first read and cached in stubClass, so that
     * read_Object can build the stub directly. If the class is missing, loadClass throws
     * NoClassDefFoundError.
     */
    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface read(org.omg.CORBA.portable.InputStream in)
    {
        if (stubClass == null)
            stubClass = loadClass("com.dranora.ortho.api.corba._DranoRaCorbaInterfaceStub");
        return narrow(in.read_Object(stubClass), true);
    }

    public static void write(org.omg.CORBA.portable.OutputStream out,
                             com.dranora.ortho.api.corba.DranoRaCorbaInterface val)
    {
        // Null is allowed and is written as a nil reference. Any other value must be an
        // ObjectImpl, or BAD_PARAM is thrown.
        if ((val != null) && !(val instanceof org.omg.CORBA.portable.ObjectImpl))
            throw new org.omg.CORBA.BAD_PARAM ( );
        out.write_Object(val);
    }

    public static void insert(org.omg.CORBA.Any a, com.dranora.ortho.api.corba.DranoRaCorbaInterface that)
    {
        a.insert_Object (that, type ());
    }

    public static com.dranora.ortho.api.corba.DranoRaCorbaInterface extract(org.omg.CORBA.Any a)
    {
        org.omg.CORBA.Object obj = a.extract_Object ();
        com.dranora.ortho.api.corba.DranoRaCorbaInterface result = narrow(obj);
        return result;
    }

    /**
     * Double-checked lazy creation. The unlocked test skips the lock once the TypeCode exists, and
     * the second test inside the lock stops two threads from each creating one. The lock is the
     * TypeCode class itself, which NoImagesHelper also locks on.
     */
    public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    __typeCode = _orb().create_interface_tc(id(), "DranoRaCorbaInterface");
                }
            }
        }
        return __typeCode;
    }

    /**
     * Repository id that checked narrow asks about, that type() embeds and that the skeleton also
     * lists in __ids; these strings must stay identical.
     */
    public static String id()
    {
        return "IDL:com/dranora/ortho/api/corba/DranoRaCorbaInterface:1.0";
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrows the checked exception as an Error with the original as its cause, so
            // callers such as read need no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
