/*
 * Client-side proxy that turns calls on the CorbaInterface Java interface into CORBA operations,
 * one method per operation, each named by a fixed operation string. Every method runs the same
 * loop. If the target is not in this process, the method marshals the arguments into a request,
 * invokes it and decodes the reply. If the target is co-located, it asks the ORB for the servant
 * and either calls the CorbaInterfaceOperations implementation directly or pushes the arguments
 * through in-memory streams to the servant's InvokeHandler entry point. A RemarshalException
 * restarts the loop, any user exception becomes CORBA UNKNOWN, and every co-located call is closed
 * by _servant_postinvoke; the static initializer resolves the operations class and fixes the
 * repository id once.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;
import com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage.IntArrayHelper;
import com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage.StringArrayHelper;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

/**
 * Extends ObjectImpl, so the ORB-supplied delegate provides _request, _invoke, _is_local,
 * _releaseReply and the servant pre- and post-invoke hooks. All fields are static and are set once
 * in the static initializer, so nothing here distinguishes one stub instance from another except
 * the delegate the ORB attaches.
 */
public class _CorbaInterfaceStub extends ObjectImpl implements CorbaInterface {
    /**
     * Expected servant type handed to _servant_preinvoke on every co-located call; final and
     * assigned once in the static block from cachedOpsClass, so if the operations class cannot be
     * loaded, class initialisation itself fails with NoClassDefFoundError before any method can
     * run.
     */
    public static final Class _opsClass;
    /**
     * Repository ids this proxy reports through _ids; filled with a single id by the static
     * initializer at the end of the class.
     */
    private static String[] __ids;

    /**
     * Abstract in ObjectImpl; returns the one repository id set in the static block, which names
     * the interface this proxy speaks for.
     */
    public String[] _ids() {
        return __ids;
    }

