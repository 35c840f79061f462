/*
 * Ties the CORBA object reference type to the CorbaInterfaceOperations signatures; it declares no
 * members of its own.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

import org.omg.CORBA.portable.IDLEntity;

public interface CorbaInterface extends com.inprise.vbroker.CORBA.Object, CorbaInterfaceOperations, IDLEntity
{
}
