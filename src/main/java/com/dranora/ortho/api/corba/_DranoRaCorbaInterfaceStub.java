/*
 * Twelve operations of an exam, user and display service are exposed as ordinary Java methods,
 * each returning an Exam, User, Status, boolean or String decoded from CORBA streams. Two static
 * fields are shared by every call: _opsClass is passed to _servant_preinvoke so the ORB can check
 * the colocated servant's type, and __ids holds the repository id reported by _ids. On the local
 * path, each non-null result of _servant_preinvoke is paired with one _servant_postinvoke. The
 * remote path releases its reply stream in a finally block. A RemarshalException or a null
 * ServantObject is handled by calling the same method again with the same arguments.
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
 * Client-side stub for DranoRaCorbaInterface. Each operation takes one of three paths: a remote
 * GIOP request when the object is not local, a direct Java call when the colocated servant
 * implements DranoRaCorbaInterfaceOperations, or an in-process marshal and unmarshal through the
 * servant's InvokeHandler when it does not. Every path must keep the same exceptions and results,
 * so a change to one operation's signature has to be mirrored in all three branches.
 */
public class _DranoRaCorbaInterfaceStub extends ObjectImpl implements DranoRaCorbaInterface {

  /**
   * Returns the static __ids array itself rather than a copy, so a caller that writes into it
   * changes the ids seen by every instance of this stub.
   */
  public String[] _ids() {
    return __ids;
  }

