package com.dranora.ortho.api.corba;

/**
 * Interface definition: User.
 */
public final class UserHolder implements org.omg.CORBA.portable.Streamable
{
    public User value;
    
    public UserHolder()
    {
    }
    
    public UserHolder (User initial)
    {
        value = initial;
    }

    // read User from a marshalled stream
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Reads an object reference; the stub is narrowed without a remote type check.
        value = UserHelper.read(istream);
    }
    
    // write User into a marshalled stream
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Value may be null, which writes a nil reference.
        UserHelper.write(ostream,value);
    }
    
    // return the User TypeCode
    public org.omg.CORBA.TypeCode _type()
    {
        return UserHelper.type();
    }

}
