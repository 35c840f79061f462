package com.dranora.ortho.api.corba;

/**
 * Interface definition: User.
 */
public interface User
    extends UserOperations, com.inprise.vbroker.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface User
