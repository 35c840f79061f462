/*
 * Client-side proxy for a remote Image object: each of its seven operations picks one of three
 * routes to the implementation. When _is_local() reports a co-located servant, the call goes
 * straight to it through ImageOperations. If that servant only offers InvokeHandler, the call
 * instead makes an in-memory marshal and unmarshal round trip. Otherwise a request is written with
 * _request, sent with _invoke and its reply read back. Every local route brackets the call between
 * _servant_preinvoke and _servant_postinvoke and reports the outcome to a ServantObjectExt; every
 * remote route releases the reply in finally and reruns the whole method on RemarshalException.
 */
package com.dranora.ortho.api.corba;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

/**
 * Client stub for Image. Co-located calls go straight to the servant, or through its
 * InvokeHandler when the servant does not implement ImageOperations; remote calls are
 * marshalled and retried on RemarshalException.
 */
public class _ImageStub extends ObjectImpl implements Image {

    /**
     * No state is set here; every operation relies on the inherited ObjectImpl methods such as
     * _is_local, _request and _invoke, which act through the object's delegate.
     */
    public _ImageStub() {
    }

    /**
     * Returns the repository ids this reference supports, a one-element array naming the Image
     * interface at version 1.0; it hands back the shared static array itself, so a caller that
     * changes it changes it for every stub.
     */
    public String[] _ids() {
        return __ids;
    }

