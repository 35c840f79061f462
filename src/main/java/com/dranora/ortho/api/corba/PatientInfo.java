/*
 * Joins the PatientInfo operations with CORBA object and IDL entity typing, for use as a
 * client-side reference type.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.portable.IDLEntity;

public abstract interface PatientInfo extends com.inprise.vbroker.CORBA.Object, PatientInfoOperations, IDLEntity
{
}
