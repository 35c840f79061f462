/*
 * Turns generic CORBA object references into DranoRaCorbaInterface references. It narrows them
 * into _DranoRaCorbaInterfaceStub instances that share the original reference's delegate. bind,
 * read and extract all end in narrow, so every reference it returns is either null, an object that
 * already implements the interface, or such a stub. write, insert and the interface TypeCode from
 * type cover the opposite direction.
 */
package com.dranora.ortho.extend.communication.corba;

import com.inprise.vbroker.CORBA.BindOptions;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

final public class DranoRaCorbaInterfaceHelper
{
    private static org.omg.CORBA.TypeCode _type = null;
    private static boolean _initializing = false;
    /**
     * Checked narrow: may make a remote _is_a call before wrapping.
     */
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface narrow (org.omg.CORBA.Object obj)
    {
        return narrow(obj,false);
    }
    /**
     * Skips the _is_a test and trusts the caller that obj supports the interface.
     */
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface unchecked_narrow (org.omg.CORBA.Object obj)
    {
        return narrow(obj,true);
    }
    private static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface narrow (org.omg.CORBA.Object obj,boolean is_a)
    {
        if (obj == null)
            return null;
        // An object that already implements the interface, such as a local one, is returned
        // unchanged with no stub.
        if (obj instanceof com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface)
            return (com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface) obj;
        // Only the checked path asks the object whether it supports id(); a "no" answer becomes
        // BAD_PARAM.
        if (! is_a && ! obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        // The cast throws ClassCastException for a reference that is not an ObjectImpl; the new
        // stub reuses the existing delegate, so no new connection is opened here.
        org.omg.CORBA.portable.ObjectImpl _obj = (org.omg.CORBA.portable.ObjectImpl) obj;
        com.dranora.ortho.extend.communication.corba._DranoRaCorbaInterfaceStub result = new com.dranora.ortho.extend.communication.corba._DranoRaCorbaInterfaceStub();
        org.omg.CORBA.portable.Delegate _delegate = _obj._get_delegate();
        result._set_delegate(_delegate);
        return result;
    }
    private static ORB _orb ()
    {
        return ORB.init();
    }
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface bind (ORB orb)
    {
        return bind(orb,null,null,null);
    }
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface bind (ORB orb,String name)
    {
        return bind(orb,name,null,null);
    }
    /**
     * Binds by repository id, with optional object name, host and options; only a vbroker ORB is
     * accepted, and any other ORB raises BAD_PARAM.
     */
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface bind (ORB orb,String name,String host,BindOptions options)
    {
        if (orb instanceof com.inprise.vbroker.CORBA.ORB) {
            org.omg.CORBA.Object obj = ((com.inprise.vbroker.CORBA.ORB) orb).bind(id(),name,host,options);
            // Narrows without the remote _is_a check.
            return narrow(obj,true);
        }
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface bind (ORB orb,String fullPoaName,byte[] oid)
    {
        return bind(orb,fullPoaName,oid,null,null);
    }
    /**
     * Binds by full POA name and object id instead of by repository id; it has the same ORB
     * requirement and the same unchecked narrow.
     */
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface bind (ORB orb,String fullPoaName,byte[] oid,String host,BindOptions options)
    {
        if (orb instanceof com.inprise.vbroker.CORBA.ORB) {
            org.omg.CORBA.Object obj = ((com.inprise.vbroker.CORBA.ORB) orb).bind(fullPoaName,oid,host,options);
            return narrow(obj,true);
        }
        else
            throw new org.omg.CORBA.BAD_PARAM();
    }
    /**
     * Instance wrappers around the static read, write, id and type; write_Object rejects anything
     * that is not a DranoRaCorbaInterface with BAD_PARAM.
     */
    public Object read_Object (org.omg.CORBA.portable.InputStream istream)
    {
        return read(istream);
    }
    public void write_Object (org.omg.CORBA.portable.OutputStream ostream,Object obj)
    {
        if (!(obj instanceof com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface))
            throw new org.omg.CORBA.BAD_PARAM();
        write(ostream,(com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface) obj);
    }
    public String get_id ()
    {
        return id();
    }
    public TypeCode get_type ()
    {
        return type();
    }
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface read (org.omg.CORBA.portable.InputStream _input)
    {
        // Asks the stream for a reference typed as the stub class, loaded on first use and cached
        // in stubClass, then narrows it without a remote check.
        return (com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface) narrow(_input.read_Object(stubClass != null ? stubClass : (stubClass = classForName("com.dranora.ortho.extend.communication.corba._DranoRaCorbaInterfaceStub"))),true);
    }
    public static void write (org.omg.CORBA.portable.OutputStream _output,com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface _vis_value)
    {
        // null is written as a nil reference; a non-null value must be an ObjectImpl or BAD_PARAM
        // is thrown.
        if (_vis_value != null && !(_vis_value instanceof org.omg.CORBA.portable.ObjectImpl))
            throw new org.omg.CORBA.BAD_PARAM();
        _output.write_Object(_vis_value);
    }
    public static void insert (org.omg.CORBA.Any any,com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface _vis_value)
    {
        any.insert_Object(_vis_value,type());
    }
    public static com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface extract (org.omg.CORBA.Any any)
    {
        org.omg.CORBA.Object _obj = any.extract_Object();
        // Uses the checked narrow, so extracting may contact the remote object.
        com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface _vis_value = narrow(_obj);
        return _vis_value;
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
            {
                // Double-checked initialisation locked on the cached TypeCode Class object, so the
                // interface code is built only once.
                synchronized (typeCodeClass != null ? typeCodeClass : (typeCodeClass = classForName("org.omg.CORBA.TypeCode")))
                    {
                        if (_type == null) {
                            _type = _orb().create_interface_tc(id(),"DranoRaCorbaInterface");
                        }
                    }
            }
        return _type;
    }
    public static String id ()
    {
        return "IDL:com/dranora/ortho/extend/communication/corba/DranoRaCorbaInterface:1.0";
    }
    static Class stubClass;
    static Class typeCodeClass;
    static Class classForName (String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into an unchecked error that keeps the original exception as
            // its cause.
            NoClassDefFoundError err = new NoClassDefFoundError();
            err.initCause(e);
            throw err;
        }
    }
}
