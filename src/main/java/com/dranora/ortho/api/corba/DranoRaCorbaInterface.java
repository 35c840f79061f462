package com.dranora.ortho.api.corba;

/**
 * Client-side type for references to the remote interface; its operations are in
 * DranoRaCorbaInterfaceOperations.
 */
public interface DranoRaCorbaInterface
        extends com.inprise.vbroker.CORBA.Object, DranoRaCorbaInterfaceOperations,
        org.omg.CORBA.portable.IDLEntity
{
} // interface DranoRaCorbaInterface
