/*
 * Streamable wrapper for a NoImages exception, which NoImagesHelper.insert and extract use to move
 * it through an Any. Reading and writing defer to NoImagesHelper, so only the repository id
 * travels.
 */
package com.dranora.ortho.api.corba;

final public class NoImagesHolder implements org.omg.CORBA.portable.Streamable
{
  public com.dranora.ortho.api.corba.NoImages value = null;

  public NoImagesHolder ()
  {
  }

  public NoImagesHolder (com.dranora.ortho.api.corba.NoImages initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = com.dranora.ortho.api.corba.NoImagesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    com.dranora.ortho.api.corba.NoImagesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return com.dranora.ortho.api.corba.NoImagesHelper.type ();
  }

}
