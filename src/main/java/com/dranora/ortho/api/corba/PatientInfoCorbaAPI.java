/*
 * Servant for PatientInfo that keeps no patient state. Each setter returns without storing its
 * argument or throwing PatientDetailsAlreadySet. Each getter returns the same constant, whatever
 * was set before. Requests reach it through PatientInfoPOA._invoke.
 */
package com.dranora.ortho.api.corba;

public class PatientInfoCorbaAPI extends PatientInfoPOA
{
  /**
   * Keeps "PatientInfo" when the no-argument constructor is used; the other constructor replaces
   * it.
   */
  protected String _name = "PatientInfo";

  public PatientInfoCorbaAPI(String name) {
    this._name = name;
  }

  public PatientInfoCorbaAPI() {
  }

  public void setPatientID(String ID)
    throws PatientDetailsAlreadySet
  {
  }
  public void setPatientName(String Name) throws PatientDetailsAlreadySet {  } 
  public void setPatientDOB(String DOB) throws PatientDetailsAlreadySet {  } 
  public void setPatientGender(String Gender) throws PatientDetailsAlreadySet {  } 
  public void setPatientReference(String Reference) throws PatientDetailsAlreadySet {  } 
  public void setPatientNotes(String Notes) throws PatientDetailsAlreadySet {  } 

  public String getPatientID() {
    return "";
  }
  public String getPatientName() {
    return "";
  }
  public String getPatientDOB() {
    return "";
  }

  public String getPatientGender() {
    return "";
  }
  public String getPatientReference() {
    return "";
  }

  public String getPatientNotes() {
    return "";
  }
}