    /**
     * setName sends the new name as a single CORBA string and returns nothing; the routing pattern
     * here is repeated by every operation below, differing only in arguments, result and declared
     * exceptions.
     */
    public void setName(String name) {
        // True when the servant lives in this process, in which case no network request is built
        // at all.
        if (_is_local()) {
            ImageOperations _self = null;
            // Asks the ORB for the servant, passing _opsClass as the expected type; a non-null
            // result must be paired with _servant_postinvoke, which every branch below does in a
            // finally block.
            ServantObject _so = _servant_preinvoke("setName", _opsClass);
            // A null ServantObject means no local servant can take this call; re-entering setName
            // evaluates _is_local() again rather than going on with no servant.
            if (_so == null) {
                setName(name);
                return;
            }
            try {
                // The cast succeeds when the servant implements ImageOperations, which selects the
                // direct-call block further down; a ClassCastException selects the stream-based
                // block instead.
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                // Route for a servant that only dispatches through InvokeHandler: the argument is
                // marshalled into an in-memory stream just as on the wire, so the servant decodes
                // it with its usual dispatch code.
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                    // Two more fresh streams from the ORB go only into
                    // VBResponseHandler.getResponseHandler, which builds the response handler that
                    // _invoke receives; this method does not read them afterwards.
                    OutputStream _output0 = _orb().create_output_stream(); 
                    OutputStream _output1 = _orb().create_output_stream();
                    _output.write_string(name);
                    // The operation name is the string the servant's _invoke dispatches on, and
                    // the stream it returns holds the reply; for setName the reply carries no
                    // result, so it is only turned into an input stream.
                    _output = ( (InvokeHandler)_so.servant )._invoke("setName", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    // A ServantObjectExt, when present, is told whether the call ended normally or
                    // with which throwable, before postinvoke in finally lets go of the servant.
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    // Postinvoke runs before _releaseReply, and _input is still null when the
                    // throw came before the reply stream was created.
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                // Direct route: the caller's String is handed to the servant with no marshalling
                // at all.
                _self.setName( name);
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            // Remote route: _request opens a "setName" request with response-expected set to true,
            // so _invoke waits for the reply even though no value comes back.
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("setName", true);
                _output.write_string(name);
                // _invoke sends the request and blocks for the reply; a user exception raised by
                // the server arrives as ApplicationException, and a request the ORB wants resent
                // arrives as RemarshalException.
                _input = _invoke(_output);
                return;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                // setName declares no user exceptions, so any ApplicationException becomes CORBA
                // UNKNOWN whose message is "Unexpected User Exception: " followed by the reply's
                // repository id.
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                // RemarshalException asks for the request to be sent again, such as after a
                // forward to another location; the method calls itself, which builds a fresh
                // request from the same argument.
                setName(name);
                return;
            } finally {
                // Hands the reply stream back to the ORB whether the call returned or threw;
                // _input stays null when _invoke did not return normally.
                _releaseReply(_input);
            }
        }
    }

    /**
     * setID follows the setName pattern exactly, with the ID string as its only argument and
     * "setID" as the operation name.
     */
    public void setID(String ID) {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("setID", _opsClass);
            if (_so == null) {
                // Same null-servant re-entry as in setName, so locality is checked again before
                // any servant is used.
                setID(ID);
                return;
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _output0 = _orb().create_output_stream(); 
                    OutputStream _output1 = _orb().create_output_stream();
                    _output.write_string(ID);
                    _output = ( (InvokeHandler)_so.servant )._invoke("setID", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                _self.setID( ID);
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                // The server reads arguments in the order they are written, so the request holds
                // only the operation name's header and then this one string.
                _output = _request("setID", true);
                _output.write_string(ID);
                _input = _invoke(_output);
                return;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                setID(ID);
                return;
            } finally {
                _releaseReply(_input);
            }
        }
    }

    /**
     * getName takes no arguments and returns a string; on every route the result is in a local
     * before the finally block runs, so postinvoke and release cannot change what is returned.
     */
    public String getName() {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("getName", _opsClass);
            if (_so == null) {
                // With no servant available, the method re-enters itself and returns whatever that
                // nested call yields.
                return getName();
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    // Nothing is written to this stream because getName has no parameters; an
                    // empty input stream is still passed to _invoke.
                    _output = _orb().create_output_stream();
                OutputStream _output0 = _orb().create_output_stream(); 
                OutputStream _output1 = _orb().create_output_stream();
                    _output = ( (InvokeHandler)_so.servant )._invoke("getName", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    // The string is read from the reply before completion is reported, so a
                    // failure while unmarshalling takes the RuntimeException branch and is
                    // reported as exceptional.
                    String _result = _input.read_string();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return _result;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                // Direct route: the servant's String comes back without passing through any
                // stream.
                String __result = _self.getName();
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return __result;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("getName", true);
                _input = _invoke(_output);
                // The reply body holds just the one string, read before finally releases the
                // stream.
                String __result = _input.read_string();
                return __result;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                // The retry's return value is passed straight back, so the caller gets the result
                // of the resent request.
                return getName();

            } finally {
                _releaseReply(_input);
            }
        }
    }

    /**
     * getID mirrors getName: no arguments, one string read from the reply, and the same three
     * routes.
     */
    public String getID() {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("getID", _opsClass);
            if (_so == null) {
                return getID();
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                OutputStream _output0 = _orb().create_output_stream(); 
                OutputStream _output1 = _orb().create_output_stream();
                    _output = ( (InvokeHandler)_so.servant )._invoke("getID", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    // Read from the stream that _invoke returned, after it has been turned into an
                    // input stream.
                    String _result = _input.read_string();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return _result;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                String __result = _self.getID();
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return __result;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("getID", true);
                _input = _invoke(_output);
                // Read before the finally block returns the reply stream to the ORB.
                String __result = _input.read_string();
                return __result;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                return getID();

            } finally {
                _releaseReply(_input);
            }
        }
    }

    /**
     * loadImageFile sends one path string and is the only operation here with declared user
     * exceptions, FileDoesNotExist and PermissionDenied, which the direct and remote routes
     * rethrow as those checked exception types.
     */
    public void loadImageFile(String imagePath)
        throws FileDoesNotExist, PermissionDenied {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("loadImageFile", _opsClass);
            if (_so == null) {
                loadImageFile(imagePath);
                return;
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _output0 = _orb().create_output_stream(); 
                    OutputStream _output1 = _orb().create_output_stream();
                    // The path is the only value placed in the in-memory request.
                    _output.write_string(imagePath);
                    _output = ( (InvokeHandler)_so.servant )._invoke("loadImageFile", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                 _self.loadImageFile( imagePath);
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return;
            } catch (FileDoesNotExist _ex) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_ex);
                throw _ex;
            }  catch (PermissionDenied _ex) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_ex);
                throw _ex;
            }  catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("loadImageFile", true);
                _output.write_string(imagePath);
                _input = _invoke(_output);
                return;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                // The repository id of the server's user exception decides the Java type: a match
                // with FileDoesNotExistHelper.id() or PermissionDeniedHelper.id() unmarshals that
                // exception from the reply and throws it, and any other id becomes UNKNOWN naming
                // the id.
                if (_id.equals(FileDoesNotExistHelper.id())) {
                    throw FileDoesNotExistHelper.read(_ex.getInputStream());
                } else if (_id.equals(PermissionDeniedHelper.id())) {
                    throw PermissionDeniedHelper.read(_ex.getInputStream());
                } else {
                    throw new UNKNOWN("Unexpected User Exception: "+_id);
                }


            } catch (RemarshalException _rm) {
                // The resend starts from scratch with the same path; a declared exception raised
                // by the retried call passes out of this catch unchanged.
                loadImageFile(imagePath);
                return;
            } finally {
                _releaseReply(_input);
            }
        }
    }

    /**
     * loadImageHeader passes an ImageHeader value: ImageHeaderHelper marshals it on the two stream
     * routes, while the direct route hands the servant the caller's object.
     */
    public void loadImageHeader(ImageHeader header) {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("loadImageHeader", _opsClass);
            if (_so == null) {
                loadImageHeader(header);
                return;
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _output0 = _orb().create_output_stream(); 
                    OutputStream _output1 = _orb().create_output_stream();
                    // A null header is refused with BAD_PARAM before ImageHeaderHelper.write is
                    // reached; the direct route further down has no such test and passes the value
                    // on as given.
                    if (header == null) {
                        throw new BAD_PARAM( "Invalid array length");
                    }
                    // The header is written into the in-memory stream, which is then turned into
                    // the input the servant's _invoke decodes.
                    ImageHeaderHelper.write(_output, header);
                    _output = ( (InvokeHandler)_so.servant )._invoke("loadImageHeader", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                _self.loadImageHeader( header);
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("loadImageHeader", true);
                // Here the null test runs after _request has opened the request; the BAD_PARAM
                // matches neither catch clause, so it leaves the method once finally has released
                // the still-null reply.
                if (header == null) {
                    throw new BAD_PARAM( "Invalid array length");
                }
                ImageHeaderHelper.write(_output, header);
                _input = _invoke(_output);
                return;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                loadImageHeader(header);
                return;
            } finally {
                _releaseReply(_input);
            }
        }
    }

    /**
     * loadImageData sends a char array, marshalled by CharArrayHelper on the stream routes; the
     * direct route passes the caller's array reference itself, so only there can the servant touch
     * the caller's array.
     */
    public void loadImageData(char[] imageData) {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("loadImageData", _opsClass);
            if (_so == null) {
                loadImageData(imageData);
                return;
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _output0 = _orb().create_output_stream(); 
                    OutputStream _output1 = _orb().create_output_stream();
                    // The whole array is marshalled into the in-memory stream before dispatch.
                    CharArrayHelper.write(_output, imageData);
                    _output = ( (InvokeHandler)_so.servant )._invoke("loadImageData", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                _self.loadImageData( imageData);
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("loadImageData", true);
                // The array's contents make up the entire request body after the header.
                CharArrayHelper.write(_output, imageData);
                _input = _invoke(_output);
                return;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                // A resend marshals the entire array again from the caller's reference.
                loadImageData(imageData);
                return;
            } finally {
                _releaseReply(_input);
            }
        }
    }

    /**
     * imageScaled sends no arguments and returns a single boolean taken from the implementation.
     */
    public boolean imageScaled() {
        if (_is_local()) {
            ImageOperations _self = null;
            ServantObject _so = _servant_preinvoke("imageScaled", _opsClass);
            if (_so == null) {
                return imageScaled();
            }
            try {
                _self = (ImageOperations) _so.servant;
            } catch (ClassCastException _cce) {
                OutputStream _output = null;
                InputStream _input = null;
                try {
                    _output = _orb().create_output_stream();
                    OutputStream _output0 = _orb().create_output_stream(); 
                    OutputStream _output1 = _orb().create_output_stream();
                    _output = ( (InvokeHandler)_so.servant )._invoke("imageScaled", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_output0, _output1));
                    _input = _output.create_input_stream();
                    // The reply carries one boolean, read before completion is reported to
                    // ServantObjectExt.
                    boolean _result = _input.read_boolean();
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).normalCompletion();
                    return _result;
                } catch (RuntimeException _re) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_re);
                    throw _re;
                } catch (Error _err) {
                    if ((_so instanceof ServantObjectExt))
                        ((ServantObjectExt)_so).exceptionalCompletion(_err);
                    throw _err;
                } finally {
                    _servant_postinvoke(_so);
                    _releaseReply(_input);
                }
            }
            try {
                boolean __result = _self.imageScaled();
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).normalCompletion();
                return __result;
            } catch (RuntimeException _re) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_re);
                throw _re;
            } catch (Error _err) {
                if ((_so instanceof ServantObjectExt))
                    ((ServantObjectExt)_so).exceptionalCompletion(_err);
                throw _err;
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            OutputStream _output = null;
            InputStream _input = null;
            try {
                _output = _request("imageScaled", true);
                _input = _invoke(_output);
                // The remote reply is decoded with read_boolean, the only value in its body.
                boolean __result = _input.read_boolean();
                return __result;
            } catch (ApplicationException _ex) {
                _ex.getInputStream();
                String _id = _ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);

            } catch (RemarshalException _rm) {
                // As with the other operations that return a value, the resent call's result
                // becomes this call's result.
                return imageScaled();

            } finally {
                _releaseReply(_input);
            }
        }
    }


    /**
     * Evaluated once at class initialisation, when imageOperationsClass is still null, so
     * classForName loads ImageOperations by its full name and the result is stored in both fields;
     * if the class is absent, initialisation fails with NoClassDefFoundError.
     */
    public static final Class _opsClass = _ImageStub.imageOperationsClass == null ? (_ImageStub.imageOperationsClass = classForName("com.dranora.ortho.api.corba.ImageOperations")) : _ImageStub.imageOperationsClass;
    /**
     * The single entry names the IDL interface Image, version 1.0, in the
     * com/dranora/ortho/api/corba scope, and is what _ids() returns.
     */
    private static String __ids[] = {
        "IDL:com/dranora/ortho/api/corba/Image:1.0"
    };
    /**
     * Package-visible cache for the ImageOperations class, filled during the _opsClass initialiser
     * above.
     */
    static  Class imageOperationsClass;

    /**
     * Loads a class through Class.forName and converts the checked ClassNotFoundException into an
     * unchecked NoClassDefFoundError, which lets it be called from a static field initialiser.
     */
    static  Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // initCause returns Throwable, so the cast back to NoClassDefFoundError is what lets
            // the throw compile without a throws clause; the original exception stays available as
            // the cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }
}
