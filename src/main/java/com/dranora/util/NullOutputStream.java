package com.dranora.util;

import java.io.OutputStream;

/**
 * An OutputStream that does nothing.  Often used as a 
 * destination for deleted output messages.
 */
public class NullOutputStream extends OutputStream {

    /**
     * Discards every byte written.
     */
    public void write( int b ) {
    }
}
