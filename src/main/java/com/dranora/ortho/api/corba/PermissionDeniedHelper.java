/*
 * Marshals the PermissionDenied exception, which has no fields, to and from streams and Any
 * values, and lazily builds its exception TypeCode. The wire form is only the repository id. write
 * emits id(), and read checks it before constructing a new instance, so nothing beyond the id is
 * written. Any insertion goes through PermissionDeniedHolder, which calls back into read and
 * write.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class PermissionDeniedHelper
{
  private static TypeCode typeCode;
  private static boolean initializing;

  private static ORB _orb()
  {
    return ORB.init();
  }

  public static PermissionDenied read(InputStream input)
  {
    // If the first string does not match, MARSHAL is raised instead of producing an exception of
    // the wrong type.
    if (!input.read_string().equals(id())) throw new MARSHAL("Mismatched repository id");
    PermissionDenied result = new PermissionDenied();
    return result;
  }

  public static void write(OutputStream output, PermissionDenied value) {
    output.write_string(id());
  }

  public static void insert(Any any, PermissionDenied value) {
    any.insert_Streamable(new PermissionDeniedHolder(value));
  }

  public static PermissionDenied extract(Any any) {
    // The vendor Any returns the stored object through a holder; other Any implementations are
    // decoded from their input stream.
    if ((any instanceof com.inprise.vbroker.CORBA.Any)) {
      PermissionDeniedHolder holder = new PermissionDeniedHolder();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(holder);
      return holder.value; } 
    return read(any.create_input_stream());
  }

  public static TypeCode type()
  {
    if (typeCode == null) {
      // Double-checked lazy creation locked on the TypeCode Class object, so concurrent first
      // callers share one TypeCode.
      synchronized (typeCodeClass == null ? typeCodeClass = loadClass("org.omg.CORBA.TypeCode") : typeCodeClass) {
        if (typeCode == null) {
          StructMember[] members = new StructMember[0];
          typeCode = _orb().create_exception_tc(id(), "PermissionDenied", members);
        }
      }
    }
    return typeCode;
  }

  public static String id()
  {
    return "IDL:com/dranora/ortho/api/corba/PermissionDenied:1.0";
  }

  static Class typeCodeClass;
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
