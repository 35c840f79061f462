package com.dranora.ortho.extend.communication.corba;

/**
 * Every operation here can be dispatched from a remote call through
 * DranoRaCorbaInterfacePOA._invoke.
 */
public interface DranoRaCorbaInterfaceOperations
{
    boolean newImageDataReady ();
    boolean show ();
    boolean hide ();
    boolean anyImagesDirty ();
    boolean logout ();
    boolean quit ();
    String getCurrentExamID ();
    boolean setUser (String userName);
}
