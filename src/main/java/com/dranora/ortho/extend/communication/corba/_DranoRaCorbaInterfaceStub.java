/*
 * Implements a client-side proxy for eight remote operations, and each one follows the same
 * two-path pattern inside a retry loop. When the target object is not in this process, it marshals
 * a request, sends it, and unmarshals the single return value; a RemarshalException restarts the
 * loop. When the object is local, the stub asks the ORB for the servant and calls it directly
 * through the operations interface, or, failing that cast, drives the servant's InvokeHandler
 * through in-memory streams. Every local path ends with _servant_postinvoke, and ServantObjectExt
 * servants also get a completion notice. The static _opsClass, resolved once during class
 * initialization, is the servant type requested on every local dispatch.
 */
package com.dranora.ortho.extend.communication.corba;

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
 * Client-side stub for DranoRaCorbaInterface. Every operation either marshals a request to a
 * remote object or, when the object is in the same process, calls the servant directly. No
 * operation declares user exceptions, so any application exception from the server is reported as
 * a CORBA UNKNOWN system exception.
 */
public class _DranoRaCorbaInterfaceStub extends ObjectImpl implements DranoRaCorbaInterface {
	/**
	 * Repository IDs reported by _ids; holds a single entry naming the interface this stub
	 * implements.
	 */
	private static String[] __ids = new String[]{"IDL:com/dranora/ortho/extend/communication/corba/DranoRaCorbaInterface:1.0"};

	/**
	 * Returns the shared static array itself rather than a copy, so any change a caller makes to
	 * it is seen by every stub instance.
	 */
	public String[] _ids() {
		return __ids;
	}

