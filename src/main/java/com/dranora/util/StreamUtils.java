package com.dranora.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * <code>StreamUtils</code> gives general utility functions associated with I/O streams.
 */
public class StreamUtils
{
    /**
     * Like InputStream.read(byte[], int, int), this method may read less than the requested number
     * of bytes, but returns only when no more bytes are available (and EOF is not found). So never
     * trying to read more bytes than are available this method minimizes the data needed to be
     * buffered. It returns the number of bytes so far, and may be called repeatedly to fill the
     * buffer.
     */
    public static int readSome(InputStream in, byte[] dest, int bytes)
        throws IOException
    {
        // dest must have room for bytes from index 0.
        int readIndex = 0;

        while (true)
        {
            int available = in.available();
            // A result of 0 from available() ends the call, even if more data arrives later.
            if (available == 0)
                return readIndex;

            // always only ask for what's available or the amount that was asked for
            // (whichever is less)
            int blockSize = (available < bytes) ? available : bytes;
            // actually get the bytes
            int thisRead = in.read(dest, readIndex, blockSize);
            if (thisRead == -1)
                return readIndex; // never really hit EOF, but just in case
            bytes -= thisRead;
            readIndex += thisRead;
            if (bytes <= 0)
                return readIndex;
        }
    }

    /**
     * Reads all the bytes available from the stream, and adds them to the array. It returns the
     * number of bytes read (or 0, if none were available).
     */
    public static int readAvailable(InputStream in, byte[] dest)
        throws IOException
    {

        int readIndex = 0;
        int blockSize;

        while ((blockSize = in.available()) > 0)
        {
            // An inflater stream reports only 0 or 1 as available, so the rest of dest is
            // requested instead.
            if ((in instanceof InflaterInputStream))
            {
                blockSize = dest.length - readIndex;
            }
            int thisRead = in.read(dest, readIndex, blockSize);
            if (thisRead == -1)
                break;
            readIndex += thisRead;
            // Reading stops once dest is full, and any further data stays in the stream.
            if (readIndex >= dest.length)
                break;
        }
        return readIndex;
    }

    /**
     * Returns the entire contents of this stream, returned as a byte array in a new structure.
     */
    public static byte[] readAvailable(InputStream in)
        throws IOException
    {
        // make big to start -- if we're in an inflate stream it will only return
        // a 1000 block
        return readAvailable(in, 4000);
    }

    /**
     * Returns the entire contents of this stream, returned as a byte array.
     */
    public static byte[] readAvailable(InputStream in, int alloc)
        throws IOException
    {

        int bufSize = alloc;
        byte[] buf = new byte[bufSize];
        int readIndex = 0;
        int blockSize = 0;
        while ((blockSize = in.available()) > 0)
        {
            if ((in instanceof InflaterInputStream))
            {
                // always return small blocks from inflater
                blockSize = 1000;
            }
            if ((readIndex + blockSize) > bufSize)
            {
                int oldSize = bufSize;
                // The buffer grows by alloc or just enough to fit; alloc 4000, readIndex 3500 and
                // block 1000 give 8000.
                bufSize = Math.max(bufSize + alloc, readIndex + blockSize);
                byte[] newBuf = new byte[bufSize];
                System.arraycopy(buf, 0, newBuf, 0, oldSize);
                buf = newBuf;
            }
            int thisRead = in.read(buf, readIndex, blockSize);
            if (thisRead == -1)
                break;
            readIndex += thisRead;
        }
        // trim and return
        byte[] newBuf = new byte[readIndex];
        System.arraycopy(buf, 0, newBuf, 0, readIndex);
        buf = newBuf;
        return buf;
    }

    /**
     * Skip the rest of this stream and return the number of bytes skipped.
     */
    public static int skipAvailable(InputStream in)
        throws IOException
    {
        int count = 0;
        int available = 0;
        while ((available = in.available()) > 0)
        {
            // skip may return fewer bytes than asked, so the loop runs until nothing is reported
            // available.
            int thisSkip = (int)in.skip(available);
            if (thisSkip < 0)
                break;
            count += thisSkip;
        }
        return count;
    }
}
