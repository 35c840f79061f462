/*
 * Server-side skeleton that turns incoming PatientInfo requests into calls on an implementation.
 * The instance _invoke looks the operation name up in the static methods table. The static _invoke
 * then unmarshals any string argument, calls the matching method on the given
 * PatientInfoOperations, and writes a normal or exception reply through the ResponseHandler. The
 * table is filled once by the static initializer, and its index pairs must match the case labels.
 * _this and _all_interfaces expose the servant as a PatientInfo and report its single repository
 * id.
 */
package com.dranora.ortho.api.corba;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class PatientInfoPOA extends Servant
  implements InvokeHandler, PatientInfoOperations
{
  /**
   * Applies the checked narrow to the servant's own object reference.
   */
  public PatientInfo _this()
  {
    return PatientInfoHelper.narrow(_this_object());
  }

  public PatientInfo _this(ORB orb) {
    return PatientInfoHelper.narrow(_this_object(orb));
  }

  public String[] _all_interfaces(POA poa, byte[] objectId)
  {
    return ids;
  }

  /**
   * The only repository id, equal to PatientInfoHelper.id(); _all_interfaces returns this array as
   * is, for any POA and object id.
   */
  private static String[] ids = { "IDL:com/dranora/ortho/api/corba/PatientInfo:1.0" };
  /**
   * Maps each operation name to a pair {interface index, method index}; 0 is the only interface
   * index used.
   */
  private static Dictionary methods = new Hashtable();

  public OutputStream _invoke(String opName, InputStream input, ResponseHandler handler) {
    // An unknown name gives a null lookup and BAD_OPERATION. For example, "getPatientDOB" maps to
    // {0, 8}, so case 0 forwards method index 8 to the static _invoke.
    int[] method = (int[])methods.get(opName);
    if (method == null)
      throw new BAD_OPERATION();
    switch (method[0]) {
    case 0:
      return _invoke(this, method[1], input, handler);
    }
    throw new BAD_OPERATION();
  }

  /**
   * Because it is static and takes self, this method can dispatch to any PatientInfoOperations,
   * the tie's delegate included. Each reply is created only after the call returns, so a thrown
   * PatientDetailsAlreadySet can still switch to an exception reply. Other exceptions pass out of
   * this method.
   */
  public static OutputStream _invoke(PatientInfoOperations self, int methodIndex, InputStream input, ResponseHandler handler)
  {
    OutputStream output = null;
    switch (methodIndex) {
    case 0:
      try {
        // The argument is read before the call, so a stream that fails to unmarshal stops here and
        // the setter is never invoked.
        String ID = input.read_string();
        self.setPatientID(ID);
        output = handler.createReply();
      } catch (PatientDetailsAlreadySet exception) {
        // Only this user exception becomes an exception reply here; the body written is just its
        // repository id.
        output = handler.createExceptionReply();
        PatientDetailsAlreadySetHelper.write(output, exception);
      }
      break;
    case 1:
      try {
        String Name = input.read_string();
        self.setPatientName(Name);
        output = handler.createReply();
      } catch (PatientDetailsAlreadySet exception) {
        output = handler.createExceptionReply();
        PatientDetailsAlreadySetHelper.write(output, exception);
      }
      break;
    case 2:
      try {
        String DOB = input.read_string();
        self.setPatientDOB(DOB);
        output = handler.createReply();
      } catch (PatientDetailsAlreadySet exception) {
        output = handler.createExceptionReply();
        PatientDetailsAlreadySetHelper.write(output, exception);
      }
      break;
    case 3:
      try {
        String Gender = input.read_string();
        self.setPatientGender(Gender);
        output = handler.createReply();
      } catch (PatientDetailsAlreadySet exception) {
        output = handler.createExceptionReply();
        PatientDetailsAlreadySetHelper.write(output, exception);
      }
      break;
    case 4:
      try {
        String Reference = input.read_string();
        self.setPatientReference(Reference);
        output = handler.createReply();
      } catch (PatientDetailsAlreadySet exception) {
        output = handler.createExceptionReply();
        PatientDetailsAlreadySetHelper.write(output, exception);
      }
      break;
    case 5:
      try {
        String Notes = input.read_string();
        self.setPatientNotes(Notes);
        output = handler.createReply();
      } catch (PatientDetailsAlreadySet exception) {
        output = handler.createExceptionReply();
        PatientDetailsAlreadySetHelper.write(output, exception);
      }
      break;
    case 6:
      // Getters take no arguments, and the result is fetched before createReply, so a getter that
      // throws leaves no reply started.
      String ID = self.getPatientID();
      output = handler.createReply();
      output.write_string(ID);
      break;
    case 7:
      String Name = self.getPatientName();
      output = handler.createReply();
      output.write_string(Name);
      break;
    case 8:
      String DOB = self.getPatientDOB();
      output = handler.createReply();
      output.write_string(DOB);
      break;
    case 9:
      String Gender = self.getPatientGender();
      output = handler.createReply();
      output.write_string(Gender);
      break;
    case 10:
      String Reference = self.getPatientReference();
      output = handler.createReply();
      output.write_string(Reference);
      break;
    case 11:
      String Notes = self.getPatientNotes();
      output = handler.createReply();
      output.write_string(Notes);
      break;
    // Reached only for a methodIndex outside 0 to 11, for example a direct caller of this public
    // method passing its own index.
    default:
      throw new BAD_OPERATION();
    }

    return output;
  }

  /**
   * Runs once at class load. Indices 0 to 5 are the setters and 6 to 11 the getters, matching the
   * switch above, so renaming or reordering an operation means changing both places together.
   */
  static
  {
    methods.put("setPatientID", new int[] { 0, 0 });
    methods.put("setPatientName", new int[] { 0, 1 });
    methods.put("setPatientDOB", new int[] { 0, 2 });
    methods.put("setPatientGender", new int[] { 0, 3 });
    methods.put("setPatientReference", new int[] { 0, 4 });
    methods.put("setPatientNotes", new int[] { 0, 5 });
    methods.put("getPatientID", new int[] { 0, 6 });
    methods.put("getPatientName", new int[] { 0, 7 });
    methods.put("getPatientDOB", new int[] { 0, 8 });
    methods.put("getPatientGender", new int[] { 0, 9 });
    methods.put("getPatientReference", new int[] { 0, 10 });
    methods.put("getPatientNotes", new int[] { 0, 11 });
  }
}
