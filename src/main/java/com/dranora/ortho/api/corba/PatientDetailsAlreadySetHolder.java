/*
 * Wraps a PatientDetailsAlreadySet in a Streamable so it can sit inside an Any or serve as an out
 * value. _read, _write and _type each forward to PatientDetailsAlreadySetHelper, so the wire
 * format is defined only there.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PatientDetailsAlreadySetHolder
  implements Streamable
{
  public PatientDetailsAlreadySet value;

  public PatientDetailsAlreadySetHolder()
  {
  }

  public PatientDetailsAlreadySetHolder(PatientDetailsAlreadySet value)
  {
    this.value = value;
  }

  public void _read(InputStream istream)
  {
    this.value = PatientDetailsAlreadySetHelper.read(istream);
  }

  public void _write(OutputStream ostream) {
    PatientDetailsAlreadySetHelper.write(ostream, this.value);
  }

  public TypeCode _type() {
    return PatientDetailsAlreadySetHelper.type();
  }
}
