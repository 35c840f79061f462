/*
 * Streamable box for an Exam reference, passing marshalling and type lookup to ExamHelper.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ExamHolder implements Streamable {
    /**
     * May be null; _write passes a null on to ExamHelper.write, which accepts it.
     */
    public Exam value;
    
    public ExamHolder() {
    }
    
    public ExamHolder(final Exam value) {
        this.value = value;
    }
    
    public void _read(final InputStream in) {
        this.value = ExamHelper.read(in);
    }
    
    public void _write(final OutputStream out) {
        ExamHelper.write(out, this.value);
    }
    
    public TypeCode _type() {
        return ExamHelper.type();
    }
}
