package com.dranora.ortho.api.corba;

/**
 * Interface definition: UnknownUser.
 */
public final class UnknownUser extends org.omg.CORBA.UserException
{
    /**
     * Constructs with the repository id as message.
     */
    public UnknownUser()
    {
        // The repository id becomes the message, so getMessage identifies the exception type.
        super(UnknownUserHelper.id());
    }
    
    /**
     * Constructs with a reason string.
     * @param reason Description of why the exception occurred.
     */
    public UnknownUser(String reason)
    {
        // The reason is appended after the id with a single space, so the message always starts
        // with the repository id.
        super(UnknownUserHelper.id() + ' ' + reason);
    }

    public java.lang.String toString()
    {
        // Lists no fields because the exception declares none.
        StringBuffer _ret = new StringBuffer("exception com.dranora.ortho.api.corba.UnknownUser {");
        _ret.append("}");
        return _ret.toString();
    }
}
