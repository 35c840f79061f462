/*
 * Joins the vbroker object type, the DranoRa operation set and the IDLEntity marker into one
 * remote reference type.
 */
package com.dranora.ortho.extend.communication.corba;

public interface DranoRaCorbaInterface extends com.inprise.vbroker.CORBA.Object, com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations, org.omg.CORBA.portable.IDLEntity
{
}
