/*
 * Lets a DranoRaCorbaInterface reference travel as an out or inout value. The ORB fills or sends
 * the public value field through _read and _write, which defer to DranoRaCorbaInterfaceHelper, and
 * _type reports the helper's interface TypeCode. value starts as null, which write sends as a nil
 * reference.
 */
package com.dranora.ortho.api.corba;

final public class DranoRaCorbaInterfaceHolder
        implements org.omg.CORBA.portable.Streamable
{
    public com.dranora.ortho.api.corba.DranoRaCorbaInterface value = null;

    public DranoRaCorbaInterfaceHolder ( )
    {
    }

    public DranoRaCorbaInterfaceHolder (com.dranora.ortho.api.corba.DranoRaCorbaInterface initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = com.dranora.ortho.api.corba.DranoRaCorbaInterfaceHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        com.dranora.ortho.api.corba.DranoRaCorbaInterfaceHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return com.dranora.ortho.api.corba.DranoRaCorbaInterfaceHelper.type ();
    }

}
