/*
 * A tie servant that forwards each User operation to a separate UserOperations object. This lets a
 * class that does not extend UserPOA serve User calls, and the target can be replaced through
 * _delegate(UserOperations).
 */
package com.dranora.ortho.api.corba;

import org.omg.PortableServer.POA;

/**
 * Interface definition: User.
 */
public class UserPOATie 
    extends com.dranora.ortho.api.corba.UserPOA
{
    private UserOperations _delegate;

    private POA _poa;
    public UserPOATie(UserOperations delegate)
    {
        _delegate = delegate;
    }
    public UserPOATie(UserOperations delegate, POA poa)
    {
        _delegate = delegate;
        _poa = poa;
    }
    public UserOperations _delegate()
    {
        return _delegate;
    }
    public void _delegate(UserOperations delegate)
    {
        _delegate = delegate;
    }
    public POA _default_POA()
    {
        // Returns the POA given at construction, if any; otherwise it falls back to the Servant
        // default.
        if (_poa != null)
        {
            return _poa;
        }
        else
        {
            return super._default_POA();
        }
    }
    public void login()
        throws com.dranora.ortho.api.corba.MultipleUsersLoggedIn
    {
        _delegate.login();
    }

    public java.lang.String getUserName()
    {
        return _delegate.getUserName();
    }
    
    public void logout()
    {
        _delegate.logout();
    }
    
}
