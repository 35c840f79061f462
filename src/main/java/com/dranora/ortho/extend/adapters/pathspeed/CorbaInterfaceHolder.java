/*
 * Carries a CorbaInterface reference as a mutable parameter, handing its marshalling and TypeCode
 * to CorbaInterfaceHelper.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

//Holder class for : CorbaInterface
public final class CorbaInterfaceHolder implements org.omg.CORBA.portable.Streamable
{
  public CorbaInterface value = null;

  public CorbaInterfaceHolder ()
  {
  }

  public CorbaInterfaceHolder (CorbaInterface initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites value with the reference read from the stream, which may be null.
    value = CorbaInterfaceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    CorbaInterfaceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return CorbaInterfaceHelper.type ();
  }

}
