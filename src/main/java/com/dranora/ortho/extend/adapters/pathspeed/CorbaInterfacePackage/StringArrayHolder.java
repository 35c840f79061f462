/*
 * Wraps a String array as a Streamable for use in an Any or as an out-parameter; all encoding and
 * the type code are delegated to StringArrayHelper.
 */
package com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage;

final public class StringArrayHolder implements org.omg.CORBA.portable.Streamable
{
    public String[] value;
    public StringArrayHolder ()
    {
    }
    public StringArrayHolder (String[] _vis_value)
    {
        this.value = _vis_value;
    }
    public void _read (org.omg.CORBA.portable.InputStream input)
    {
        // Replaces the current array with a new one decoded from the stream.
        value = StringArrayHelper.read(input);
    }
    public void _write (org.omg.CORBA.portable.OutputStream output)
    {
        StringArrayHelper.write(output, this.value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return StringArrayHelper.type();
    }
}
