/*
 * Marshals the PatientDetailsAlreadySet exception, which has no fields, to and from CORBA streams
 * and Any values, and builds its exception TypeCode once when first asked. On the wire the
 * exception is only its repository id string. write emits id(), and read checks that the same
 * string comes back before it returns a fresh instance. insert and extract go through
 * PatientDetailsAlreadySetHolder, whose _read and _write call back into read and write here.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class PatientDetailsAlreadySetHelper
{
  private static TypeCode typeCode;
  private static boolean initializing;

  private static ORB _orb()
  {
    return ORB.init();
  }

  public static PatientDetailsAlreadySet read(InputStream input)
  {
    // If the first string differs from id(), the stream is rejected with MARSHAL instead of being
    // read as this exception.
    if (!input.read_string().equals(id())) throw new MARSHAL("Mismatched repository id");
    PatientDetailsAlreadySet result = new PatientDetailsAlreadySet();
    return result;
  }

  public static void write(OutputStream output, PatientDetailsAlreadySet value) {
    output.write_string(id());
  }

  public static void insert(Any any, PatientDetailsAlreadySet value) {
    any.insert_Streamable(new PatientDetailsAlreadySetHolder(value));
  }

  public static PatientDetailsAlreadySet extract(Any any) {
    // The vendor Any returns the stored value through a holder; any other Any is decoded by
    // calling read on its input stream.
    if ((any instanceof com.inprise.vbroker.CORBA.Any)) {
      PatientDetailsAlreadySetHolder holder = new PatientDetailsAlreadySetHolder();
      ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable(holder);
      return holder.value; } 
    return read(any.create_input_stream());
  }

  public static TypeCode type()
  {
    if (typeCode == null) {
      // Double-checked lazy creation, locked on the TypeCode Class object, so that concurrent
      // first calls build only one TypeCode.
      synchronized (typeCodeClass == null ? typeCodeClass = loadClass("org.omg.CORBA.TypeCode") : typeCodeClass) {
        if (typeCode == null) {
          StructMember[] members = new StructMember[0];
          typeCode = _orb().create_exception_tc(id(), "PatientDetailsAlreadySet", members);
        }
      }
    }
    return typeCode;
  }

  public static String id()
  {
    return "IDL:com/dranora/ortho/api/corba/PatientDetailsAlreadySet:1.0";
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
