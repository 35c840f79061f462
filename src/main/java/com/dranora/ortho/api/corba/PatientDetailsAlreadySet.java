/*
 * User exception with no fields. Its message is the id from PatientDetailsAlreadySetHelper,
 * optionally followed by a space and the given detail, while toString always prints an empty
 * member list instead of that message.
 */
package com.dranora.ortho.api.corba;

public final class PatientDetailsAlreadySet extends org.omg.CORBA.UserException
{


    // default constructor
    public PatientDetailsAlreadySet ( )
    {
        super(PatientDetailsAlreadySetHelper.id());
    } // ctor


    // constructor with info str
    public PatientDetailsAlreadySet (String __why)
    {
        super(PatientDetailsAlreadySetHelper.id() + " " + __why);
    } // ctor


    public String toString ( )
    {
        StringBuffer ret = new StringBuffer("exception com.dranora.ortho.api.corba.PatientDetailsAlreadySet {");
        ret.append("}");
        return ret.toString();
    }

} // class PatientDetailsAlreadySet
