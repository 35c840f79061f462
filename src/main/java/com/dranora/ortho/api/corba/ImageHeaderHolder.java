/*
 * Streamable holder for one ImageHeader. _read, _write and _type delegate to ImageHeaderHelper.
 */
package com.dranora.ortho.api.corba;

/**
*	Generated from IDL definition of struct "ImageHeader"
*/

public final class ImageHeaderHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Public mutable slot: _read overwrites it with a new header built from the stream, and _write
   * sends whatever it holds.
   */
  public com.dranora.ortho.api.corba.ImageHeader value;

  public ImageHeaderHolder ()
  {
  }

  public ImageHeaderHolder (final com.dranora.ortho.api.corba.ImageHeader _vis_value)
  {
    this.value = _vis_value;
  }

  public void _read (final org.omg.CORBA.portable.InputStream input)
  {
    value = com.dranora.ortho.api.corba.ImageHeaderHelper.read (input);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream output)
  {
    com.dranora.ortho.api.corba.ImageHeaderHelper.write (output, value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return com.dranora.ortho.api.corba.ImageHeaderHelper.type();
  }
}
