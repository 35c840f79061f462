/*
 * Converts Java int arrays to and from the CORBA IntArray type. read and write put a 32-bit count
 * ahead of the elements on a CDR stream. insert and extract move a value through an Any by way of
 * IntArrayHolder. type lazily builds the alias TypeCode that both insert and the holder report.
 */
package com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage;

final public class IntArrayHelper
{
    private static org.omg.CORBA.TypeCode _type = null;
    private static boolean _initializing = false;
    public static int[] read (org.omg.CORBA.portable.InputStream _input)
    {
        int[] _vis_value;
        int _vis_bound0;
        // The count is read first; a negative count makes the allocation below throw
        // NegativeArraySizeException.
        _vis_bound0 = _input.read_long();
        _vis_value = new int [_vis_bound0];
        // Fills every slot in one bulk call; for example, a count of 2 followed by 7 and 9 yields
        // {7, 9}.
        _input.read_long_array(_vis_value,0,_vis_bound0);
        return _vis_value;
    }
    public static void write(org.omg.CORBA.portable.OutputStream _output,int[] _vis_value)
    {
        // A null array throws NullPointerException here; an empty array writes only the count 0
        // and no elements.
        _output.write_long(_vis_value.length);
        _output.write_long_array(_vis_value,0,_vis_value.length);
    }
    public static void insert (org.omg.CORBA.Any any,int[] _vis_value)
    {
        any.type(type());
        // The type is set before the holder goes in, so the Any carries the IntArray alias; the
        // holder keeps a reference to the caller's array rather than a copy.
        any.insert_Streamable(new IntArrayHolder(_vis_value));
    }
    public static int[] extract (org.omg.CORBA.Any any)
    {
        int[] _vis_value;
        // The vbroker Any can fill the holder directly; any other Any is decoded by running read
        // over its input stream.
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            IntArrayHolder _vis_holder = new IntArrayHolder();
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
                // Double-checked initialisation locked on the TypeCode Class object, which is
                // loaded once and cached in typeCodeClass; the inner null test stops concurrent
                // first callers from building the code twice.
                synchronized (typeCodeClass != null ? typeCodeClass : (typeCodeClass = classForName("org.omg.CORBA.TypeCode")))
                    {
                        if (_type == null) {
                            // A bound of 0 marks an unbounded sequence of 32-bit longs, which the
                            // alias then names IntArray under id().
                            org.omg.CORBA.TypeCode _arg0 = _orb().create_sequence_tc(0,_orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long));
                            _type = _orb().create_alias_tc(id(),"IntArray",_arg0);
                        }
                    }
            }
        return _type;
    }
    public static String id ()
    {
        return "IDL:com/dranora/ortho/extend/adapters/pathspeed/CorbaInterface/IntArray:1.0";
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
