/*
 * Marshals each Exam operation either into a remote ORB request or into a direct call on a servant
 * in the same process, choosing again on every attempt. Each operation method loops: when
 * _is_local() is false it builds a request with _request, writes the arguments, sends it with
 * _invoke and reads the result, and a RemarshalException sends it round again. When local,
 * _servant_preinvoke yields the servant, which is called through ExamOperations if it implements
 * that type, or else through its InvokeHandler with arguments and reply passed as in-memory
 * streams. Every local attempt that obtains a servant ends with _servant_postinvoke, and
 * _opsClass, resolved once per class, tells preinvoke which operations type is expected.
 */
package com.dranora.ortho.api.corba;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

/**
 * Client stub for the Exam interface. Calls go straight to a co-located servant
 * when one is available, otherwise they are sent through the ORB.
 */

public class _ExamStub extends ObjectImpl implements Exam {
    /**
     * Static fields initialize in textual order, so examOperationsClass, declared below, is still
     * null when this runs; the conditional therefore calls loadClass and stores the result in
     * examOperationsClass as a side effect. The later declaration has no initializer, so it does
     * not reset the cached value. If ExamOperations cannot be loaded, the NoClassDefFoundError
     * from loadClass propagates out of the class initialization of this stub.
     */
    public static final Class _opsClass = _ExamStub.examOperationsClass == null ? (_ExamStub.examOperationsClass = loadClass("com.dranora.ortho.api.corba.ExamOperations")) : _ExamStub.examOperationsClass;
    /**
     * Repository id of the one interface this stub supports, in the IDL:path/Name:version form
     * that CORBA uses to identify interface types.
     */
    private static String ids[] = {"IDL:com/dranora/ortho/api/corba/Exam:1.0"};
    /**
     * Cache for the ExamOperations Class object; it is filled in by the _opsClass initializer
     * above, not by this declaration.
     */
    static Class examOperationsClass;

    /**
     * The same static array is handed out on each call rather than a copy, so every stub instance
     * shares it.
     */
    public String[] _ids() {
        return ids;
    }

