/*
 * Streamable wrapper that lets a PermissionDenied value travel inside an Any. _read, _write and
 * _type forward to PermissionDeniedHelper, so the value read back is a new instance built from the
 * repository id alone.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PermissionDeniedHolder
  implements Streamable
{
  public PermissionDenied value;

  public PermissionDeniedHolder()
  {
  }

  public PermissionDeniedHolder(PermissionDenied value)
  {
    this.value = value;
  }

  public void _read(InputStream istream)
  {
    this.value = PermissionDeniedHelper.read(istream);
  }

  public void _write(OutputStream ostream) {
    PermissionDeniedHelper.write(ostream, this.value);
  }

  public TypeCode _type() {
    return PermissionDeniedHelper.type();
  }
}
