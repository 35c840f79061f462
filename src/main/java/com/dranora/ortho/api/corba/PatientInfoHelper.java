/*
 * Converts generic CORBA object references into typed PatientInfo references, and marshals those
 * references through streams and Any values. bind, read, extract, narrow and unchecked_narrow all
 * end in the private narrow. That method either returns an object that already is a PatientInfo or
 * wraps the reference's delegate in a new _PatientInfoStub. The interface TypeCode is built lazily
 * and cached in a static field that type, insert and PatientInfoHolder share.
 */
package com.dranora.ortho.api.corba;

import com.inprise.vbroker.CORBA.BindOptions;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public final class PatientInfoHelper
{
  private static TypeCode typeCode;
  private static boolean initializing;

  /**
   * Class object for _PatientInfoStub, loaded on the first read and reused after that.
   */
  static Class stubClass;

  public static PatientInfo narrow(org.omg.CORBA.Object obj)
  {
    return narrow(obj, false);
  }

  public static PatientInfo unchecked_narrow(org.omg.CORBA.Object obj) {
    return narrow(obj, true);
  }
  /**
   * When isA is true the remote _is_a check is skipped. narrow passes false, so a foreign
   * reference costs a remote call and gives BAD_PARAM if it is not a PatientInfo.
   * unchecked_narrow, bind and read pass true and wrap the reference without asking. A null obj
   * returns null.
   */
  private static PatientInfo narrow(org.omg.CORBA.Object obj, boolean isA) {
    if (obj == null) {
      return null;
    }
    if ((obj instanceof PatientInfo)) {
      return (PatientInfo)obj;
    }
    if ((isA) || (obj._is_a(id()))) {
      // The new stub takes over obj's delegate, so calls on the stub reach the same target as
      // calls on obj.
      ObjectImpl objImpl = (ObjectImpl)obj;
      _PatientInfoStub result = new _PatientInfoStub();
      Delegate delegate = objImpl._get_delegate();
      result._set_delegate(delegate);
      return result;
    }
    throw new BAD_PARAM();
  }

  public static PatientInfo bind(ORB orb_var) {
    return bind(orb_var, null, null, null);
  }
  public static PatientInfo bind(ORB orb_var, String poaName) {
    return bind(orb_var, poaName, null, null);
  }
  /**
   * Only the vendor ORB offers bind by repository id, so any other ORB gets BAD_PARAM. The shorter
   * overloads pass null for poaName, host and options.
   */
  public static PatientInfo bind(ORB orb_var, String poaName, String host, BindOptions options) {
    if (!(orb_var instanceof com.inprise.vbroker.CORBA.ORB))
      throw new BAD_PARAM();
    org.omg.CORBA.Object obj = ((com.inprise.vbroker.CORBA.ORB)orb_var).bind(id(), poaName, host, options);
    return narrow(obj, true);
  }
  public static PatientInfo bind(ORB orb_var, String fullPoaName, byte[] objectId) {
    return bind(orb_var, fullPoaName, objectId, null, null);
  }
  /**
   * Binds by full POA name and object id instead of by interface id, with the same ORB requirement
   * and unchecked narrowing.
   */
  public static PatientInfo bind(ORB orb_var, String fullPoaName, byte[] objectId, String host, BindOptions options) {
    if (!(orb_var instanceof com.inprise.vbroker.CORBA.ORB))
      throw new BAD_PARAM();
    org.omg.CORBA.Object obj = ((com.inprise.vbroker.CORBA.ORB)orb_var).bind(fullPoaName, objectId, host, options);
    return narrow(obj, true);
  }

  public Object read_Object(InputStream istream) {
    return read(istream);
  }
  /**
   * Any object that is not a PatientInfo is rejected with BAD_PARAM before the cast.
   */
  public void write_Object(OutputStream ostream, Object obj) {
    if (!(obj instanceof PatientInfo)) throw new BAD_PARAM();
    write(ostream, (PatientInfo)obj);
  }
  public String get_id() {
    return id();
  }
  public TypeCode get_type() {
    return type();
  }

  private static ORB _orb()
  {
    return ORB.init();
  }

  public static PatientInfo read(InputStream input)
  {
    // Passes the stub class so the stream creates the reference as that type; the class is looked
    // up once and then cached in stubClass.
    Class logical = stubClass == null ? stubClass = loadClass("com.dranora.ortho.api.corba._PatientInfoStub") : stubClass;
    return narrow(input.read_Object(logical), true);
  }

  public static void write(OutputStream output, PatientInfo value) {
    // A null value goes straight to write_Object. A non-null value must be an ObjectImpl,
    // otherwise BAD_PARAM is thrown before anything is written.
    if ((value != null) && (!(value instanceof ObjectImpl)))
      throw new BAD_PARAM();
    output.write_Object(value);
  }

  public static void insert(Any any, PatientInfo value) {
    any.insert_Object(value, type());
  }

  public static PatientInfo extract(Any any)
  {
    // Uses the checked narrow, so a reference to another interface fails with BAD_PARAM.
    org.omg.CORBA.Object obj = any.extract_Object();
    return narrow(obj);
  }

  public static TypeCode type()
  {
    if (typeCode == null) {
      // Locks on the TypeCode Class object, the same monitor the exception helpers lock on, so
      // only one thread creates the interface TypeCode.
      synchronized (typeCodeClass == null ? typeCodeClass = loadClass("org.omg.CORBA.TypeCode") : typeCodeClass) {
        if (typeCode == null)
          typeCode = _orb().create_interface_tc(id(), "PatientInfo");
      }
    }
    return typeCode;
  }

  public static String id() {
    return "IDL:com/dranora/ortho/api/corba/PatientInfo:1.0";
  }

  static Class typeCodeClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
