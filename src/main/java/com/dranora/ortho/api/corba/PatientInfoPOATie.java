/*
 * Skeleton that forwards each PatientInfo operation to a separate PatientInfoOperations object, so
 * the implementing class need not extend PatientInfoPOA. Requests flow from PatientInfoPOA._invoke
 * into these methods and on to the delegate, and exceptions pass through unchanged. The delegate
 * can be swapped at runtime through _delegate, and an optional POA overrides the default one.
 */
package com.dranora.ortho.api.corba;

import org.omg.PortableServer.POA;

public class PatientInfoPOATie extends PatientInfoPOA
{
  /**
   * Every operation dereferences this directly, so it must be non-null before any request arrives,
   * or a NullPointerException is thrown.
   */
  private PatientInfoOperations delegate;
  private POA poa;

  public PatientInfoPOATie(PatientInfoOperations delegate)
  {
    this.delegate = delegate;
  }
  public PatientInfoPOATie(PatientInfoOperations delegate, POA poa) {
    this.delegate = delegate;
    this.poa = poa;
  }

  public PatientInfoOperations _delegate() {
    return this.delegate;
  }
  public void _delegate(PatientInfoOperations delegate) {
    this.delegate = delegate;
  }

  /**
   * Falls back to the inherited default POA when the constructor was given no POA.
   */
  public POA _default_POA() {
    return this.poa != null ? this.poa : super._default_POA();
  }

  public void setPatientID(String ID) throws PatientDetailsAlreadySet
  {
    this.delegate.setPatientID(ID);
  }

  public void setPatientName(String Name)
    throws PatientDetailsAlreadySet {
    this.delegate.setPatientName(Name);
  }

  public void setPatientDOB(String DOB) throws PatientDetailsAlreadySet {
    this.delegate.setPatientDOB(DOB);
  }

  public void setPatientGender(String Gender)
    throws PatientDetailsAlreadySet {
    this.delegate.setPatientGender(Gender);
  }

  public void setPatientReference(String Reference)
    throws PatientDetailsAlreadySet {
    this.delegate.setPatientReference(Reference);
  }

  public void setPatientNotes(String Notes)
    throws PatientDetailsAlreadySet {
    this.delegate.setPatientNotes(Notes);
  }

  public String getPatientID() {
    return this.delegate.getPatientID();
  }

  public String getPatientName() {
    return this.delegate.getPatientName();
  }

  public String getPatientDOB() {
    return this.delegate.getPatientDOB();
  }

  public String getPatientGender() {
    return this.delegate.getPatientGender();
  }

  public String getPatientReference() {
    return this.delegate.getPatientReference();
  }

  public String getPatientNotes() {
    return this.delegate.getPatientNotes();
  }
}
