package com.dranora.ortho.api.corba;

/**
 * Interface definition: Status.
 */
public final class StatusHelper
{
    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    public static Status read(org.omg.CORBA.portable.InputStream _input)
    {
        // The enum travels as a CORBA long holding the ordinal; an unknown ordinal from the peer
        // surfaces as BAD_PARAM.
        return Status.from_int(_input.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream _output, Status value)
    {
        // A null enum cannot be marshalled, since it has no ordinal to write.
        if (value == null)
            throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
            
        _output.write_long(value.value());
    }

    public static void insert(org.omg.CORBA.Any any, Status value)
    {
        // The VisiBroker Any takes the ordinal directly; any other ORB's Any gets the value by
        // marshalling it to a stream and reading it back with the type code.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
            ((com.inprise.vbroker.CORBA.Any) any).insert_enum(value.value(), type());
        else
        {
            org.omg.CORBA.portable.OutputStream _output = any.create_output_stream();
            write(_output, value);
            any.read_value(_output.create_input_stream(), type());
        }
    }

    public static Status extract(org.omg.CORBA.Any any)
    {
        // Mirrors insert: the VisiBroker Any hands back the ordinal, others are decoded from their
        // stream.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
            return Status.from_int(((com.inprise.vbroker.CORBA.Any) any).extract_enum(type()));
        else
            return read(any.create_input_stream());           
    }

    private static org.omg.CORBA.TypeCode _type;
    
    private static boolean _initializing = false;
    
    public static org.omg.CORBA.TypeCode type()
    {
        // Double-checked creation: the unlocked test skips the lock once built, and the test
        // inside the lock stops two threads from both creating it.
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
                    // Member names must stay in ordinal order, matching the int constants in
                    // Status.
                    String[] members = {"STATUS_STARTING", "STATUS_IDLE", "STATUS_EDITING", "STATUS_STOPPING"};
                    _type = _orb().create_enum_tc(
                        id(), "Status", members);
                }                
            }            
        }
        return _type;
    }

    public static String id()
    {
        return "IDL:com/dranora/ortho/api/corba/Status:1.0";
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
