/*
 * Streamable holder for an Image array. It lets the array travel through an Any, and _read, _write
 * and _type all delegate to ImageArrayHelper.
 */
package com.dranora.ortho.api.corba;

/**
*	Generated from IDL definition of alias "ImageArray"
*/

public final class ImageArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Public mutable slot: _read replaces it with the decoded array, and _write sends whatever it
   * currently holds.
   */
  public com.dranora.ortho.api.corba.Image[] value;

  public ImageArrayHolder ()
  {
  }

  public ImageArrayHolder (final com.dranora.ortho.api.corba.Image[] _vis_value)
  {
    this.value = _vis_value;
  }

  public void _read (final org.omg.CORBA.portable.InputStream input)
  {
    value = com.dranora.ortho.api.corba.ImageArrayHelper.read (input);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream output)
  {
    com.dranora.ortho.api.corba.ImageArrayHelper.write (output, value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return com.dranora.ortho.api.corba.ImageArrayHelper.type();
  }
}
