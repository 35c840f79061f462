/*
 * Converts Java String arrays to and from the CORBA StringArray type. read and write put a 32-bit
 * count ahead of the strings, encoding them one at a time in index order. insert and extract move
 * a value through an Any by way of StringArrayHolder. type lazily builds the alias TypeCode shared
 * by insert and the holder.
 */
package com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage;

final public class StringArrayHelper
{
    private static org.omg.CORBA.TypeCode _type = null;
    private static boolean _initializing = false;
    public static String[] read (org.omg.CORBA.portable.InputStream _input)
    {
        String[] _vis_value;
        int _vis_bound0;
        // The count is read first; a negative count makes the allocation below throw
        // NegativeArraySizeException.
        _vis_bound0 = _input.read_long();
        _vis_value = new String [_vis_bound0];
        for (int _i_vis_index = 0; _i_vis_index < _vis_bound0; _i_vis_index++) {
            // Strings are decoded one per slot; for example, a count of 2 followed by "a" and "b"
            // yields {"a", "b"}.
            _vis_value[_i_vis_index] = _input.read_string();
        }
        return _vis_value;
    }
    public static void write(org.omg.CORBA.portable.OutputStream _output,String[] _vis_value)
    {
        // A null array throws NullPointerException here; an empty array writes only the count 0.
        _output.write_long(_vis_value.length);
        for (int _i_vis_index = 0; _i_vis_index < _vis_value.length; _i_vis_index++) {
            _output.write_string(_vis_value[_i_vis_index]);
        }
    }
    public static void insert (org.omg.CORBA.Any any,String[] _vis_value)
    {
        any.type(type());
        // The type is set before the holder is inserted, so the Any carries the StringArray alias;
        // the holder keeps the caller's array by reference.
        any.insert_Streamable(new StringArrayHolder(_vis_value));
    }
    public static String[] extract (org.omg.CORBA.Any any)
    {
        String[] _vis_value;
        // The vbroker Any can fill the holder directly; any other Any is decoded by running read
        // over its input stream.
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            StringArrayHolder _vis_holder = new StringArrayHolder();
            ((com.inprise.vbroker.CORBA.Any) any).extract_Streamable(_vis_holder);
            _vis_value = _vis_holder.value;
        } else {
            _vis_value = read(any.create_input_stream());
        }
        return _vis_value;
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
            {
                // Double-checked initialisation locked on the TypeCode Class object cached in
                // typeCodeClass; the inner null test keeps concurrent first callers from creating
                // a second code.
                synchronized (typeCodeClass != null ? typeCodeClass : (typeCodeClass = classForName("org.omg.CORBA.TypeCode")))
                    {
                        if (_type == null) {
                            // A bound of 0 marks an unbounded sequence of strings, which the alias
                            // names StringArray under id().
                            org.omg.CORBA.TypeCode _arg0 = _orb().create_sequence_tc(0,_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
                            _type = _orb().create_alias_tc(id(),"StringArray",_arg0);
                        }
                    }
            }
        return _type;
    }
    public static String id ()
    {
        return "IDL:com/dranora/ortho/extend/adapters/pathspeed/CorbaInterface/StringArray:1.0";
    }
    private static org.omg.CORBA.ORB _orb ()
    {
        return org.omg.CORBA.ORB.init();
    }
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
