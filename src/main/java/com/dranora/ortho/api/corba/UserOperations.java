package com.dranora.ortho.api.corba;

/**
 * Interface definition: User.
 */
public interface UserOperations
{
    /**
     * Operation login.
     * @exception MultipleUsersLoggedIn thrown by the operation.
     */
    void login()
        throws MultipleUsersLoggedIn;
    
    /**
     * Operation getUserName.
     * @return <code>String</code> - IDL <code>string</code>
     */
    java.lang.String getUserName();
    
    /**
     * Operation logout.
     */
    void logout();
}