    /**
     * Sends id to the setExamID operation. The loop ends only by return or by a thrown exception;
     * it goes round again after a remarshal or when no local servant is available.
     */
    public void setExamID(String id) {
        while (true) {
            // Asked on every pass, so a reference whose servant stops being co-located switches to
            // the remote branch on the next attempt.
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // The second argument true marks the request as two-way, so _invoke waits for
                    // the server's reply even though the operation returns nothing.
                    os = _request("setExamID", true);
                    // Arguments are written in IDL parameter order; here the single string is the
                    // whole request body.
                    os.write_string(id);
                    is = _invoke(os);
                    return;
                } catch (ApplicationException ex) {
                    // The returned stream is not used; only the repository id of the raised
                    // exception decides what happens, and setExamID declares no user exceptions.
                    ex.getInputStream();
                    String str = ex.getId();
                    // Any user exception that the signature does not declare is reported as the
                    // system exception UNKNOWN, whose message is the fixed prefix followed by the
                    // exception's repository id.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    // Runs on success, on UNKNOWN and on remarshal alike, handing the reply back
                    // to the ORB; is is still null when _invoke itself threw.
                    _releaseReply(is);
                }
                // Reached only after a RemarshalException, because the try otherwise returns or
                // throws; the next pass rebuilds the request from scratch.
                continue;
            }
            ExamOperations so = null;
            // Asks the ORB for the co-located servant, expecting it to provide _opsClass; every
            // non-null result is paired with _servant_postinvoke in the finally blocks below.
            ServantObject servantObject = _servant_preinvoke("setExamID", _opsClass);
            // Null means no local servant can take this call now, so the loop retries and
            // re-evaluates _is_local().
            if (servantObject == null) {
                continue;
            }
            try {
                // Succeeds when the servant implements ExamOperations; otherwise the
                // ClassCastException selects stream-based dispatch through the servant's
                // InvokeHandler.
                so = (ExamOperations) servantObject.servant;
            } catch (ClassCastException ce) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // The request is built in memory instead of on the wire: the argument is
                    // written to an ORB-created output stream and then read back as the handler's
                    // input.
                    os = _orb().create_output_stream();
                    // This stream and the next one are handed to
                    // VBResponseHandler.getResponseHandler for the servant's reply; this method
                    // never reads them directly.
                    OutputStream hos = _orb().create_output_stream();
                    OutputStream heos = _orb().create_output_stream();
                    os.write_string(id);
                    // If the servant implements neither ExamOperations nor InvokeHandler this cast
                    // throws ClassCastException, which the RuntimeException clause below reports
                    // and rethrows.
                    InvokeHandler handler = (InvokeHandler) servantObject.servant;
                    // The handler returns the stream it wrote its reply into; a void operation has
                    // no result, so it is turned into an input stream only for the later
                    // _releaseReply.
                    os = (OutputStream) handler._invoke("setExamID", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                    is = (InputStream) os.create_input_stream();
                    // Completion is reported only to servant objects that support it; a plain
                    // ServantObject gets just the postinvoke call.
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    // Rethrown unchanged after notification, so callers see the servant's own
                    // runtime exception rather than a wrapped one.
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    // Errors take the same notify-then-rethrow path as runtime exceptions.
                    throw err;
                } finally {
                    // Postinvoke runs before the reply stream is released, so the servant is
                    // released even if _releaseReply fails.
                    _servant_postinvoke(servantObject);
                    _releaseReply(is);
                }
                // Returns here instead of falling through to the direct call, where so would still
                // be null.
                return;
            }
            try {
                // A direct Java call: the servant receives the caller's own String reference, with
                // no marshaling.
                so.setExamID(id);
                // Reported inside the try so the completion notice always precedes the postinvoke
                // in finally.
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).normalCompletion();
                }
            } catch (RuntimeException ex) {
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                }
                throw ex;
            } catch (Error err) {
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                }
                throw err;
            } finally {
                // Runs whether the call returned or threw, closing the earlier _servant_preinvoke.
                _servant_postinvoke(servantObject);
            }
            return;
        }
    }

    /**
     * Same control flow as setExamID, with name as the only argument written or passed.
     */
    public void setExamName(String name) {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request named after the IDL operation; the string must match the
                    // operation name the servant dispatches on.
                    os = _request("setExamName", true);
                    os.write_string(name);
                    is = _invoke(os);
                    return;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // No user exception is declared for this operation, so any id received here
                    // becomes UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
                // Only a remarshal reaches this point; the request is rebuilt on the next pass.
                continue;
            }
            ExamOperations so = null;
            ServantObject servantObject = _servant_preinvoke("setExamName", _opsClass);
            if (servantObject == null) {
                // Without a servant object there is nothing to post-invoke, so retrying
                // immediately is enough.
                continue;
            }
            try {
                so = (ExamOperations) servantObject.servant;
            } catch (ClassCastException ce) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = _orb().create_output_stream();
                    OutputStream hos = _orb().create_output_stream();
                    OutputStream heos = _orb().create_output_stream();
                    // The name is the only body of the in-memory request read by the handler.
                    os.write_string(name);
                    InvokeHandler handler = (InvokeHandler) servantObject.servant;
                    // The operation name passed to the handler selects which method it dispatches
                    // to.
                    os = (OutputStream) handler._invoke("setExamName", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                    is = (InputStream) os.create_input_stream();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Pairs the earlier _servant_preinvoke even when the handler threw.
                    _servant_postinvoke(servantObject);
                    _releaseReply(is);
                }
                return;
            }
            try {
                // The servant gets the caller's own String reference.
                so.setExamName(name);
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).normalCompletion();
                }
            } catch (RuntimeException ex) {
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                }
                throw ex;
            } catch (Error err) {
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                }
                throw err;
            } finally {
                // Releases the servant regardless of how the call ended.
                _servant_postinvoke(servantObject);
            }
            return;
        }
    }

    /**
     * Same control flow as setExamID, with folder as the only argument written or passed.
     */
    public void setExamFolder(String folder) {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request; the method returns only after the reply arrives or an
                    // exception is raised.
                    os = _request("setExamFolder", true);
                    os.write_string(folder);
                    is = _invoke(os);
                    return;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // The operation declares no user exceptions, so every ApplicationException
                    // ends as UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    // Releases the reply on every exit from the try, including the remarshal case
                    // that keeps looping.
                    _releaseReply(is);
                }
                continue;
            }
            ExamOperations so = null;
            ServantObject servantObject = _servant_preinvoke("setExamFolder", _opsClass);
            // A null servant object sends control back to the top of the loop, where _is_local()
            // is tested again.
            if (servantObject == null) {
                continue;
            }
            try {
                so = (ExamOperations) servantObject.servant;
            } catch (ClassCastException ce) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = _orb().create_output_stream();
                    OutputStream hos = _orb().create_output_stream();
                    OutputStream heos = _orb().create_output_stream();
                    // The folder string is marshaled exactly as in the remote path, so the handler
                    // sees the same request body.
                    os.write_string(folder);
                    InvokeHandler handler = (InvokeHandler) servantObject.servant;
                    // The handler writes a reply for the void operation into the stream it
                    // returns, which is never read here.
                    os = (OutputStream) handler._invoke("setExamFolder", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                    is = (InputStream) os.create_input_stream();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    _servant_postinvoke(servantObject);
                    _releaseReply(is);
                }
                return;
            }
            try {
                // The servant gets the caller's own String reference, with no marshaling.
                so.setExamFolder(folder);
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).normalCompletion();
                }
            } catch (RuntimeException ex) {
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                }
                throw ex;
            } catch (Error err) {
                if (servantObject instanceof ServantObjectExt) {
                    ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                }
                throw err;
            } finally {
                // Closes the preinvoke whether setExamFolder returned or threw.
                _servant_postinvoke(servantObject);
            }
            return;
        }
    }

    /**
     * Returns the exam id, from the reply stream when remote or handler-dispatched, or straight
     * from the servant when it implements ExamOperations. Unlike the setters, the remote branch
     * has no continue: after a remarshal, control falls out of the if/else and the while loop
     * repeats.
     */
    public String getExamID() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // No arguments are written because the operation takes none; the request
                    // carries only the operation name.
                    os = _request("getExamID", true);
                    is = _invoke(os);
                    // The result has to be read inside the try, before the finally hands the reply
                    // stream back to the ORB.
                    String str = is.read_string();
                    return str;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    // Also runs on the remarshal path, after which the enclosing loop retries.
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("getExamID", _opsClass);
                // Retrying covers a servant that is no longer co-located; the next pass may take
                // the remote branch.
                if (servantObject == null) {
                    continue;
                }
                try {
                    // A failed cast is handled below, and that handler branch always returns or
                    // throws, so the direct call after it runs only when the cast succeeded.
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        // No arguments are written for a getter, so the handler reads an empty
                        // request and writes the string result into the stream it returns.
                        os = (OutputStream) handler._invoke("getExamID", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // Read before normalCompletion, so a reply that cannot be decoded is
                        // reported as an exceptional completion.
                        String str = is.read_string();
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        // The finally block still runs after this return, posting the invocation
                        // and releasing the stream.
                        return str;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // The string comes straight from the servant, without marshaling.
                    String str = so.getExamID();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    // Returned after normalCompletion; postinvoke follows in finally.
                    return str;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Returns the exam name through the same three paths as getExamID: remote reply, handler reply
     * stream, or direct servant call.
     */
    public String getExamName() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = _request("getExamName", true);
                    is = _invoke(os);
                    // Decoded before the finally releases the reply.
                    String str = is.read_string();
                    return str;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // No declared user exceptions, so any id received here becomes UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("getExamName", _opsClass);
                if (servantObject == null) {
                    // No servant object was obtained, so there is nothing to post-invoke and the
                    // loop retries.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        // The empty request stream matches an operation that takes no arguments.
                        os = (OutputStream) handler._invoke("getExamName", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // A decoding failure here reaches the RuntimeException clause and is
                        // reported as exceptional completion.
                        String str = is.read_string();
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return str;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // Direct call; the servant's own String is returned as is.
                    String str = so.getExamName();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return str;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Closes the invocation opened by _servant_preinvoke at the top of this
                    // branch.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Returns the patient information for the exam. The remote and handler paths decode a
     * PatientInfo from a stream with PatientInfoHelper, while the direct path returns the object
     * the servant itself produced.
     */
    public PatientInfo getPatientInfo() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = _request("getPatientInfo", true);
                    is = _invoke(os);
                    // PatientInfoHelper.read decodes the whole reply value; it must run before the
                    // finally releases the stream.
                    PatientInfo tmpResult = PatientInfoHelper.read(is);
                    return tmpResult;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // No user exception is declared, so any id received here is turned into
                    // UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("getPatientInfo", _opsClass);
                if (servantObject == null) {
                    // A retry rather than an error: the next pass re-checks locality.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        // The handler encodes its PatientInfo result into the returned stream,
                        // which is then decoded with the same helper as the remote path.
                        os = (OutputStream) handler._invoke("getPatientInfo", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // Decoding failures count as exceptional completion because they happen
                        // before normalCompletion.
                        PatientInfo tmpResult = PatientInfoHelper.read(is);
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return tmpResult;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // Here the servant's own PatientInfo object is handed back unchanged, whereas
                    // the other two paths decode a value from a stream.
                    PatientInfo tmpResult = so.getPatientInfo();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return tmpResult;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Postinvoke runs on every exit from the direct call.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Asks the exam for a new Image and returns it; the result is decoded with ImageHelper when
     * remote or handler-dispatched, and taken directly from the servant otherwise.
     */
    public Image newImage() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request with no arguments; each call sends a fresh request, and a
                    // remarshal repeats it.
                    os = _request("newImage", true);
                    is = _invoke(os);
                    // Decoded with ImageHelper before the reply is released.
                    Image tmpResult = ImageHelper.read(is);
                    return tmpResult;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("newImage", _opsClass);
                if (servantObject == null) {
                    // No servant object means no postinvoke is owed, so the loop simply retries.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        // The handler is driven by the operation name; the reply it writes holds
                        // the Image result.
                        os = (OutputStream) handler._invoke("newImage", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // Same decoding as the remote path, applied to the in-memory reply.
                        Image tmpResult = ImageHelper.read(is);
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return tmpResult;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // The servant's Image is returned exactly as it produced it.
                    Image tmpResult = so.newImage();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return tmpResult;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Ends the local invocation whether newImage returned or threw.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Returns the exam's current Image through the same remote, handler and direct paths as
     * newImage.
     */
    public Image getCurrentImage() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request with no arguments.
                    os = _request("getCurrentImage", true);
                    is = _invoke(os);
                    // Decoded before the finally releases the reply.
                    Image tmpResult = ImageHelper.read(is);
                    return tmpResult;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // Only declared user exceptions would be rethrown as themselves, and this
                    // operation declares none.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("getCurrentImage", _opsClass);
                if (servantObject == null) {
                    // Retrying re-evaluates _is_local(), so a servant that has moved is reached
                    // remotely.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        os = (OutputStream) handler._invoke("getCurrentImage", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // Decoding failures are reported through exceptionalCompletion like any
                        // other runtime exception.
                        Image tmpResult = ImageHelper.read(is);
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return tmpResult;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // Direct call; the servant's result is returned without decoding.
                    Image tmpResult = so.getCurrentImage();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return tmpResult;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Closes the preinvoke on every exit.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Returns all of the exam's images as an array, decoded with ImageArrayHelper when remote or
     * handler-dispatched, or taken directly from the servant.
     */
    public Image[] getImageList() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = _request("getImageList", true);
                    is = _invoke(os);
                    // ImageArrayHelper.read decodes the whole sequence, so an empty list arrives
                    // as a zero-length array.
                    Image tmpResult[] = ImageArrayHelper.read(is);
                    return tmpResult;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // Any user exception id becomes UNKNOWN, since none is declared.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("getImageList", _opsClass);
                if (servantObject == null) {
                    // No servant object was obtained, so nothing needs to be post-invoked before
                    // retrying.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        os = (OutputStream) handler._invoke("getImageList", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // The in-memory reply is decoded with the same helper as a wire reply.
                        Image tmpResult[] = ImageArrayHelper.read(is);
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return tmpResult;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // The servant's own array is returned, so its length and elements are exactly
                    // those the servant produced.
                    Image tmpResult[] = so.getImageList();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return tmpResult;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Ends the local invocation in every case.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Opens the exam and is the only operation here with a declared user exception, NoImages,
     * which each path delivers to the caller as itself rather than as UNKNOWN.
     */
    public void openExam() throws NoImages {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request with no arguments; a normal reply means the exam was opened.
                    os = _request("openExam", true);
                    is = _invoke(os);
                    return;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // Compared with the repository id from NoImagesHelper, so only that exact
                    // exception type is rebuilt.
                    if (str.equals(NoImagesHelper.id())) {
                        // The exception body is decoded from the exception's stream and thrown as
                        // the declared NoImages, matching what the direct path rethrows.
                        throw NoImagesHelper.read(ex.getInputStream());
                    }
                    // Any other user exception id becomes UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("openExam", _opsClass);
                if (servantObject == null) {
                    // A null servant object leads back to the top of the loop.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        // The handler receives an empty request, since openExam takes no
                        // arguments.
                        os = (OutputStream) handler._invoke("openExam", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                    // Returning here keeps the null so from being used by the direct call below.
                    return;
                }
                try {
                    // Direct call; a NoImages thrown by the servant is caught next.
                    so.openExam();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                } catch (NoImages ex) {
                    // NoImages is caught in its own clause because, as a declared checked
                    // exception, it is not a RuntimeException; it gets the same completion notice
                    // before being rethrown.
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Runs after normal completion, NoImages, runtime exceptions and errors alike.
                    _servant_postinvoke(servantObject);
                }
                // Reached only after a normal direct call, since every catch clause rethrows.
                return;
            }
        }
    }

    /**
     * Returns a boolean flag from the exam, read with read_boolean when remote or
     * handler-dispatched, or returned directly by the servant.
     */
    public boolean isSave() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request with no arguments.
                    os = _request("isSave", true);
                    is = _invoke(os);
                    // The boolean is read before the finally releases the reply.
                    boolean ret = is.read_boolean();
                    return ret;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // No user exceptions are declared, so any id received here becomes UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("isSave", _opsClass);
                if (servantObject == null) {
                    // The retry may take the remote branch if the object is no longer local.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        os = (OutputStream) handler._invoke("isSave", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // Read before normalCompletion, so a truncated reply is reported as an
                        // exceptional completion.
                        boolean ret = is.read_boolean();
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return ret;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // The direct call returns the servant's value without marshaling.
                    boolean _result = so.isSave();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Closes the invocation opened by _servant_preinvoke.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Returns a second boolean flag from the exam, using exactly the paths of isSave.
     */
    public boolean isArchive() {
        while (true) {
            if (!_is_local()) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Two-way request carrying only the operation name.
                    os = _request("isArchive", true);
                    is = _invoke(os);
                    // Read before the reply is released in finally.
                    boolean ret = is.read_boolean();
                    return ret;
                } catch (ApplicationException ex) {
                    ex.getInputStream();
                    String str = ex.getId();
                    // Any user exception id is reported as UNKNOWN.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(str).toString());
                } catch (RemarshalException rm) {
                    // retry
                } finally {
                    _releaseReply(is);
                }
            } else {
                ExamOperations so = null;
                ServantObject servantObject = _servant_preinvoke("isArchive", _opsClass);
                if (servantObject == null) {
                    // No servant object was obtained, so the loop retries without a postinvoke.
                    continue;
                }
                try {
                    so = (ExamOperations) servantObject.servant;
                } catch (ClassCastException ce) {
                    OutputStream os = null;
                    InputStream is = null;
                    try {
                        os = _orb().create_output_stream();
                        OutputStream hos = _orb().create_output_stream();
                        OutputStream heos = _orb().create_output_stream();
                        InvokeHandler handler = (InvokeHandler) servantObject.servant;
                        os = (OutputStream) handler._invoke("isArchive", os.create_input_stream(), VBResponseHandler.getResponseHandler(hos, heos));
                        is = (InputStream) os.create_input_stream();
                        // Decoded from the handler's in-memory reply in the same way as from a
                        // wire reply.
                        boolean ret = is.read_boolean();
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).normalCompletion();
                        }
                        return ret;
                    } catch (RuntimeException ex) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                        }
                        throw ex;
                    } catch (Error err) {
                        if (servantObject instanceof ServantObjectExt) {
                            ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                        }
                        throw err;
                    } finally {
                        _servant_postinvoke(servantObject);
                        _releaseReply(is);
                    }
                }
                try {
                    // Direct call on the servant.
                    boolean _result = so.isArchive();
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException ex) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(ex);
                    }
                    throw ex;
                } catch (Error err) {
                    if (servantObject instanceof ServantObjectExt) {
                        ((ServantObjectExt) servantObject).exceptionalCompletion(err);
                    }
                    throw err;
                } finally {
                    // Ends the local invocation on every exit.
                    _servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Loads a class by name for the _opsClass initializer, turning the checked
     * ClassNotFoundException into an unchecked error so it can be used in a field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // initCause keeps the original ClassNotFoundException as the cause; the cast is needed
            // because initCause is declared to return Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
