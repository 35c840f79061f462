// Stand-in for VisiBroker's com.inprise.vbroker.orb.VBResponseHandler: the response handler the
// generated stubs give a local servant's _invoke, writing a normal reply to one stream and an
// exception reply to the other.
package com.inprise.vbroker.orb;

import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public class VBResponseHandler implements ResponseHandler {
    private final OutputStream mReply;
    private final OutputStream mExceptionReply;

    private VBResponseHandler(OutputStream reply, OutputStream exceptionReply) {
        mReply = reply;
        mExceptionReply = exceptionReply;
    }

    public static ResponseHandler getResponseHandler(OutputStream reply, OutputStream exceptionReply) {
        return new VBResponseHandler(reply, exceptionReply);
    }

    public OutputStream createReply() {
        return mReply;
    }

    public OutputStream createExceptionReply() {
        return mExceptionReply;
    }
}
