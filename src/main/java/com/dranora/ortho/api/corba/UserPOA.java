/*
 * A base class for User servants. The ORB calls the instance _invoke with an operation name; the
 * name is looked up in a static table, and the resulting number is routed to the static _invoke.
 * That method calls the servant's operation and writes the reply. Subclasses supply login,
 * getUserName and logout.
 */
package com.dranora.ortho.api.corba;

/**
 * Interface definition: User.
 */
public abstract class UserPOA
    extends org.omg.PortableServer.Servant
    implements org.omg.CORBA.portable.InvokeHandler, UserOperations
{
    public User _this()
    {
        // The servant's object reference is narrowed with UserHelper's checked narrow.
        return UserHelper.narrow(super._this_object());
    }
    
    public User _this(org.omg.CORBA.ORB orb)
    {
        return UserHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objID)
    {
        return _ob_ids_;
    }
    
    private static String[] _ob_ids_ = { "IDL:com/dranora/ortho/api/corba/User:1.0", };

    private static java.util.Dictionary _methods = new java.util.Hashtable();
    static
    {
        // The format is (interface depth, interface-specific operation id)

        _methods.put("login", new int[] { 0, 0 } /* 0 */);
        _methods.put("getUserName", new int[] { 0, 1 } /* 1 */);
        _methods.put("logout", new int[] { 0, 2 } /* 2 */);
    }

    public org.omg.CORBA.portable.OutputStream
    _invoke(java.lang.String opName, org.omg.CORBA.portable.InputStream _input,
        org.omg.CORBA.portable.ResponseHandler handler)
    {
        // Names not in the table, including wrong capitalisation, fail with BAD_OPERATION. The
        // first table entry is the interface depth, and only depth 0, this interface, is used.
        final int[] method = (int[]) _methods.get(opName);
        if (method == null)
            throw new org.omg.CORBA.BAD_OPERATION();

        switch (method[0])
        {
        case 0:
            return _invoke(this, method[1], _input, handler);
        default:
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    /**
     * This method is static and takes any UserOperations, so other implementations can reuse the
     * dispatch. Ids 0, 1 and 2 must match the second numbers in _methods.
     */
    public static org.omg.CORBA.portable.OutputStream
    _invoke(UserOperations _self, int _method_id, org.omg.CORBA.portable.InputStream _input,
        org.omg.CORBA.portable.ResponseHandler _handler)
    {
        org.omg.CORBA.portable.OutputStream _output = null;
        switch (_method_id)
        {
        case 0: // User::login

            try
            {                
                _self.login();
                // A normal reply is created only after login returns. MultipleUsersLoggedIn
                // becomes an exception reply written by its helper, and any other exception
                // propagates to the ORB.
                _output = _handler.createReply();
            }
            catch (com.dranora.ortho.api.corba.MultipleUsersLoggedIn ex)
            {
                _output = _handler.createExceptionReply();
                com.dranora.ortho.api.corba.MultipleUsersLoggedInHelper.write(_output, ex);
            }
            break;

        case 1: // User::getUserName            
            java.lang.String _result =_self.getUserName();
            _output = _handler.createReply();
            // The name is written after the reply header as an IDL string, which is the reply's
            // only content.
            _output.write_string(_result);
            break;

        case 2: // User::logout
            _self.logout();
            _output = _handler.createReply();
            break;

        default:
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return _output;
    }    
    
    
} // interface UserPOA
