/*
 * Tie servant that forwards each DranoRaCorbaInterface operation to a separate
 * DranoRaCorbaInterfaceOperations object. This lets an implementation serve requests without
 * extending the skeleton. Dispatch arrives through the inherited _invoke, which calls these
 * forwarding methods. _default_POA returns the POA given at construction, or the superclass
 * default when none was given.
 */
package com.dranora.ortho.extend.communication.corba;

import org.omg.PortableServer.POA;

public class DranoRaCorbaInterfacePOATie
    extends com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfacePOA
{
    public DranoRaCorbaInterfacePOATie(com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations delegate)
    {
        this._delegate = delegate;
    }
    /**
     * Fixes the POA that _default_POA will report.
     */
    public DranoRaCorbaInterfacePOATie(com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations delegate,POA poa)
    {
        this._delegate = delegate;
        this._poa = poa;
    }
    public com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations _delegate()
    {
        return this._delegate;
    }
    /**
     * Replaces the target at runtime; later calls go to the new delegate, and a null delegate
     * makes them throw NullPointerException.
     */
    public void _delegate(com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations delegate)
    {
        this._delegate = delegate;
    }
    public POA _default_POA()
    {
        // With no POA supplied, the superclass decides.
        if (_poa != null)
            return _poa;
         else
            return super._default_POA();
    }
    public boolean newImageDataReady()
    {
        return _delegate.newImageDataReady();
    }
    public boolean show()
    {
        return _delegate.show();
    }
    public boolean hide()
    {
        return _delegate.hide();
    }
    public boolean anyImagesDirty()
    {
        return _delegate.anyImagesDirty();
    }
    public boolean logout()
    {
        return _delegate.logout();
    }
    public boolean quit()
    {
        return _delegate.quit();
    }
    public String getCurrentExamID()
    {
        return _delegate.getCurrentExamID();
    }
    public boolean setUser(String userName)
    {
        return _delegate.setUser(userName);
    }
    /**
     * The object that receives every forwarded call; it is set by the constructors or by the
     * setter.
     */
    private com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations _delegate;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private POA _poa;
}
