package com.dranora.ortho.api.corba;

/**
 * Interface definition: UnknownUser.
 */
public final class UnknownUserHolder implements org.omg.CORBA.portable.Streamable
{
    public UnknownUser value;
    
    public UnknownUserHolder()
    {
    }
    
    public UnknownUserHolder (UnknownUser initial)
    {
        value = initial;
    }

    // read UnknownUser from a marshalled stream
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Throws MARSHAL and leaves value unchanged if the stream carries another exception's id.
        value = UnknownUserHelper.read(istream);
    }
    
    // write UnknownUser into a marshalled stream
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes only the repository id, so a null value still marshals.
        UnknownUserHelper.write(ostream,value);
    }
    
    // return the UnknownUser TypeCode
    public org.omg.CORBA.TypeCode _type()
    {
        return UnknownUserHelper.type();
    }

}
