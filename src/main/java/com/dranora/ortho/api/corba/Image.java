/*
 * Remote Image object type: the CORBA object base plus ImageOperations.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.portable.IDLEntity;

public interface Image extends com.inprise.vbroker.CORBA.Object, ImageOperations, IDLEntity {
}
