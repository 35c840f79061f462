/*
 * Wraps an int array as a Streamable, so an Any or an out-parameter can carry it; reading, writing
 * and the type code all come from IntArrayHelper.
 */
package com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage;

final public class IntArrayHolder implements org.omg.CORBA.portable.Streamable
{
    public int[] value;
    public IntArrayHolder ()
    {
    }
    public IntArrayHolder (int[] _vis_value)
    {
        this.value = _vis_value;
    }
    public void _read (org.omg.CORBA.portable.InputStream input)
    {
        // Replaces the current array with a new one decoded from the stream.
        value = IntArrayHelper.read(input);
    }
    public void _write (org.omg.CORBA.portable.OutputStream output)
    {
        IntArrayHelper.write(output, this.value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return IntArrayHelper.type();
    }
}