	/**
	 * Takes no arguments and returns the boolean from the remote reply or from the local servant;
	 * the other operations below repeat this exact structure with a different name and payload.
	 */
	public boolean newImageDataReady() {
		DranoRaCorbaInterfaceOperations _self;
		ServantObject _so;
		// Leaves only by a return, a throw, or the break once a local servant is obtained;
		// _is_local is re-evaluated on every pass, so a retried call can switch between the remote
		// and local branches.
		while (true) {
			if (!_is_local()) {
				OutputStream _output = null;
				InputStream _input = null;
				try {
					// The second argument of _request marks the call as two-way, so _invoke below
					// blocks until a reply arrives; with no parameters, nothing is written into
					// the request stream.
					_output = _request("newImageDataReady", true);
					// The returned reply stream is positioned at the result, which for this
					// operation is one boolean.
					_input = _invoke(_output);
					boolean _result = _input.read_boolean();
					return _result;
				} catch (ApplicationException _exception) {
					_exception.getInputStream();
					// No user exceptions are declared, so the repository ID is only copied into
					// the message; an ID of "IDL:X:1.0" yields "Unexpected User Exception:
					// IDL:X:1.0".
					String _exception_id = _exception.getId();
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
					// Runs on every exit from the try, including the successful return; _input is
					// still null when _request or _invoke threw before a reply existed.
					_releaseReply(_input);
				}
				// Reached only after a RemarshalException was swallowed, so the request is rebuilt
				// from scratch on the next pass.
				continue;
			}
			_self = null;
			// A null result means the ORB will not hand out a local servant of type _opsClass; the
			// loop then goes round again and checks _is_local afresh.
			_so = _servant_preinvoke("newImageDataReady", _opsClass);
			if (_so != null) {
				break;
			}
		}
		try {
			// Succeeds when the servant implements the operations interface; if it does not, the
			// catch block dispatches through the servant's InvokeHandler instead and always
			// returns or throws, so execution reaches the direct call only after a successful
			// cast.
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				// An empty request stream, since this operation has no parameters; it is converted
				// to an input stream for the servant to read.
				_output = _orb().create_output_stream();
				// These two fresh streams are passed into the response handler the servant's
				// _invoke receives, and that handler builds the reply.
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				// If the servant is not an InvokeHandler either, this cast throws
				// ClassCastException, a RuntimeException, which the handler below reports through
				// exceptionalCompletion and rethrows.
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("newImageDataReady", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				// The servant's returned stream holds the marshalled reply, which is read back
				// exactly as a remote reply would be.
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				// Only ServantObjectExt instances receive completion callbacks; a plain
				// ServantObject gets just the postinvoke in the finally block.
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				// Pairs with the _servant_preinvoke that produced _so, and runs after the return
				// value has been computed or an exception raised.
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			// Direct in-process call with no marshalling at all, so the result object reaches the
			// caller as the servant returned it.
			boolean _ret = _self.newImageDataReady();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			// Exceptions from the servant are not converted to CORBA exceptions on this path; the
			// caller sees the servant's own RuntimeException.
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			// Releases the servant on every exit, whether the direct call returned normally or
			// threw.
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same remote-or-local dispatch as newImageDataReady, under the operation name "show" with a
	 * boolean result.
	 */
	public boolean show() {
		DranoRaCorbaInterfaceOperations _self;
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
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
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
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("show", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			boolean _ret = _self.show();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same dispatch pattern as newImageDataReady, under the operation name "hide"; the name string
	 * must stay identical in _request, _servant_preinvoke and _invoke, since it is the key by
	 * which the server-side operation is selected in the remote and InvokeHandler paths.
	 */
	public boolean hide() {
		DranoRaCorbaInterfaceOperations _self;
		ServantObject _so;
		while (true) {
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
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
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
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("hide", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			boolean _ret = _self.hide();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same dispatch pattern under the name "anyImagesDirty"; no arguments are sent and the single
	 * boolean in the reply is returned.
	 */
	public boolean anyImagesDirty() {
		DranoRaCorbaInterfaceOperations _self;
		ServantObject _so;
		while (true) {
			if (!_is_local()) {
				OutputStream _output = null;
				InputStream _input = null;
				try {
					_output = _request("anyImagesDirty", true);
					_input = _invoke(_output);
					boolean _result = _input.read_boolean();
					return _result;
				} catch (ApplicationException _exception) {
					_exception.getInputStream();
					String _exception_id = _exception.getId();
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
					_releaseReply(_input);
				}
				continue;
			}
			_self = null;
			_so = _servant_preinvoke("anyImagesDirty", _opsClass);
			if (_so != null) {
				break;
			}
		}
		try {
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("anyImagesDirty", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			boolean _ret = _self.anyImagesDirty();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same dispatch pattern under the name "logout", with a boolean result and no parameters.
	 */
	public boolean logout() {
		DranoRaCorbaInterfaceOperations _self;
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
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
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
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("logout", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			boolean _ret = _self.logout();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same dispatch pattern under the name "quit", with a boolean result and no parameters.
	 */
	public boolean quit() {
		DranoRaCorbaInterfaceOperations _self;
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
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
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
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("quit", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			boolean _ret = _self.quit();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same dispatch pattern as the boolean operations, except that the reply carries a string,
	 * read with read_string on both the remote and the InvokeHandler path.
	 */
	public String getCurrentExamID() {
		DranoRaCorbaInterfaceOperations _self;
		ServantObject _so;
		while (true) {
			if (!_is_local()) {
				OutputStream _output = null;
				InputStream _input = null;
				try {
					_output = _request("getCurrentExamID", true);
					_input = _invoke(_output);
					// Reading a type other than the one the server wrote would misinterpret the
					// reply bytes, so this read must match the reply type the server writes for
					// this operation.
					String _result = _input.read_string();
					return _result;
				} catch (ApplicationException _exception) {
					_exception.getInputStream();
					String _exception_id = _exception.getId();
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
					_releaseReply(_input);
				}
				continue;
			}
			_self = null;
			_so = _servant_preinvoke("getCurrentExamID", _opsClass);
			if (_so != null) {
				break;
			}
		}
		try {
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("getCurrentExamID", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				String _result = _input.read_string();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			String _ret = _self.getCurrentExamID();
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The one operation with a parameter: userName is marshalled into the request on the remote
	 * and InvokeHandler paths and passed by reference on the direct path.
	 */
	public boolean setUser(String userName) {
		DranoRaCorbaInterfaceOperations _self;
		ServantObject _so;
		while (true) {
			if (!_is_local()) {
				OutputStream _output = null;
				InputStream _input = null;
				try {
					_output = _request("setUser", true);
					// The argument goes in after _request has written the request header and
					// before _invoke sends it; writing it after the send would leave the server
					// with an empty argument list.
					_output.write_string(userName);
					_input = _invoke(_output);
					boolean _result = _input.read_boolean();
					return _result;
				} catch (ApplicationException _exception) {
					_exception.getInputStream();
					String _exception_id = _exception.getId();
					throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				} catch (RemarshalException _exception) {
				} finally {
					_releaseReply(_input);
				}
				// A remarshal rebuilds the request, so userName is written again on the next pass
				// rather than reused from the discarded stream.
				continue;
			}
			_self = null;
			_so = _servant_preinvoke("setUser", _opsClass);
			if (_so != null) {
				break;
			}
		}
		try {
			_self = (DranoRaCorbaInterfaceOperations)_so.servant;
		} catch (ClassCastException ce) {
			OutputStream _output = null;
			InputStream _input = null;
			try {
				_output = _orb().create_output_stream();
				OutputStream _response_output = _orb().create_output_stream();
				OutputStream _response_ex_output = _orb().create_output_stream();
				// Must be written before create_input_stream on the next line, because the servant
				// reads its arguments from that derived input stream.
				_output.write_string(userName);
				OutputStream _result_output = ((InvokeHandler)_so.servant)._invoke("setUser", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));
				_input = _result_output.create_input_stream();
				boolean _result = _input.read_boolean();
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).normalCompletion();
				}
				return _result;
			} catch (RuntimeException re) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(re);
				}
				throw re;
			} catch (Error err) {
				if (_so instanceof ServantObjectExt) {
					((ServantObjectExt)_so).exceptionalCompletion(err);
				}
				throw err;
			} finally {
				_servant_postinvoke(_so);
				_releaseReply(_input);
			}
		}
		try {
			// The caller's String object itself reaches the servant here, unlike the remote path
			// where only its marshalled characters are sent.
			boolean _ret = _self.setUser(userName);
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).normalCompletion();
			}
			return _ret;
		} catch (RuntimeException re) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(re);
			}
			throw re;
		} catch (Error err) {
			if (_so instanceof ServantObjectExt) {
				((ServantObjectExt)_so).exceptionalCompletion(err);
			}
			throw err;
		} finally {
			_servant_postinvoke(_so);
		}
	}

	// Lazily resolved operations interface class, used for local servant dispatch
	static Class opsClassCache;

	/**
	 * Turns the checked ClassNotFoundException into an Error, keeping the original as its cause,
	 * so the helper can be used in a static field initializer, where checked exceptions cannot be
	 * thrown.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * During class initialization opsClassCache still holds its default null, so the class is
	 * loaded by name and stored in both fields; a missing class fails initialization of this stub
	 * with NoClassDefFoundError.
	 */
	public static final Class _opsClass = opsClassCache == null ? (opsClassCache = classForName("com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations")) : opsClassCache;
}
