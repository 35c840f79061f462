/*
 * Remote Exam object type: the CORBA object base plus ExamOperations.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.portable.IDLEntity;

public interface Exam extends com.inprise.vbroker.CORBA.Object, ExamOperations, IDLEntity {
}
