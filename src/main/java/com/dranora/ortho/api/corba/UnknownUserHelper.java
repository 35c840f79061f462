package com.dranora.ortho.api.corba;

/**
 * Interface definition: UnknownUser.
 */
public final class UnknownUserHelper
{
    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    public static UnknownUser read(org.omg.CORBA.portable.InputStream _input)
    {
        // An exception body starts with its repository id; any other id means the stream holds a
        // different exception, so decoding stops with MARSHAL.
        if (!_input.read_string().equals(id()))
            throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
            
        // Nothing follows the id on the wire, so a fresh instance is the whole result and carries
        // no reason text.
        UnknownUser _result = new UnknownUser();
        return _result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream _output, UnknownUser _exception)
    {
        // Only the id is written; a reason string given to the constructor is not sent. The
        // exception argument is never read, so null is accepted.
        _output.write_string(id());
    }

    public static void insert(org.omg.CORBA.Any any, UnknownUser value)
    {
        any.insert_Streamable(new UnknownUserHolder(value));
    }

    public static UnknownUser extract(org.omg.CORBA.Any any)
    {
        // Only the VisiBroker Any exposes extract_Streamable; other ORBs decode from the stream,
        // which must begin with the repository id.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            UnknownUserHolder _Holder = new UnknownUserHolder();
            ((com.inprise.vbroker.CORBA.Any) any).extract_Streamable(_Holder);
            return _Holder.value;            
        }
        else
            return read(any.create_input_stream());           
    }

    private static org.omg.CORBA.TypeCode _type;
    
    private static boolean _initializing = false;
    
    public static org.omg.CORBA.TypeCode type()
    {
        // Same double-checked pattern as the other helpers, locking on the TypeCode class object.
        if (_type == null) 
        { 
            Class c;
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
                if (_type == null) 
                {
                    // Empty member list, matching a body that holds only the repository id.
                    org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[0];
                    _type = _orb().create_exception_tc(
                        id(), "UnknownUser", members);
                }
            }
        }
        return _type;
    }

    public static String id()
    {
        return "IDL:com/dranora/ortho/api/corba/UnknownUser:1.0";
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