  /**
   * Sends examId as the single string argument and decodes an Exam. UnknownUser is the only user
   * exception rebuilt for the caller, matched by its repository id; any other user exception id is
   * turned into the system exception UNKNOWN.
   */
  public   Exam newExam(java.lang.String examId) throws com.dranora.ortho.api.corba.UnknownUser {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        // The second argument of _request is the response-expected flag, so the call below waits
        // for a reply instead of being sent one-way.
        out = _request("newExam",true);
        // Arguments must be written in the order the IDL declares them, because the server side
        // reads them back in that order from the same stream.
        out.write_string(examId);
        in = _invoke(out);
        // ExamHelper.read consumes the reply body, so the reply must contain exactly an Exam in
        // the layout the Helper expects.
        Exam _result = ExamHelper.read(in);
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        // The id is a repository id string. It is compared against UnknownUserHelper.id() to
        // decide which Helper can decode the exception body.
        String _exception_id = _exception.getId();
        if (_exception_id.equals(UnknownUserHelper.id())) {
          // Rebuilds UnknownUser from the exception's stream, so the caller gets the declared
          // checked exception instead of an ApplicationException.
          throw UnknownUserHelper.read(_exception.getInputStream());
        }
        else {
          // newExam can declare only UnknownUser, so any other user exception is wrapped in
          // UNKNOWN, with its id kept in the message for diagnosis.
          throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
        }
      }
      catch (RemarshalException _exception) {
        // The ORB asks for the request to be sent again. Calling newExam with the same examId
        // builds a fresh request and repeats the _is_local test, so the retry may take the local
        // path.
        return newExam(examId);
      }
      finally {
        // Runs on every exit, including the remarshal retry. At that point in may still be null if
        // _request or _invoke threw before a reply arrived.
        _releaseReply(in);
      }
    }
    else {
      // self stays null unless the cast below succeeds. The cast-failure branch always returns or
      // throws, so the direct-call block only ever sees a non-null self.
      DranoRaCorbaInterfaceOperations self = null;
      // A non-null ServantObject obliges this method to call _servant_postinvoke once. Both
      // finally blocks below do that, one for each local branch.
      ServantObject so = _servant_preinvoke("newExam", _opsClass);
      if (so == null) {
        // A null result means the ORB declined colocated dispatch. Re-entering newExam tests
        // _is_local again, and that test may now send the call remotely.
        return newExam(examId);
      }
      try {
        // The cast is how the stub chooses between a direct Java call and InvokeHandler dispatch.
        // A ClassCastException here is expected and leads to the marshalling branch.
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          // out collects the request arguments. The servant reads them through an input stream
          // created from this buffer, not from a network message.
          out = _orb().create_output_stream();
          // _outs and _exs are given to the response handler as the streams for a normal reply and
          // an exception reply. Only the stream returned by _invoke is read afterwards.
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          // The argument has to be written before create_input_stream is called, because the input
          // stream is built from what out already holds.
          out.write_string(examId);
          InputStream _ins = out.create_input_stream();
          // The servant's InvokeHandler decodes the operation name and arguments the same way it
          // would for a remote request, and returns the stream that holds its reply.
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("newExam", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          // The result is a new Exam unmarshalled from the reply stream, decoded by the same
          // Helper the remote path uses.
          Exam _result = ExamHelper.read(in);

          // Only ServantObjectExt has completion callbacks, so a plain ServantObject skips this
          // notification.
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          // Runtime exceptions from the servant or from unmarshalling are reported to the
          // ServantObjectExt, then rethrown unchanged to the caller.
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          // Releases the servant obtained by _servant_preinvoke before the reply stream is
          // released. Because this branch always ends inside this try, the outer finally never
          // runs a second postinvoke.
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      // Reached only when the cast succeeded. From here the call runs in-process with no
      // marshalling.
      try {
        // A plain Java call: examId and the returned Exam are passed by reference, so caller and
        // servant share the same objects.
        Exam _result =  self.newExam(examId);

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (UnknownUser e) {
        // UnknownUser is reported as an exceptional completion and rethrown as is, matching the
        // exception the remote path rebuilds from the wire.
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        // The single _servant_postinvoke for the direct path, so the pairing with
        // _servant_preinvoke holds whether the call returns or throws.
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Takes no arguments and declares no user exceptions, so every ApplicationException from the
   * server ends up as UNKNOWN.
   */
  public   Exam getCurrentExam() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        // No arguments follow the request header, so the stream goes to _invoke straight away.
        out = _request("getCurrentExam",true);
        in = _invoke(out);
        Exam _result = ExamHelper.read(in);
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        // No user exception is declared, so no id is matched: every id is wrapped in UNKNOWN.
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Retries the whole call, including the _is_local test, when the ORB asks for
        // remarshalling.
        return getCurrentExam();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("getCurrentExam", _opsClass);
      // Re-entering getCurrentExam lets the ORB pick the remote path if it declined local
      // dispatch.
      if (so == null) {
        return getCurrentExam();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          // No arguments are written, so the servant receives an empty argument stream.
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("getCurrentExam", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          // Decodes a fresh Exam from the servant's reply stream rather than taking the servant's
          // own object.
          Exam _result = ExamHelper.read(in);

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // The direct call returns the servant's Exam object itself, with no copy made.
        Exam _result =  self.getCurrentExam();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Has the same shape as newExam but decodes a User. UnknownUser is mapped back to the caller
   * both on the remote path and on the direct path.
   */
  public   User getUser(java.lang.String userName) throws com.dranora.ortho.api.corba.UnknownUser {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("getUser",true);
        // userName is the single IDL argument and must be written before _invoke sends the
        // request.
        out.write_string(userName);
        in = _invoke(out);
        // UserHelper.read consumes the reply body, which must hold exactly one User.
        User _result = UserHelper.read(in);
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        // Only UnknownUser is rebuilt. Any other id falls through to UNKNOWN.
        if (_exception_id.equals(UnknownUserHelper.id())) {
          throw UnknownUserHelper.read(_exception.getInputStream());
        }
        else {
          throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
        }
      }
      catch (RemarshalException _exception) {
        // Calls getUser again with the same userName when the ORB requests remarshalling.
        return getUser(userName);
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("getUser", _opsClass);
      if (so == null) {
        // With no ServantObject, the call starts over and may go remote.
        return getUser(userName);
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          // Written before create_input_stream so the servant finds the argument in its input
          // stream.
          out.write_string(userName);
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("getUser", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          // Decodes the User the servant marshalled into its reply.
          User _result = UserHelper.read(in);

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // A direct call: the servant receives the caller's userName reference, and its User
        // reaches the caller without marshalling.
        User _result =  self.getUser(userName);

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (UnknownUser e) {
        // Keeps the declared checked exception on the direct path as well, after reporting it to
        // the ServantObjectExt.
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Takes no arguments and decodes a Status through StatusHelper. Every user exception becomes
   * UNKNOWN.
   */
  public   Status getCurrentStatus() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("getCurrentStatus",true);
        in = _invoke(out);
        // StatusHelper.read must consume the entire reply body.
        Status _result = StatusHelper.read(in);
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Remarshalling repeats the call from the start.
        return getCurrentStatus();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("getCurrentStatus", _opsClass);
      if (so == null) {
        return getCurrentStatus();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("getCurrentStatus", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          // The Status comes from the servant's marshalled reply, not from a reference to the
          // servant's object.
          Status _result = StatusHelper.read(in);

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // Returns whatever Status object the servant returns, passed by reference.
        Status _result =  self.getCurrentStatus();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Returns a boolean read with read_boolean, since a primitive result needs no Helper. It shares
   * the three-branch shape of the other operations.
   */
  public   boolean show() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("show",true);
        in = _invoke(out);
        boolean _result;
        // CDR encodes a boolean as a single octet, so the reply body holds just that one value.
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // A remarshal request repeats show() from the start.
        return show();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("show", _opsClass);
      if (so == null) {
        // Re-entering show() retests locality when no servant was handed out.
        return show();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("show", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          // Reads the boolean the servant wrote through its response handler.
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // Direct call: the boolean comes straight from the servant with no encoding.
        boolean _result =  self.show();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Same pattern as show, with the operation name "hide" on the wire and in the InvokeHandler
   * dispatch. The string has to match the server's operation name.
   */
  public   boolean hide() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("hide",true);
        in = _invoke(out);
        boolean _result;
        // The one-octet boolean is the entire reply body.
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Retries hide() with a new request.
        return hide();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("hide", _opsClass);
      if (so == null) {
        return hide();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("hide", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          // Decodes the servant's boolean reply from the in-process stream.
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // A direct call on the servant. Any RuntimeException or Error is reported and then
        // rethrown.
        boolean _result =  self.hide();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Boolean operation with no arguments and no declared user exceptions, dispatched under the name
   * "quit".
   */
  public   boolean quit() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("quit",true);
        in = _invoke(out);
        boolean _result;
        // read_boolean decodes the single result value.
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // A remarshal request repeats the whole method.
        return quit();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("quit", _opsClass);
      if (so == null) {
        return quit();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("quit", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          // Reads the boolean from the stream returned by the servant's InvokeHandler.
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // Direct Java call; postinvoke still runs in the finally below.
        boolean _result =  self.quit();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Boolean operation with no arguments, dispatched as "newImageDataReady" on every path.
   */
  public   boolean newImageDataReady() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("newImageDataReady",true);
        in = _invoke(out);
        boolean _result;
        // The reply holds only the boolean result.
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Calls itself again so the ORB can resend the request.
        return newImageDataReady();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("newImageDataReady", _opsClass);
      if (so == null) {
        return newImageDataReady();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("newImageDataReady", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          // Unmarshals the servant's boolean from the local reply stream.
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // The direct call's result needs no decoding.
        boolean _result =  self.newImageDataReady();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Boolean operation with no arguments, dispatched as "anyImagesDirty". Any user exception
   * becomes UNKNOWN.
   */
  public   boolean anyImagesDirty() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("anyImagesDirty",true);
        in = _invoke(out);
        boolean _result;
        // Decodes the one boolean in the reply.
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Retries after a remarshal request.
        return anyImagesDirty();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("anyImagesDirty", _opsClass);
      if (so == null) {
        return anyImagesDirty();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("anyImagesDirty", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          // Reads the servant's boolean from the InvokeHandler's reply.
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // Direct call on the servant with completion reporting.
        boolean _result =  self.anyImagesDirty();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Boolean operation with no arguments, dispatched as "logout".
   */
  public   boolean logout() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("logout",true);
        in = _invoke(out);
        boolean _result;
        // The boolean is the entire reply body.
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Resends through a fresh call to logout().
        return logout();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("logout", _opsClass);
      if (so == null) {
        return logout();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("logout", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          // Decodes the servant's boolean reply from the in-process stream.
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // Direct call; the finally below releases the servant.
        boolean _result =  self.logout();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Returns a String decoded with read_string, so no Helper is involved. No user exceptions are
   * declared.
   */
  public   String getCurrentExamID() {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("getCurrentExamID",true);
        in = _invoke(out);
        String _result;
        // read_string decodes the CDR string in the reply body.
        _result = in.read_string();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Retries the whole call on remarshal.
        return getCurrentExamID();
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("getCurrentExamID", _opsClass);
      if (so == null) {
        return getCurrentExamID();
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("getCurrentExamID", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          String _result;
          // Decodes the String from the servant's reply, so the caller gets a new String instance.
          _result = in.read_string();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // The direct path returns the servant's own String reference.
        String _result =  self.getCurrentExamID();

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Takes userName and returns a boolean. Unlike getUser, it declares no user exception, so on the
   * remote path any ApplicationException, UnknownUser included, becomes UNKNOWN.
   */
  public   boolean setUser(java.lang.String userName) {

    if (!_is_local()) {
      OutputStream out = null;
      InputStream in = null;
      try {
        out = _request("setUser",true);
        // The single argument must be on the stream before _invoke sends the request.
        out.write_string(userName);
        in = _invoke(out);
        boolean _result;
        _result = in.read_boolean();
        return _result;
      }
      catch (ApplicationException _exception) {
        _exception.getInputStream();
        String _exception_id = _exception.getId();
        throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
      }
      catch (RemarshalException _exception) {
        // Resends with the same userName on remarshal.
        return setUser(userName);
      }
      finally {
        _releaseReply(in);
      }
    }
    else {
      DranoRaCorbaInterfaceOperations self = null;
      ServantObject so = _servant_preinvoke("setUser", _opsClass);
      if (so == null) {
        return setUser(userName);
      }
      try {
        self = (DranoRaCorbaInterfaceOperations) so.servant;
      }
      catch (ClassCastException ce) {
        // servant is not an operations object: dispatch through its InvokeHandler
        OutputStream out = null;
        InputStream in = null;
        try {
          out = _orb().create_output_stream();
          OutputStream _outs = _orb().create_output_stream();
          OutputStream _exs  = _orb().create_output_stream();
          // Written before the input stream is created, so the servant can read the argument.
          out.write_string(userName);
          InputStream _ins = out.create_input_stream();
          OutputStream _resultOut = ((InvokeHandler)so.servant)._invoke("setUser", _ins,
              VBResponseHandler.getResponseHandler(_outs, _exs));
          in = _resultOut.create_input_stream();
          boolean _result;
          _result = in.read_boolean();

          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).normalCompletion();
          return _result;
        }
        catch (RuntimeException e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        catch (Error e) {
          if (so instanceof ServantObjectExt)
              ((ServantObjectExt)so).exceptionalCompletion(e);
          throw e;
        }
        finally {
          _servant_postinvoke(so);
          _releaseReply(in);
        }
      }
      try {
        // Direct call; the caller's userName reference goes straight to the servant.
        boolean _result =  self.setUser(userName);

        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).normalCompletion();
        return _result;
      }
      catch (RuntimeException e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      catch (Error e) {
        if (so instanceof ServantObjectExt)
            ((ServantObjectExt)so).exceptionalCompletion(e);
        throw e;
      }
      finally {
        _servant_postinvoke(so);
      }
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the cause attached.
   * That lets it be used in a static field initializer, where a checked exception cannot be
   * thrown.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // initCause returns Throwable, so the cast restores the NoClassDefFoundError type for the
      // throw.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Resolved once, when the stub class initializes. If the operations interface cannot be loaded,
   * class initialization fails and no instance of the stub can be created.
   */
  public static final Class _opsClass = classForName("com.dranora.ortho.api.corba.DranoRaCorbaInterfaceOperations");
  /**
   * The single repository id this stub claims, in the IDL:path:version form. _ids returns this
   * array.
   */
  private static java.lang.String __ids[] = { "IDL:com/dranora/ortho/api/corba/DranoRaCorbaInterface:1.0"};
}