    /**
     * Fetches a string sequence and takes no arguments, so the request body is empty and only the
     * reply is decoded, with StringArrayHelper, on both stream-based paths.
     */
    public String[] getPatientInfo() {
        // _self and _so are declared outside the loop because the code after it needs both; the
        // loop is left only by break with _so non-null, or by a return or throw from the remote
        // branch.
        CorbaInterfaceOperations _self;
        ServantObject _so;
        // Runs until the remote branch returns or throws, or until a co-located servant is
        // obtained; a RemarshalException or a null from _servant_preinvoke sends control round
        // again, and _is_local is asked afresh on each pass, so a reference whose locality changes
        // between attempts takes the other branch.
        while (true) {
            // _is_local asks the delegate whether the object is served in this ORB; false takes
            // the marshalling branch, true falls through to the servant lookup further down.
            if (!_is_local()) {
                // Both streams start as null so the finally block can hand back the reply even
                // when _request or _invoke throws before _input is assigned.
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    // The true flag makes this a two-way request, so the caller waits for the
                    // reply that carries the result. The server dispatches on this exact operation
                    // string, so it has to match the name the server side expects.
                    _output = _request("getPatientInfo", true);
                    // _invoke sends the request and blocks for the reply. A user exception raised
                    // by the server arrives as ApplicationException, a request that must be resent
                    // arrives as RemarshalException, and system exceptions are not caught here and
                    // propagate to the caller.
                    _input = _invoke(_output);
                    // The helper decodes the one value the reply holds; nothing else is read, so
                    // the reply layout must be exactly this single string sequence.
                    String[] _result = StringArrayHelper.read(_input);
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    // No user exception is declared for this operation, so any
                    // ApplicationException is turned into the system exception UNKNOWN; its
                    // message is the fixed prefix plus the id, e.g. an id of IDL:Example:1.0
                    // yields Unexpected User Exception: IDL:Example:1.0.
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    // Runs on every exit from the try, the return and the retry included, so the
                    // reply stream is handed back before the value reaches the caller or a new
                    // request is built.
                    _releaseReply(_input);
                }
                // Reached only after a RemarshalException, since every other outcome of the try
                // returns or throws; the next pass rebuilds the request from scratch.
                continue;
            }
            // Reset on every pass; _self gets its value only after the loop, once the servant is
            // in hand.
            _self = null;
            // Asks the ORB for the co-located servant for this operation, with _opsClass as the
            // expected type; a null result means the servant cannot be used directly on this
            // attempt.
            _so = _servant_preinvoke("getPatientInfo", _opsClass);
            // A null does not end the call: control goes back to the top of the loop, which
            // re-checks _is_local and may now go remote.
            if (_so != null) {
                break;
            }
        }
        try {
            // Succeeds when the servant implements CorbaInterfaceOperations; that is the cheapest
            // path, since arguments and result pass as plain Java values with no marshalling.
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            // Fallback for a servant that does not implement the operations interface: the call is
            // marshalled into in-memory streams and dispatched through the servant's InvokeHandler
            // entry point, as a skeleton would receive it from a remote client.
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    // Carries the arguments for the local dispatch; it stays empty here because
                    // the operation has none, but a stream is still needed to make the input
                    // stream that _invoke takes.
                    _output = _orb().create_output_stream();
                    // This stream and the next are fresh ORB streams handed to
                    // VBResponseHandler.getResponseHandler, which builds the ResponseHandler the
                    // skeleton uses to produce its reply.
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // The skeleton's _invoke returns the stream it wrote the reply into, and the
                    // result is read from that returned stream.
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getPatientInfo", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    // Turning the returned stream into an input stream lets the same helper that
                    // decodes remote replies decode the local one, so both stream paths share one
                    // encoding.
                    _input = _result_output.create_input_stream();
                    String[] _result = StringArrayHelper.read(_input);
                    // ServantObjectExt is optional; only when the ORB supplied one is it told that
                    // the call finished normally, and this happens before the value is returned.
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    // The extension is told of the failure with the actual throwable, which is
                    // then rethrown unchanged; Errors are handled the same way in the next block.
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    // Together with the RuntimeException block this covers every throwable the
                    // compiler lets out of the call, since the operation declares no checked
                    // exceptions.
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                // Must pair with the successful _servant_preinvoke on every exit, normal or
                // exceptional, so it sits in finally; _releaseReply then hands back the locally
                // made input stream.
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Direct call on the operations implementation: no streams are involved and the
                // stub returns the servant's value as it receives it.
                String[] _ret = _self.getPatientInfo();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            // Releases the servant held since _servant_preinvoke, whether the call returned or
            // threw; it runs after the completion notice has been given.
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends a field name and a filter string and returns the boolean the target answers; both
     * strings go out in parameter order on every path, and the receiver tells them apart only by
     * position.
     */
    public boolean addSearchField(String strFieldName, String strFilter) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                // Each pass of the loop starts with new streams, so after a RemarshalException the
                // arguments are marshalled again in full rather than reused from the earlier
                // attempt.
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("addSearchField", true);
                    // Field name before filter; swapping these two writes would give each value to
                    // the other parameter on the receiving side with no error, since both are
                    // plain strings.
                    _output.write_string(strFieldName);
                    _output.write_string(strFilter);
                    _input = _invoke(_output);
                    // read_boolean consumes one CDR octet, 1 for true and 0 for false; that octet
                    // is the whole result of the operation.
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            // Same operation name as the remote request, so both branches name the one operation.
            _so = _servant_preinvoke("addSearchField", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Written in the same order as for the remote request, because the
                    // InvokeHandler servant decodes this in-memory copy exactly as it would decode
                    // bytes from the network.
                    _output.write_string(strFieldName);
                    _output.write_string(strFilter);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("addSearchField", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    // The result comes back as bytes in the skeleton's returned stream, not as a
                    // Java value, so it is decoded with read_boolean just like a remote reply.
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                // Cleanup order is the same as in every local dispatch: release the servant first,
                // then the input stream read from its reply.
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // The two String references reach the servant unencoded, in the same order as this
                // method's parameters.
                boolean _ret = _self.addSearchField(strFieldName, strFilter);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends the current and the replacement string and returns the boolean reply; the stub adds no
     * checks of its own, so empty or equal strings go to the target unchanged.
     */
    public boolean changePassword(String strOldPassword, String strNewPassword) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("changePassword", true);
                    // Old value then new value: the server side reads the two strings by position,
                    // so this order is part of the contract with it.
                    _output.write_string(strOldPassword);
                    _output.write_string(strNewPassword);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    // getId yields the repository id of whatever user exception the server raised;
                    // that id is the only detail kept when the stub replaces it with UNKNOWN.
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    // Release also happens on success: the return inside the try still passes
                    // through finally before the value reaches the caller.
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("changePassword", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    // Created by the ORB rather than by _request because no network request is
                    // sent; it only has to carry the argument bytes to the skeleton.
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Same old-then-new order as the remote branch, so the skeleton reads
                    // identical bytes whichever way the call arrives.
                    _output.write_string(strOldPassword);
                    _output.write_string(strNewPassword);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("changePassword", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Direct call with both parameters in place, skipping every stream; the boolean
                // comes straight back from the servant.
                boolean _ret = _self.changePassword(strOldPassword, strNewPassword);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free operation returning a boolean; with nothing to marshal, the request body is
     * empty and the operation name alone tells the target what is asked.
     */
    public boolean closeCurrentExam() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    // Sent as a two-way request although it carries no arguments, because the
                    // caller needs the boolean from the reply.
                    _output = _request("closeCurrentExam", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("closeCurrentExam", _opsClass);
            // Once a servant is obtained the loop ends with _so non-null, which every later access
            // to _so.servant depends on.
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // The empty argument stream is still turned into an input stream, because the
                    // InvokeHandler entry point takes one even when there is nothing to read.
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("closeCurrentExam", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                // Both cleanup calls are in finally, so they also run when the skeleton or
                // read_boolean throws.
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Reached only when the cast succeeded; the ClassCastException branch above
                // returns or throws on each of its paths, so it never falls through to here.
                boolean _ret = _self.closeCurrentExam();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Another argument-free boolean operation; its operation string is the only difference from
     * its neighbours and appears identically in the request, the preinvoke and the InvokeHandler
     * dispatch below.
     */
    public boolean closeAllExams() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    // Renaming the operation means changing this string together with the two
                    // matching ones below, or co-located and remote calls would reach different
                    // operations.
                    _output = _request("closeAllExams", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                // Retry point after a RemarshalException: nothing from the failed attempt is
                // reused, and finally has already handed back its reply stream.
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("closeAllExams", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("closeAllExams", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    // Decoded from the locally returned stream with the same call as the remote
                    // branch, so a servant that answers true produces the octet 1 and the caller
                    // sees true on either path.
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Only this branch calls the Java method by name; the other two reach the
                // implementation through the operation string.
                boolean _ret = _self.closeAllExams();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation; failures other than user exceptions are not translated by
     * the stub and reach the caller as they were thrown.
     */
    public boolean discardCurrentExam() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("discardCurrentExam", true);
                    // System exceptions from _invoke, such as a transport failure, match none of
                    // the catch clauses; they leave the method after finally hands back the reply.
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("discardCurrentExam", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Reached only after the cast to the operations interface failed, so the
                    // servant is driven through its generic InvokeHandler entry point instead.
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("discardCurrentExam", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Return value and exceptions come straight from the servant; a RuntimeException
                // it throws reaches the caller unwrapped, after the extension has been told of it.
                boolean _ret = _self.discardCurrentExam();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation, dispatched like the others to whichever of the three paths
     * the reference and its servant allow.
     */
    public boolean displayWorklist() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    // The server dispatches on this exact string, so it must match the name used
                    // on the server side.
                    _output = _request("displayWorklist", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("displayWorklist", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("displayWorklist", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    // normalCompletion is signalled before finally runs _servant_postinvoke, so
                    // the extension hears the outcome while the servant is still held.
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Reached only with a servant that implements the operations interface, so the
                // result is a plain Java boolean with no decoding.
                boolean _ret = _self.displayWorklist();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Returns an int rather than a boolean: IDL long is 32 bits and maps to Java int, so both
     * stream-based paths read the reply with read_long.
     */
    public int getProcessID() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("getProcessID", true);
                    _input = _invoke(_output);
                    // read_long takes four octets in the byte order the reply declares; for
                    // example a value of 4242 arrives as those four bytes and comes back as the
                    // int 4242.
                    int _result = _input.read_long();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("getProcessID", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getProcessID", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    // Same 32-bit decode on the InvokeHandler path; despite the method name
                    // read_long, no widening to a Java long takes place.
                    int _result = _input.read_long();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // The direct path returns the servant's int as is, with no encoding round trip.
                int _ret = _self.getProcessID();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation; which branch serves it is decided anew on every call, since
     * the stub keeps no result of _is_local or _servant_preinvoke between calls.
     */
    public boolean hide() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            // With a remote reference each attempt costs one request and one reply; with a
            // co-located servant that implements the operations interface it costs a preinvoke, a
            // direct call and a postinvoke.
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("hide", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("hide", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("hide", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                // The input stream released here came from the skeleton's returned stream rather
                // than from a network reply, and it is released after the servant.
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.hide();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends a user name then a password string and returns the boolean answer; the stub passes
     * both strings through in that order without inspecting or altering them.
     */
    public boolean login(String strUsername, String strPassword) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("login", true);
                    // Name first, password second, matching the parameter order; the receiving
                    // side reads them by position.
                    _output.write_string(strUsername);
                    _output.write_string(strPassword);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            // The servant obtained here is held for this call until the matching
            // _servant_postinvoke in the finally blocks further down.
            _so = _servant_preinvoke("login", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Marshalled into a purely in-memory stream; on this path the values are not
                    // sent over the network.
                    _output.write_string(strUsername);
                    _output.write_string(strPassword);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("login", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.login(strUsername, strPassword);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation; like every method here it writes no fields, so all of its
     * state lives in locals and concurrent calls on one stub share nothing in this code.
     */
    public boolean logout() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("logout", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("logout", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("logout", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.logout();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            // Runs after normalCompletion or exceptionalCompletion, so each co-located call
            // reports its outcome before the servant is released.
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string and returns the boolean reply; the request body holds exactly that string.
     */
    public boolean logMessage(String strMessage) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("logMessage", true);
                    // Written after _request creates the stream and before _invoke sends it; only
                    // what is written in between becomes part of the request.
                    _output.write_string(strMessage);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("logMessage", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Same single string for the InvokeHandler path; the skeleton reads it from
                    // the input stream made from this output stream.
                    _output.write_string(strMessage);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("logMessage", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.logMessage(strMessage);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Same layout as the other single-string log operation, one string in and one boolean out;
     * only the operation name differs, so the server alone decides what sets the two apart.
     */
    public boolean logWarningMessage(String strMessage) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    // This name is what separates the call from the other single-string
                    // operations, since for the same argument their request bodies are alike.
                    _output = _request("logWarningMessage", true);
                    _output.write_string(strMessage);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("logWarningMessage", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strMessage);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("logWarningMessage", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Direct path passes the message reference through; the boolean is whatever the
                // servant returns.
                boolean _ret = _self.logWarningMessage(strMessage);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * One string in, one boolean out, dispatched by operation name like its single-string
     * siblings.
     */
    public boolean logErrorMessage(String strMessage) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("logErrorMessage", true);
                    _output.write_string(strMessage);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    // On the remote path a server-raised user exception is never passed through by
                    // type: the caller gets UNKNOWN and has only its message to learn the original
                    // repository id.
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("logErrorMessage", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strMessage);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("logErrorMessage", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.logErrorMessage(strMessage);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends two strings and a boolean, in parameter order, and returns the boolean reply.
     */
    public boolean openExam(String strStudyInstanceUID, String strAccessionNumber,
            boolean areComparisonExamsOpened) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExam", true);
                    // Write order is the first string, the second string, then the flag; for
                    // example ("u1", "a1", true) goes out as the string u1, the string a1 and the
                    // octet 1.
                    _output.write_string(strStudyInstanceUID);
                    _output.write_string(strAccessionNumber);
                    _output.write_boolean(areComparisonExamsOpened);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExam", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strStudyInstanceUID);
                    _output.write_string(strAccessionNumber);
                    // The flag is the last value written, as in the remote branch, so the skeleton
                    // reads both strings before it on either path.
                    _output.write_boolean(areComparisonExamsOpened);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExam", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.openExam(strStudyInstanceUID, strAccessionNumber, areComparisonExamsOpened);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string followed by a boolean and returns the boolean reply.
     */
    public boolean openExamByAccessionNumber(String strAccessionNumber, boolean areComparisonExamsOpened) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExamByAccessionNumber", true);
                    // String before flag; the server side reads in this order, so reversing these
                    // writes would make it misread the bytes.
                    _output.write_string(strAccessionNumber);
                    _output.write_boolean(areComparisonExamsOpened);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExamByAccessionNumber", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strAccessionNumber);
                    _output.write_boolean(areComparisonExamsOpened);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExamByAccessionNumber", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.openExamByAccessionNumber(strAccessionNumber, areComparisonExamsOpened);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Single-string variant with no flag: the request body holds just the string, so its layout
     * differs from the two-argument operation above and the two are told apart by their separate
     * operation names.
     */
    public boolean openExamByAccessionNumber2(String strAccessionNumber) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExamByAccessionNumber2", true);
                    _output.write_string(strAccessionNumber);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExamByAccessionNumber2", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strAccessionNumber);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExamByAccessionNumber2", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.openExamByAccessionNumber2(strAccessionNumber);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends a string array and a boolean and returns the boolean reply; StringArrayHelper encodes
     * the array, and the flag follows it.
     */
    public boolean openExamsByAccessionNumber(String[] strArrayAccessionNumbers,
            boolean areComparisonExamsOpened) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExamsByAccessionNumber", true);
                    // The helper writes the whole array as one value, so the flag that follows
                    // starts only after every element has been encoded.
                    StringArrayHelper.write(_output, strArrayAccessionNumbers);
                    _output.write_boolean(areComparisonExamsOpened);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExamsByAccessionNumber", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Same helper and same order for the InvokeHandler path.
                    StringArrayHelper.write(_output, strArrayAccessionNumbers);
                    _output.write_boolean(areComparisonExamsOpened);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExamsByAccessionNumber", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // On the direct path the servant receives the caller's own array reference, by
                // ordinary Java argument passing.
                boolean _ret = _self.openExamsByAccessionNumber(strArrayAccessionNumbers, areComparisonExamsOpened);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends two string arrays and a boolean and returns the boolean reply; the first array goes
     * out first, the second next, the flag last.
     */
    public boolean openExams(String[] strArrayStudyInstanceUIDs, String[] strArrayAccessionNumbers,
            boolean areComparisonExamsOpened) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExams", true);
                    // Each array is written as its own value, one after the other; the stub does
                    // not relate their lengths, so arrays of, say, three and one elements are sent
                    // as they are and pairing them is left to the receiver.
                    StringArrayHelper.write(_output, strArrayStudyInstanceUIDs);
                    StringArrayHelper.write(_output, strArrayAccessionNumbers);
                    _output.write_boolean(areComparisonExamsOpened);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExams", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    StringArrayHelper.write(_output, strArrayStudyInstanceUIDs);
                    StringArrayHelper.write(_output, strArrayAccessionNumbers);
                    _output.write_boolean(areComparisonExamsOpened);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExams", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Both arrays and the flag go to the servant directly, in parameter order.
                boolean _ret = _self.openExams(strArrayStudyInstanceUIDs, strArrayAccessionNumbers,
                                               areComparisonExamsOpened);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string and a boolean, in that order, and returns the boolean reply; the same
     * layout as the single accession-number operation, distinguished only by operation name.
     */
    public boolean openExamByStudyInstanceUID(String strStudyInstanceUID, boolean areComparisonExamsOpened) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExamByStudyInstanceUID", true);
                    _output.write_string(strStudyInstanceUID);
                    _output.write_boolean(areComparisonExamsOpened);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExamByStudyInstanceUID", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strStudyInstanceUID);
                    _output.write_boolean(areComparisonExamsOpened);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExamByStudyInstanceUID", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.openExamByStudyInstanceUID(strStudyInstanceUID, areComparisonExamsOpened);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string array followed by a boolean and returns the boolean reply.
     */
    public boolean openExamsByStudyInstanceUID(String[] strArrayStudyInstanceUIDs,
            boolean areComparisonExamsOpened) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("openExamsByStudyInstanceUID", true);
                    StringArrayHelper.write(_output, strArrayStudyInstanceUIDs);
                    _output.write_boolean(areComparisonExamsOpened);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("openExamsByStudyInstanceUID", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    StringArrayHelper.write(_output, strArrayStudyInstanceUIDs);
                    _output.write_boolean(areComparisonExamsOpened);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("openExamsByStudyInstanceUID", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Same argument order as the stream-based branches, passed as plain Java values.
                boolean _ret = _self.openExamsByStudyInstanceUID(strArrayStudyInstanceUIDs,
                                                                 areComparisonExamsOpened);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string and returns the boolean reply.
     */
    public boolean setWorklist(String strWorklistPath) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setWorklist", true);
                    // The only argument; the request body consists of this string alone.
                    _output.write_string(strWorklistPath);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setWorklist", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strWorklistPath);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setWorklist", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setWorklist(strWorklistPath);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free operation whose only output on any path is the single boolean in its reply.
     */
    public boolean getUserPrefs() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("getUserPrefs", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("getUserPrefs", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getUserPrefs", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.getUserPrefs();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends a single boolean and returns a boolean; the argument becomes one octet in the request
     * body.
     */
    public boolean setSaveBeforeClosing(boolean areExamsSavedBeforeClosing) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setSaveBeforeClosing", true);
                    // write_boolean encodes false as the octet 0 and true as 1.
                    _output.write_boolean(areExamsSavedBeforeClosing);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setSaveBeforeClosing", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_boolean(areExamsSavedBeforeClosing);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setSaveBeforeClosing", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setSaveBeforeClosing(areExamsSavedBeforeClosing);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends a string and an int and returns the boolean reply.
     */
    public boolean setProcessID(String applicationName, int nProcessID) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setProcessID", true);
                    _output.write_string(applicationName);
                    // write_long sends the Java int as a 32-bit IDL long, so the whole int range,
                    // negatives included, survives the trip; for example -1 arrives as -1.
                    _output.write_long(nProcessID);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setProcessID", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(applicationName);
                    _output.write_long(nProcessID);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setProcessID", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setProcessID(applicationName, nProcessID);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends a string array and an int array and returns the boolean reply; the string array goes
     * first, then the ints.
     */
    public boolean setProcessIDs(String[] strArrayApplicationNames, int[] nProcessIDs) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setProcessIDs", true);
                    StringArrayHelper.write(_output, strArrayApplicationNames);
                    // IntArrayHelper encodes the int array as one value after the string array; as
                    // with the other two-array operation, both go out as given, without their
                    // lengths being compared.
                    IntArrayHelper.write(_output, nProcessIDs);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setProcessIDs", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    StringArrayHelper.write(_output, strArrayApplicationNames);
                    // Same two helpers in the same order for the InvokeHandler path.
                    IntArrayHelper.write(_output, nProcessIDs);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setProcessIDs", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setProcessIDs(strArrayApplicationNames, nProcessIDs);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one boolean and returns the boolean reply.
     */
    public boolean setShowConfirmation(boolean isSaveConfirmationShown) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setShowConfirmation", true);
                    _output.write_boolean(isSaveConfirmationShown);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setShowConfirmation", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_boolean(isSaveConfirmationShown);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setShowConfirmation", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setShowConfirmation(isSaveConfirmationShown);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Same layout as the other single-boolean setters, one octet in and one octet out, told apart
     * by operation name alone.
     */
    public boolean setOpenComparison(boolean isOpenComparison) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setOpenComparison", true);
                    _output.write_boolean(isOpenComparison);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setOpenComparison", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_boolean(isOpenComparison);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setOpenComparison", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setOpenComparison(isOpenComparison);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation with the usual three-way dispatch.
     */
    public boolean saveCurrentExam() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("saveCurrentExam", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("saveCurrentExam", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("saveCurrentExam", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.saveCurrentExam();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation; two-way, so the caller waits for the target's answer.
     */
    public boolean show() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("show", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("show", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("show", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.show();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation sent as a two-way request, so the call blocks until the
     * target replies or a system exception ends it.
     */
    public boolean quit() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("quit", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("quit", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("quit", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.quit();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string and returns the boolean reply.
     */
    public boolean getImageUID(String strSopInstanceUID) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("getImageUID", true);
                    _output.write_string(strSopInstanceUID);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("getImageUID", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strSopInstanceUID);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getImageUID", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.getImageUID(strSopInstanceUID);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation.
     */
    public boolean getImages() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("getImages", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("getImages", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getImages", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.getImages();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string and returns the boolean reply, with the same layout as the other
     * single-string operations.
     */
    public boolean freeImageUID(String strSopInstanceUID) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("freeImageUID", true);
                    _output.write_string(strSopInstanceUID);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("freeImageUID", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strSopInstanceUID);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("freeImageUID", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.freeImageUID(strSopInstanceUID);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation.
     */
    public boolean freeImages() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("freeImages", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("freeImages", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("freeImages", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.freeImages();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends one string and returns the boolean reply.
     */
    public boolean setApplicationClosed(String strClientName) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("setApplicationClosed", true);
                    _output.write_string(strClientName);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("setApplicationClosed", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(strClientName);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("setApplicationClosed", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.setApplicationClosed(strClientName);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation.
     */
    public boolean getHeaders() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("getHeaders", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("getHeaders", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getHeaders", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.getHeaders();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Argument-free boolean operation.
     */
    public boolean getPixelData() {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("getPixelData", true);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("getPixelData", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("getPixelData", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    boolean _result = _input.read_boolean();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                boolean _ret = _self.getPixelData();
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends an int, two strings and another int, in the order count, directory, prefix, first
     * index, and returns an int reply.
     */
    public int saveSeries(int numberOfImages, String saveDirectory, String prefix, int firstIndex) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("saveSeries", true);
                    // Mixed types must keep their order; for example (5, "d", "p", 0) goes out as
                    // 5, d, p, 0, and any reordering would make the receiver misread every value
                    // from the change onward.
                    _output.write_long(numberOfImages);
                    _output.write_string(saveDirectory);
                    _output.write_string(prefix);
                    _output.write_long(firstIndex);
                    _input = _invoke(_output);
                    // The result is a 32-bit IDL long read back as a Java int.
                    int _result = _input.read_long();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("saveSeries", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    // Same mixed sequence for the in-memory copy passed to the InvokeHandler
                    // servant.
                    _output.write_long(numberOfImages);
                    _output.write_string(saveDirectory);
                    _output.write_string(prefix);
                    _output.write_long(firstIndex);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("saveSeries", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    int _result = _input.read_long();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                // Direct call passes the four values in parameter order.
                int _ret = _self.saveSeries(numberOfImages, saveDirectory, prefix, firstIndex);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Sends two strings and returns an int reply, where most operations here answer with a
     * boolean.
     */
    public int saveMetaData(String seriesID, String filename) {
        CorbaInterfaceOperations _self;
        ServantObject _so;
        while (true) {
            if (!_is_local()) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _request("saveMetaData", true);
                    _output.write_string(seriesID);
                    _output.write_string(filename);
                    _input = _invoke(_output);
                    // Read with read_long, the 32-bit IDL long reader, to match the int return
                    // type.
                    int _result = _input.read_long();
                    return _result;
                } catch (ApplicationException _exception) {
                    _exception.getInputStream();
                    String _exception_id = _exception.getId();
                    throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_exception_id)
                            .toString());
                } catch (RemarshalException _exception) {} finally {
                    _releaseReply(_input);
                }
                continue;
            }
            _self = null;
            _so = _servant_preinvoke("saveMetaData", _opsClass);
            if (_so != null) {
                break;
            }
        }
        try {
            _self = (CorbaInterfaceOperations) _so.servant;
        } catch (ClassCastException ce) {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _response_output = _orb().create_output_stream();
                    OutputStream _response_ex_output = _orb().create_output_stream();
                    _output.write_string(seriesID);
                    _output.write_string(filename);
                    OutputStream _result_output = ((InvokeHandler) _so.servant)
                            ._invoke("saveMetaData", _output.create_input_stream(),
                                     VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
                    _input = _result_output.create_input_stream();
                    int _result = _input.read_long();
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).normalCompletion();
                    }
                    return _result;
                } catch (RuntimeException re) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(re);
                    }
                    throw re;
                } catch (Error err) {
                    if (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt) _so).exceptionalCompletion(err);
                    }
                    throw err;
                }
            } finally {
                _servant_postinvoke(_so);
                _releaseReply(_input);
            }
        }
        try {
            try {
                int _ret = _self.saveMetaData(seriesID, filename);
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).normalCompletion();
                }
                return _ret;
            } catch (RuntimeException re) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(re);
                }
                throw re;
            } catch (Error err) {
                if (_so instanceof ServantObjectExt) {
                    ((ServantObjectExt) _so).exceptionalCompletion(err);
                }
                throw err;
            }
        } finally {
            _servant_postinvoke(_so);
        }
    }

    /**
     * Loads a class by name for the static initializer. A missing class becomes
     * NoClassDefFoundError with the ClassNotFoundException as its cause; any other throwable from
     * Class.forName passes through unchanged.
     */
    static Class classForName(String className) {
        try {
            try {
                // Class.forName(String) uses the class loader that defined this stub, so the named
                // class must be visible to that loader.
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // initCause returns Throwable, a checked type, so the compiler would reject this
                // throw alone; the outer catch takes it and rethrow throws the same
                // NoClassDefFoundError object on.
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            // rethrow never returns normally; writing throw before it tells the compiler this
            // method cannot fall through without a value.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased at run time and T is inferred as RuntimeException at the call site,
     * so any throwable, checked ones included, leaves unwrapped without a throws clause on the
     * caller.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Qualified with the class name because a simple-name read of a static field declared
        // further down would be a forward-reference compile error; since cachedOpsClass has no
        // initializer of its own, nothing later in class initialisation overwrites the value set
        // here.
        if (_CorbaInterfaceStub.cachedOpsClass == null) {
            // Loaded by fully qualified name; if the class is absent, the NoClassDefFoundError
            // from classForName aborts class initialisation.
            _CorbaInterfaceStub.cachedOpsClass =
                    classForName("com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfaceOperations");
        }
        // The final field is assigned exactly once, from the cached class just resolved.
        _opsClass = _CorbaInterfaceStub.cachedOpsClass;
        // Repository id in the IDL form prefix, slash-separated scoped name, then version 1.0; it
        // identifies the interface to the ORB and has to match the id the server side uses.
        __ids = (new String[] {"IDL:com/dranora/ortho/extend/adapters/pathspeed/CorbaInterface:1.0"});
    }

    /**
     * Package-visible holder for the resolved operations class, filled by the static initializer
     * above and copied into _opsClass there.
     */
    static Class cachedOpsClass;
}
