/*
 * Converts an unbounded sequence of chars, declared as an IDL alias, to and from CORBA streams and
 * Any values. read and write share a layout of a long count followed by the chars, which
 * CharArrayHolder reuses. insert tags the Any with type() before storing a holder; extract takes
 * the holder path for a com.inprise.vbroker Any and otherwise reads the Any's stream.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class CharArrayHelper
{
    private static TypeCode cachedType;
    private static boolean initializing = false;
    static Class typeCodeClass;
    
    private static ORB _orb() {
        return ORB.init();
    }
    
    /**
     * Reads a count, then that many chars: a count of 3 followed by 'a','b','c' gives a
     * three-element array. A negative count makes the array allocation throw.
     */
    public static char[] read(final InputStream in) {
        int len = in.read_long();
        final char[] result = new char[len];
        in.read_char_array(result, 0, result.length);
        return result;
    }
    
    /**
     * A null array fails at value.length before anything is written.
     */
    public static void write(final OutputStream out, final char[] value) {
        out.write_long(value.length);
        out.write_char_array(value, 0, value.length);
    }
    
    public static void insert(final Any any, final char[] value) {
        any.type(type());
        any.insert_Streamable(new CharArrayHolder(value));
    }
    
    public static char[] extract(final Any any) {
        char[] result = null;
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            final CharArrayHolder holder = new CharArrayHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(holder);
            result = holder.value;
        }
        else {
            result = read(any.create_input_stream());
        }
        return result;
    }
    
    /**
     * The outer null check skips the lock once the TypeCode is built; the inner one stops two
     * threads that both saw null from building it twice. The lock is the TypeCode Class object,
     * cached in typeCodeClass. A sequence bound of 0 means unbounded.
     */
    public static TypeCode type() {
        if (CharArrayHelper.cachedType == null) {
            Class typeCodeLock = CharArrayHelper.typeCodeClass;
            if (typeCodeLock == null) {
                typeCodeLock = (CharArrayHelper.typeCodeClass = loadClass("org.omg.CORBA.TypeCode"));
            }
            synchronized (typeCodeLock) {
                if (CharArrayHelper.cachedType == null) {
                    final TypeCode originalType = _orb().create_sequence_tc(0, _orb().get_primitive_tc(TCKind.tk_char));
                    CharArrayHelper.cachedType = _orb().create_alias_tc(id(), "CharArray", originalType);
                }
            }
        }
        return CharArrayHelper.cachedType;
    }
    
    public static String id() {
        return "IDL:com/dranora/ortho/api/corba/CharArray:1.0";
    }
    
    /**
     * Rethrows a failed lookup as an unchecked NoClassDefFoundError, with the original exception
     * as its cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
