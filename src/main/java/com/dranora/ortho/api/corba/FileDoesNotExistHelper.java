/*
 * Marshals the field-less FileDoesNotExist exception, which on the wire is only its repository id
 * string, checked by read before it builds a new exception. Any values go through
 * FileDoesNotExistHolder. A com.inprise.vbroker Any takes the holder path, and other Any types are
 * read from their stream. type() builds a TypeCode for an exception with no members once and
 * caches it.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class FileDoesNotExistHelper
{
    private static TypeCode cachedType;
    private static boolean initializing = false;
    static Class typeCodeClass;
    
    private static ORB _orb() {
        return ORB.init();
    }
    
    public static FileDoesNotExist read(final InputStream in) {
        // A different id means the stream holds some other exception, so reading stops with
        // MARSHAL instead of building the wrong type.
        if (!in.read_string().equals(id())) {
            throw new MARSHAL("Mismatched repository id");
        }
        // No members follow the id, so nothing more is read, and reason text given when the
        // exception was created on the sending side does not arrive.
        final FileDoesNotExist result = new FileDoesNotExist();
        return result;
    }
    
    /**
     * Writes only the id; value is never inspected, so null is accepted.
     */
    public static void write(final OutputStream out, final FileDoesNotExist value) {
        out.write_string(id());
    }
    
    public static void insert(final Any any, final FileDoesNotExist value) {
        any.insert_Streamable(new FileDoesNotExistHolder(value));
    }
    
    public static FileDoesNotExist extract(final Any any) {
        FileDoesNotExist result = null;
        if (any instanceof com.inprise.vbroker.CORBA.Any) {
            final FileDoesNotExistHolder holder = new FileDoesNotExistHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(holder);
            result = holder.value;
        }
        else {
            result = read(any.create_input_stream());
        }
        return result;
    }
    
    public static TypeCode type() {
        if (FileDoesNotExistHelper.cachedType == null) {
            Class typeCodeLock = FileDoesNotExistHelper.typeCodeClass;
            if (typeCodeLock == null) {
                typeCodeLock = (FileDoesNotExistHelper.typeCodeClass = loadClass("org.omg.CORBA.TypeCode"));
            }
            synchronized (typeCodeLock) {
                if (FileDoesNotExistHelper.cachedType == null) {
                    // The member array is empty because the exception carries no fields.
                    final StructMember[] members = new StructMember[0];
                    FileDoesNotExistHelper.cachedType = _orb().create_exception_tc(id(), "FileDoesNotExist", members);
                }
            }
        }
        return FileDoesNotExistHelper.cachedType;
    }
    
    public static String id() {
        return "IDL:com/dranora/ortho/api/corba/FileDoesNotExist:1.0";
    }
    
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Keeps the ClassNotFoundException as the cause of the unchecked error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
