/*
 * Streamable wrapper that lets a DranoRaCorbaInterface reference travel in an Any or as an
 * out-parameter. _read, _write and _type each hand off to DranoRaCorbaInterfaceHelper, so a null
 * value is written as a nil reference.
 */
package com.dranora.ortho.extend.communication.corba;

final public class DranoRaCorbaInterfaceHolder implements org.omg.CORBA.portable.Streamable
{
    public com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface value;
    public DranoRaCorbaInterfaceHolder ()
    {
    }
    public DranoRaCorbaInterfaceHolder (com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface _vis_value)
    {
        this.value = _vis_value;
    }
    public void _read (org.omg.CORBA.portable.InputStream input)
    {
        // Replaces the held reference with one read and narrowed by the helper.
        value = DranoRaCorbaInterfaceHelper.read(input);
    }
    public void _write (org.omg.CORBA.portable.OutputStream output)
    {
        DranoRaCorbaInterfaceHelper.write(output, this.value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return DranoRaCorbaInterfaceHelper.type();
    }
}
