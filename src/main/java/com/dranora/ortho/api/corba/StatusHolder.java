package com.dranora.ortho.api.corba;

/**
 * Interface definition: Status.
 */
public final class StatusHolder implements org.omg.CORBA.portable.Streamable
{
    public Status value;
    
    public StatusHolder()
    {
    }
    
    public StatusHolder (Status initial)
    {
        value = initial;
    }

    // read Status from a marshalled stream
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces the held value; an unknown ordinal on the stream throws before assignment.
        value = StatusHelper.read(istream);
    }
    
    // write Status into a marshalled stream
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Fails with BAD_PARAM if value is still null.
        StatusHelper.write(ostream,value);
    }
    
    // return the Status TypeCode
    public org.omg.CORBA.TypeCode _type()
    {
        return StatusHelper.type();
    }

}
