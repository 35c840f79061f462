/*
 * Client-side proxy for a patient-record object with six string fields, each with a setter that
 * can raise PatientDetailsAlreadySet and a getter that takes no arguments. Every operation runs in
 * a retry loop that first asks whether the target servant is in the same process. If it is not,
 * the arguments are marshalled into a request, sent with _invoke, and the reply is decoded. If it
 * is, the servant comes from _servant_preinvoke and is called directly, or driven through
 * in-memory streams when it only implements InvokeHandler. Each local call is bracketed by
 * _servant_preinvoke and _servant_postinvoke, and each remote reply stream is released in a
 * finally block.
 */
package com.dranora.ortho.api.corba;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.portable.ServantObjectExt;

/**
 * Inheriting ObjectImpl supplies the delegate-backed helpers used below (_request, _invoke,
 * _is_local, _servant_preinvoke, _orb, _releaseReply). All fields declared here are static, so the
 * stub keeps no per-instance state of its own.
 */
public class _PatientInfoStub extends ObjectImpl
    implements PatientInfo
{
  /**
   * Resolved during class initialisation. patientInfoOperationsClass has no initializer and is
   * still null here, so loadClass fills it and both fields end up holding the same Class object. A
   * missing PatientInfoOperations class therefore surfaces as NoClassDefFoundError when the stub
   * class is first initialised, not on the first remote call.
   */
  public static final Class _opsClass = (_PatientInfoStub.patientInfoOperationsClass == null) ? (patientInfoOperationsClass = loadClass("com.dranora.ortho.api.corba.PatientInfoOperations")) : _PatientInfoStub.patientInfoOperationsClass;

  /**
   * Single repository ID reported by _ids. The ORB uses it when checking what type an object
   * reference supports, so its text has to match the ID the target object advertises.
   */
  private static String[] __ids = {
    "IDL:com/dranora/ortho/api/corba/PatientInfo:1.0"
  };

  /**
   * Returns the static array itself rather than a copy, so every caller shares one instance.
   */
  public String[] _ids() {
    return __ids;
  }

  /**
   * Sends the patient identifier to the target. PatientDetailsAlreadySet is the only user
   * exception decoded back into a Java exception; any other reported user exception becomes CORBA
   * UNKNOWN. The loop is left only by return or throw.
   */
  public void setPatientID(String patientID)
    throws PatientDetailsAlreadySet
  {
    // _is_local is re-evaluated on every pass. A retry after a RemarshalException, or after a
    // refused local dispatch, can therefore take the other branch the second time round.
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // Passing true requests a two-way call, so _invoke below blocks until the reply or a
          // reported exception arrives. The argument must be written after _request and before
          // _invoke, because the request stream is sent as it stands at that point.
          _output = _request("setPatientID", true);
          _output.write_string(patientID);

          // A void operation's reply carries no body. _input is still kept so the finally block
          // can hand it to _releaseReply. On the exception paths it is still null when passed on.
          _input = _invoke(_output);
          return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          // The ID names the user exception the server reported. Comparing it with the helper's ID
          // decides whether the body can be read back as PatientDetailsAlreadySet.
          String _exception_id = _exception.getId();
          _exception.getInputStream();
          if (_exception_id.equals(PatientDetailsAlreadySetHelper.id())) {
            // The helper unmarshals the exception from the reply stream, and it is rethrown as the
            // checked exception this method declares.
            throw PatientDetailsAlreadySetHelper.read(_exception.getInputStream());
          }

          // Any other user-exception ID cannot be decoded here and is reported as the unchecked
          // UNKNOWN with the ID in its message. For example, an ID that differs from
          // PatientDetailsAlreadySetHelper.id() never reaches the caller as a checked exception. A
          // RemarshalException, caught just below with an empty handler, instead falls out of the
          // try so the loop resends the whole request.
          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          // Runs on success, on every throw and before a remarshal retry, so each pass gives its
          // reply stream back before the method exits or loops.
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Asks the ORB for a collocated servant able to serve the PatientInfoOperations methods.
        // Once a non-null ServantObject is returned, the finally blocks below always pair it with
        // _servant_postinvoke.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPatientID", _opsClass);
        // No servant was handed out for a direct call, so nothing has been invoked yet. The method
        // goes round the loop and tests _is_local again.
        if (_so == null) {
          continue;
        }
        try {
          // A servant that does not implement PatientInfoOperations makes this cast fail, which
          // selects the stream-based dispatch in the catch block. _self is used only after the
          // cast has succeeded.
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            // Without a typed servant, the call is emulated in memory. The argument is written to
            // a fresh ORB output stream and re-read as the servant's input, while two further
            // streams collect a normal or an exceptional response.
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            _output.write_string(patientID);
            // The servant is cast to InvokeHandler and dispatched by operation name, the same
            // entry point an incoming request reaches. The returned stream holds whatever reply
            // the servant wrote.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPatientID", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // ServantObjectExt is optional. When the ServantObject implements it, it is told
            // whether the dispatch ended normally, or, in the catch blocks, which Throwable ended
            // it, and that Throwable is then rethrown unchanged.
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            // On every exit from this branch, postinvoke pairs with the earlier preinvoke, and
            // then the reply stream, possibly still null, is released.
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
          // A void result needs nothing read from the reply, so this branch returns without
          // reaching the typed call below.
          return;
        } try {
          try {
            // Direct Java call on the collocated servant. The String is passed to the servant's
            // method with no marshalling step.
            _self.setPatientID(patientID);
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (PatientDetailsAlreadySet _exception) {
            // The servant's domain exception is reported as an exceptional completion and rethrown
            // unchanged. This is the same exception type the remote branch produces through the
            // helper.
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(_exception);
            throw _exception;
          }
          catch (RuntimeException re) {
            // Unchecked exceptions and errors get the same completion report, so the optional
            // extension sees every way the call can end.
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          // Releases the servant obtained from _servant_preinvoke whichever way the typed call
          // ended, including the checked exception path.
          _servant_postinvoke(_so);
        }
        return;
      }
  }

  /**
   * Same dispatch shape as setPatientID, applied to the patient name. It has one string argument,
   * and PatientDetailsAlreadySet is its only decoded user exception.
   */
  public void setPatientName(String patientName)
    throws PatientDetailsAlreadySet
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // The operation name string selects the server-side method. It must be identical to the
          // name passed to _servant_preinvoke and to the InvokeHandler dispatch further down, or
          // the three paths would reach different operations.
          _output = _request("setPatientName", true);
          _output.write_string(patientName);

          _input = _invoke(_output);
          return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();
          // Checked against the same helper ID as in setPatientID, so a rejected second assignment
          // of the name arrives as the same checked exception type.
          if (_exception_id.equals(PatientDetailsAlreadySetHelper.id())) {
            throw PatientDetailsAlreadySetHelper.read(_exception.getInputStream());
          }

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Local branch: a null answer loops back, as in the other setters.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPatientName", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            _output.write_string(patientName);
            // The name travels through an in-memory stream only when the servant lacks
            // PatientInfoOperations. A servant that has it is called directly further down.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPatientName", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
          return;
        } try {
          try {
            // Typed collocated call. Whatever the servant throws passes through the catch blocks
            // below and is rethrown after the completion report.
            _self.setPatientName(patientName);
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (PatientDetailsAlreadySet _exception) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(_exception);
            throw _exception;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
  }

  /**
   * Stores the date of birth as an opaque string. The stub itself does no parsing or validation
   * and forwards the value as written.
   */
  public void setPatientDOB(String patientDOB)
    throws PatientDetailsAlreadySet
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // Two-way request for setPatientDOB, with the one string argument marshalled next.
          _output = _request("setPatientDOB", true);
          _output.write_string(patientDOB);

          _input = _invoke(_output);
          return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();
          // Only a PatientDetailsAlreadySet ID is turned back into a checked exception. Any other
          // ID ends in UNKNOWN two lines below.
          if (_exception_id.equals(PatientDetailsAlreadySetHelper.id())) {
            throw PatientDetailsAlreadySetHelper.read(_exception.getInputStream());
          }

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // If the servant is not available for a direct call, the loop retries rather than falling
        // through with a null _so.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPatientDOB", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            _output.write_string(patientDOB);
            // Stream-based local dispatch carrying the date-of-birth string written just above.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPatientDOB", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
          return;
        } try {
          try {
            // Direct call on a servant that implements PatientInfoOperations. The finally block
            // below runs _servant_postinvoke afterwards.
            _self.setPatientDOB(patientDOB);
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (PatientDetailsAlreadySet _exception) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(_exception);
            throw _exception;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
  }

  /**
   * Gender setter with the same remote, collocated and stream-dispatch paths as the other setters.
   * Its only declared failure is PatientDetailsAlreadySet.
   */
  public void setPatientGender(String patientGender)
    throws PatientDetailsAlreadySet
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // Remote path: request, one string written, then _invoke. The method returns as soon as
          // the reply arrives because no result is expected.
          _output = _request("setPatientGender", true);
          _output.write_string(patientGender);

          _input = _invoke(_output);
          return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();
          if (_exception_id.equals(PatientDetailsAlreadySetHelper.id())) {
            throw PatientDetailsAlreadySetHelper.read(_exception.getInputStream());
          }

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Collocation lookup keyed by this operation's name and the shared _opsClass.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPatientGender", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            _output.write_string(patientGender);
            // Emulated dispatch through InvokeHandler when the cast to PatientInfoOperations
            // failed.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPatientGender", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
          return;
        } try {
          try {
            // Typed local call for gender. Its exceptions are reported to ServantObjectExt before
            // being rethrown.
            _self.setPatientGender(patientGender);
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (PatientDetailsAlreadySet _exception) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(_exception);
            throw _exception;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
  }

  /**
   * Reference setter following the same three-way dispatch as the other setters.
   */
  public void setPatientReference(String patientReference)
    throws PatientDetailsAlreadySet
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // The argument is marshalled as a CORBA string after the request header created here.
          _output = _request("setPatientReference", true);
          _output.write_string(patientReference);

          _input = _invoke(_output);
          return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();
          if (_exception_id.equals(PatientDetailsAlreadySetHelper.id())) {
            // A matching ID is read back through the helper; anything else becomes UNKNOWN.
            throw PatientDetailsAlreadySetHelper.read(_exception.getInputStream());
          }

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Preinvoke for setPatientReference; a null result sends control back to the _is_local
        // test.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPatientReference", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            _output.write_string(patientReference);
            // In-memory dispatch of the reference string to an InvokeHandler servant.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPatientReference", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
          return;
        } try {
          try {
            // Direct collocated call, bracketed by the preinvoke above and the postinvoke in the
            // finally block.
            _self.setPatientReference(patientReference);
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (PatientDetailsAlreadySet _exception) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(_exception);
            throw _exception;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
  }

  /**
   * Notes setter, the last of the six setters, with the same retry loop and exception mapping.
   */
  public void setPatientNotes(String patientNotes)
    throws PatientDetailsAlreadySet
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // Two-way request named setPatientNotes carrying one string argument.
          _output = _request("setPatientNotes", true);
          _output.write_string(patientNotes);

          _input = _invoke(_output);
          return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();
          if (_exception_id.equals(PatientDetailsAlreadySetHelper.id())) {
            throw PatientDetailsAlreadySetHelper.read(_exception.getInputStream());
          }

          // Unknown user-exception IDs are surfaced as UNKNOWN rather than dropped.
          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Collocated lookup for the notes setter; the servant must offer _opsClass's methods for
        // the typed path.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPatientNotes", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            _output.write_string(patientNotes);
            // Stream-based dispatch when the servant is only an InvokeHandler.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPatientNotes", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
          return;
        } try {
          try {
            // Typed call on the collocated servant for the notes value.
            _self.setPatientNotes(patientNotes);
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
          }
          catch (PatientDetailsAlreadySet _exception) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(_exception);
            throw _exception;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
        return;
      }
  }

  /**
   * Reads the patient identifier. No user exceptions are declared, so any ApplicationException is
   * converted to UNKNOWN. The loop exits only by returning the string or throwing.
   */
  public String getPatientID()
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          // No arguments follow the request header; the operation name alone identifies what is
          // wanted.
          _output = _request("getPatientID", true);

          _input = _invoke(_output);
          // The reply body is one string. It is read inside the try, so the finally block releases
          // the stream only after it has been consumed.
          String _result = _input.read_string();
          return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();

          // With no declared user exceptions, every ApplicationException maps to UNKNOWN. A
          // RemarshalException, caught next, loops and resends instead.
          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // A null result from preinvoke causes another pass of the loop, as in the setters.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPatientID", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            // No arguments are written, so the servant reads from an empty input stream built from
            // _output.
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("getPatientID", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // The result is read from the stream the servant produced before normalCompletion is
            // signalled. The finally block releases that stream only afterwards, because return
            // runs after finally completes.
            String _result = _input.read_string();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _result;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
        } try {
          try {
            // Typed collocated call. The returned String is handed to the caller as the servant
            // returned it, with no marshalling.
            String _ret = _self.getPatientID();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _ret;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
      }
  }

  /**
   * Reads the patient name through the same remote or collocated paths as getPatientID.
   */
  public String getPatientName()
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          _output = _request("getPatientName", true);

          _input = _invoke(_output);
          // Exactly one string is read from the reply before the finally block releases it.
          String _result = _input.read_string();
          return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Preinvoke for the name getter, paired with the postinvoke in whichever finally block
        // runs.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPatientName", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("getPatientName", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // Result taken from the emulated reply of the InvokeHandler servant.
            String _result = _input.read_string();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _result;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
        } try {
          try {
            // Direct read from a servant that implements PatientInfoOperations.
            String _ret = _self.getPatientName();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _ret;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
      }
  }

  /**
   * Reads the date of birth exactly as the target stores it, as an unparsed string.
   */
  public String getPatientDOB()
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          _output = _request("getPatientDOB", true);

          _input = _invoke(_output);
          // One string result is unmarshalled from the reply.
          String _result = _input.read_string();
          return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Collocation check for getPatientDOB; null leads to another loop pass.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPatientDOB", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("getPatientDOB", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // Reads the string written by the servant's InvokeHandler dispatch.
            String _result = _input.read_string();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _result;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
        } try {
          try {
            // Typed local call, with completion reported before the value is returned.
            String _ret = _self.getPatientDOB();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _ret;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
      }
  }

  /**
   * Gender getter with no declared user exceptions and the usual three dispatch paths.
   */
  public String getPatientGender()
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          _output = _request("getPatientGender", true);

          _input = _invoke(_output);
          // One string read from the two-way reply.
          String _result = _input.read_string();
          return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Preinvoke for the gender getter.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPatientGender", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("getPatientGender", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // Value taken from the in-memory reply stream.
            String _result = _input.read_string();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _result;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
        } try {
          try {
            // Direct collocated read of the gender string.
            String _ret = _self.getPatientGender();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _ret;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
      }
  }

  /**
   * Reference getter, with behaviour identical in structure to the other getters.
   */
  public String getPatientReference()
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          _output = _request("getPatientReference", true);

          _input = _invoke(_output);
          // One string read from the reply, released afterwards by the finally block.
          String _result = _input.read_string();
          return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Collocation lookup; a null result retries the loop.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPatientReference", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("getPatientReference", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // Result read from the InvokeHandler's output before postinvoke runs.
            String _result = _input.read_string();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _result;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
        } try {
          try {
            // Direct call on the typed servant.
            String _ret = _self.getPatientReference();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _ret;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
      }
  }

  /**
   * Notes getter, the last of the six getters.
   */
  public String getPatientNotes()
  {
    while (true) if (!_is_local())
      {
        org.omg.CORBA.portable.OutputStream _output = null;
        org.omg.CORBA.portable.InputStream _input = null;
        try
        {
          _output = _request("getPatientNotes", true);

          _input = _invoke(_output);
          // Single string result read from the remote reply.
          String _result = _input.read_string();
          return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
          String _exception_id = _exception.getId();
          _exception.getInputStream();

          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _exception_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
        } finally {
          _releaseReply(_input);
        }
      } else {
        PatientInfoOperations _self = null;
        // Preinvoke for getPatientNotes.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getPatientNotes", _opsClass);
        if (_so == null) {
          continue;
        }
        try {
          _self = (PatientInfoOperations)_so.servant;
        } catch (ClassCastException ce) {
          org.omg.CORBA.portable.OutputStream _output = null;
          org.omg.CORBA.portable.InputStream _input = null;
          try {
            _output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _response_ex_output = _orb().create_output_stream();
            org.omg.CORBA.portable.OutputStream _result_output = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("getPatientNotes", _output.create_input_stream(), VBResponseHandler.getResponseHandler(_response_output, _response_ex_output));

            _input = _result_output.create_input_stream();
            // Reads the notes value from the emulated reply stream.
            String _result = _input.read_string();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _result;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          } finally {
            _servant_postinvoke(_so);
            _releaseReply(_input);
          }
        } try {
          try {
            // Direct collocated read of the notes string, reported as a normal completion before
            // return.
            String _ret = _self.getPatientNotes();
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).normalCompletion();
            return _ret;
          }
          catch (RuntimeException re) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(re);
            throw re;
          }
          catch (Error err) {
            if (_so instanceof ServantObjectExt)
              ((ServantObjectExt)_so).exceptionalCompletion(err);
            throw err;
          }
        } finally {
          _servant_postinvoke(_so);
        }
      }
  }

  /**
   * Holds the loaded PatientInfoOperations Class. It is filled in once by _opsClass's initializer.
   */
  static Class patientInfoOperationsClass;

  /**
   * Resolves a class by fully qualified name. A ClassNotFoundException is rethrown as
   * NoClassDefFoundError with the original exception attached as its cause, so callers only ever
   * see an Error.
   */
  static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); } }
}
