/*
 * Turns generic CORBA object references into User references and marshals them. narrow returns an
 * existing User unchanged; otherwise it wraps the reference's delegate in a new _UserStub. read,
 * extract and every bind overload go through narrow. The bind overloads need the vendor ORB
 * subclass and locate the object either by interface id and name or by POA name and object id.
 * type() builds the interface TypeCode lazily and caches it in a static field.
 */
package com.dranora.ortho.api.corba;

/**
 * Interface definition: User.
 */
public final class UserHelper
{
    public static User narrow(org.omg.CORBA.Object obj)
    {
        return narrow(obj,false);
    }

    public static User unchecked_narrow(org.omg.CORBA.Object obj)
    {
                return narrow(obj,true);
    }

    /**
     * Passing true skips the interface query. unchecked_narrow, read and every bind overload pass
     * true, while narrow(obj) and extract do the checked query.
     */
    private static User narrow(org.omg.CORBA.Object obj, boolean is_a)
    {
        // A null reference yields null rather than an exception.
        if (obj == null)
            return null;
        // A reference that already implements User is returned as is, without a new wrapper.
        if (obj instanceof User)
            return (User) obj;
        // a checked narrow asks the object whether it supports the User interface
        if (!is_a && !obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        // The cast assumes any non-User reference reaching this line is an ObjectImpl; anything
        // else throws ClassCastException. The new _UserStub shares the original's delegate, so
        // both refer to the same remote object.
        org.omg.CORBA.portable.ObjectImpl _obj = (org.omg.CORBA.portable.ObjectImpl) obj;
        _UserStub result = new _UserStub();
        org.omg.CORBA.portable.Delegate _delegate = _obj._get_delegate();
        result._set_delegate(_delegate);
        return result;
    }

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    public static User read(org.omg.CORBA.portable.InputStream _input)
    {
        // Passing the _UserStub class tells the stream which class to build for the incoming
        // reference. The unchecked narrow then returns it unchanged if it is already a User, or
        // wraps its delegate otherwise.
        return narrow(_input.read_Object(com.dranora.ortho.api.corba._UserStub.class),true);
    }

    public static void write(org.omg.CORBA.portable.OutputStream _output, User value)
    {
        // Null is passed through to write_Object. A non-null value that is not an ObjectImpl is
        // rejected with BAD_PARAM before anything is written.
        if (value != null && !(value instanceof org.omg.CORBA.portable.ObjectImpl))
            throw new org.omg.CORBA.BAD_PARAM();            
            
        _output.write_Object(value);
    }

    public static void insert(org.omg.CORBA.Any any, User value)
    {
        any.insert_Object(value, type());
    }

    /**
     * extract uses the checked narrow, so an Any holding a reference that denies supporting User
     * fails with BAD_PARAM.
     */
    public static User extract(org.omg.CORBA.Any any)
    {
        org.omg.CORBA.Object _obj = any.extract_Object();
        User value = narrow(_obj); 
        return value;           
    }

    public static User bind(org.omg.CORBA.ORB orb)
    {    
        // The shorter bind overloads pass null for name, host and options, leaving those choices
        // to the vendor ORB.
        return bind(orb, null, null, null);
    }

    public static User bind(org.omg.CORBA.ORB orb, java.lang.String name)
    {
        return bind(orb, name, null, null);
    }
    
    public static User bind(org.omg.CORBA.ORB orb,
        java.lang.String name,
        java.lang.String host,
        com.inprise.vbroker.CORBA.BindOptions options)
    {
        // bind is a vendor ORB extension, so any other ORB is refused with BAD_PARAM.
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
            throw new org.omg.CORBA.BAD_PARAM();        
        return narrow(((com.inprise.vbroker.CORBA.ORB) orb).bind(id(), name, host, options), true);
    }    
    
    public static User bind(org.omg.CORBA.ORB orb,
        java.lang.String fullPoaName,
        byte[] objectId)
    {
        return bind(orb, fullPoaName, objectId, null, null);                        
    }
        
    /**
     * This overload finds the object by full POA name and object id instead of by interface
     * repository id.
     */
    public static User bind(org.omg.CORBA.ORB orb,
        java.lang.String fullPoaName,
        byte[] objectId,
        java.lang.String host,
        com.inprise.vbroker.CORBA.BindOptions options)
    {
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
            throw new org.omg.CORBA.BAD_PARAM();        
        return narrow(
            ((com.inprise.vbroker.CORBA.ORB) orb).bind(fullPoaName, objectId, host, options), true);
    }    
    
    private static org.omg.CORBA.TypeCode _type;
    
    private static boolean _initializing = false;
    
    public java.lang.String get_id()
    {
        return id();
    }
    
    public org.omg.CORBA.TypeCode get_type()
    {
        return type();
    }
    
    public java.lang.Object read_Object(org.omg.CORBA.portable.InputStream istream)
    {
        return read(istream);
    }

    public void write_Object(org.omg.CORBA.portable.OutputStream ostream, java.lang.Object value)
    {
        // Values not implementing User are refused here, before the static write applies its own
        // ObjectImpl check.
        if (!(value instanceof User))
            throw new org.omg.CORBA.BAD_PARAM();        
        write(ostream,(User) value);
    }    
    
    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            Class c;
            // The TypeCode class is cached after the first lookup, so later calls skip
            // Class.forName.
            if (typeCodeClass == null)
            {
                c = classForName("org.omg.CORBA.TypeCode");
                typeCodeClass = c;
            }
            else
                c = typeCodeClass;
            // lock on the TypeCode class so the type code is created only once
            synchronized (c)
            {
                // Rechecked under the lock because another thread may have created the TypeCode
                // between the outer check and taking the lock.
                if (_type == null)
                {
                    _type = _orb().create_interface_tc(id(), "User");
                }
            }            
        }
        return _type;
    }    

    /**
     * This repository id is used for the _is_a query, bind and the TypeCode, and it matches the
     * single entry in UserPOA's _ob_ids_.
     */
    public static String id()
    {
        return "IDL:com/dranora/ortho/api/corba/User:1.0";
    }
    
    /** Cached class for <code>org.omg.CORBA.TypeCode</code> */
    static Class typeCodeClass;        

    /**
     * Lookup class with the specified <code>name</code>. If the class is not found a {@link NoClassDefFoundError} is thrown.
     * @param   name  the fully qualified name of the desired class.
     * @return  the <code>Class</code> object for the class with the specified <code>name</code>.
     * @throws  NoClassDefFoundError if the class is not found.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
}
