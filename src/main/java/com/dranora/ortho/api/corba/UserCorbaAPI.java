/*
 * A servant for User: it extends UserPOA, so calls routed by UserPOA's dispatch land on these
 * methods, and it keeps a name that defaults to "User".
 */
package com.dranora.ortho.api.corba;

/**
 * Interface definition: User.
 */
public class UserCorbaAPI extends com.dranora.ortho.api.corba.UserPOA {
    protected String _name = "User"; // Default Name

    public UserCorbaAPI(String name) {
        _name = name;
    }

    public UserCorbaAPI() {
    }

    // impl Method in IDL
    public void login() throws com.dranora.ortho.api.corba.MultipleUsersLoggedIn {
    }

    public java.lang.String getUserName() {
        return "";
    }

    public void logout() {
    }
}
