/*
 * Streamable box that lets FileDoesNotExist travel inside an Any; reading, writing and type lookup
 * all go to FileDoesNotExistHelper.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class FileDoesNotExistHolder implements Streamable {
    public FileDoesNotExist value;
    
    public FileDoesNotExistHolder() {
    }
    
    public FileDoesNotExistHolder(final FileDoesNotExist value) {
        this.value = value;
    }
    
    /**
     * Replaces value with a new exception instance; any reason text from the sender is not
     * carried.
     */
    public void _read(final InputStream in) {
        this.value = FileDoesNotExistHelper.read(in);
    }
    
    public void _write(final OutputStream out) {
        FileDoesNotExistHelper.write(out, this.value);
    }
    
    public TypeCode _type() {
        return FileDoesNotExistHelper.type();
    }
}
