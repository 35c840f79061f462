/*
 * User exception with no data fields; its message is the repository id, optionally followed by a
 * space and the reason text.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.UserException;

public final class FileDoesNotExist extends UserException
{
    public FileDoesNotExist() {
        super(FileDoesNotExistHelper.id());
    }
    
    public FileDoesNotExist(final String reason) {
        super(FileDoesNotExistHelper.id() + ' ' + reason);
    }
    
    @Override
    public String toString() {
        final StringBuffer ret = new StringBuffer("exception com.dranora.ortho.api.corba.FileDoesNotExist {");
        ret.append("}");
        return ret.toString();
    }
}
