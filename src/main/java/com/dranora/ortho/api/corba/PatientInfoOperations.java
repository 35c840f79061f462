/*
 * Declares six patient fields, each with one setter and one getter. Servants, the PatientInfoPOA
 * dispatcher and the tie all share these methods. Every setter may throw PatientDetailsAlreadySet;
 * the getters declare no exceptions. PatientInfoPOA maps the operation names to indices 0 to 11 in
 * this same order.
 */
package com.dranora.ortho.api.corba;

public abstract interface PatientInfoOperations
{
  public abstract void setPatientID(String patientID)
    throws PatientDetailsAlreadySet;

  public abstract void setPatientName(String patientName)
    throws PatientDetailsAlreadySet;

  public abstract void setPatientDOB(String patientDOB)
    throws PatientDetailsAlreadySet;

  public abstract void setPatientGender(String patientGender)
    throws PatientDetailsAlreadySet;

  public abstract void setPatientReference(String patientReference)
    throws PatientDetailsAlreadySet;

  public abstract void setPatientNotes(String patientNotes)
    throws PatientDetailsAlreadySet;

  public abstract String getPatientID();

  public abstract String getPatientName();

  public abstract String getPatientDOB();

  public abstract String getPatientGender();

  public abstract String getPatientReference();

  public abstract String getPatientNotes();
}
