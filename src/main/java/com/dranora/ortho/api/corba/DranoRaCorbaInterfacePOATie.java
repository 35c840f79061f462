/*
 * Tie form of the skeleton. Instead of implementing the operations itself, it forwards each one
 * unchanged to a DranoRaCorbaInterfaceOperations delegate, so the implementing class need not
 * extend the POA class. The one-argument _delegate method swaps the delegate at runtime, and later
 * calls go to the new object. An optional POA given at construction is returned by _default_POA,
 * which decides where this servant's references are made.
 */
package com.dranora.ortho.api.corba;

import org.omg.PortableServer.POA;

    public class DranoRaCorbaInterfacePOATie
        extends DranoRaCorbaInterfacePOA
    {
        /**
         * Set by both constructors and by the setter. Any call made while it is null fails with
         * NullPointerException.
         */
        private DranoRaCorbaInterfaceOperations _delegate;

        private POA _poa;
        public DranoRaCorbaInterfacePOATie (DranoRaCorbaInterfaceOperations delegate)
        {
            this._delegate = delegate;
        }
        public DranoRaCorbaInterfacePOATie (DranoRaCorbaInterfaceOperations delegate, POA poa)
        {
            this._delegate = delegate;
            this._poa = poa;
        }
        public com.dranora.ortho.api.corba.DranoRaCorbaInterfaceOperations _delegate ()
        {
            return _delegate;
        }
        public void _delegate (DranoRaCorbaInterfaceOperations delegate)
        {
            this._delegate = delegate;
        }
        /**
         * Without an explicit POA this falls back to the Servant default, which is the ORB's root
         * POA.
         */
        public POA _default_POA ()
        {
            if (_poa != null)
            {
                return _poa;
            }
            else
            {
                return super._default_POA ();
            }
        }
        public com.dranora.ortho.api.corba.Exam newExam(String uid) throws UnknownUser
        {
            return _delegate.newExam(uid);
        }

        public com.dranora.ortho.api.corba.Exam getCurrentExam ()
        {
            return _delegate.getCurrentExam();
        }
        public User getUser(String user) throws UnknownUser
        {
            return _delegate.getUser(user);
        }
        public Status getCurrentStatus()
        {
            return _delegate.getCurrentStatus();
        }
        public boolean show()
        {
            return _delegate.show();
        }
        public boolean hide()
        {
            return _delegate.hide();
        }
        public boolean quit()
        {
            return _delegate.quit();
        }
        public boolean newImageDataReady()
        {
            return _delegate.newImageDataReady();
        }
        public boolean anyImagesDirty()
        {
            return _delegate.anyImagesDirty();
        }
        public boolean logout()
        {
            return _delegate.logout();
        }
        public String getCurrentExamID()
        {
            return _delegate.getCurrentExamID();
        }
        public boolean setUser(String user)
        {
            return _delegate.setUser(user);
        }

    }
