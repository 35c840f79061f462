/*
 * Streamable box that lets a char array travel as a CORBA value, passing reading, writing and type
 * lookup to CharArrayHelper so the wire layout is defined in one place.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CharArrayHolder implements Streamable {
    public char[] value;
    
    public CharArrayHolder() {
    }
    
    public CharArrayHolder(final char[] value) {
        this.value = value;
    }
    
    public void _read(final InputStream in) {
        this.value = CharArrayHelper.read(in);
    }
    
    public void _write(final OutputStream out) {
        CharArrayHelper.write(out, this.value);
    }
    
    public TypeCode _type() {
        return CharArrayHelper.type();
    }
}
