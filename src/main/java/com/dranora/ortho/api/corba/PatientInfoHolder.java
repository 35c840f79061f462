/*
 * Carries a PatientInfo reference as a Streamable, for Any insertion or out and inout parameters.
 * Reading, writing and type lookup all go to PatientInfoHelper, so _read yields whatever its
 * narrow builds.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PatientInfoHolder
  implements Streamable
{
  public PatientInfo value;

  public PatientInfoHolder()
  {
  }

  public PatientInfoHolder(PatientInfo value)
  {
    this.value = value;
  }

  public void _read(InputStream istream)
  {
    this.value = PatientInfoHelper.read(istream);
  }

  public void _write(OutputStream ostream) {
    PatientInfoHelper.write(ostream, this.value);
  }

  public TypeCode _type() {
    return PatientInfoHelper.type();
  }
}
