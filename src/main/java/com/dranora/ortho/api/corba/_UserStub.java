/*
 * Client-side CORBA proxy for the User interface. Each of login, getUserName and logout loops
 * until one attempt completes. On each attempt it either marshals a request to a remote object or
 * calls a servant living in the same ORB directly. Local calls are bracketed by _servant_preinvoke
 * and _servant_postinvoke, and the outcome is reported through ServantObjectExt when the servant
 * object supports it.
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

public class _UserStub
   extends ObjectImpl
   implements User
{
   /**
    * Class the ORB checks a colocated servant against. During class initialization
    * userOperationsClass is still null, so loadClass resolves UserOperations by name and the
    * result is cached in that field.
    */
   public static final java.lang.Class _opsClass =
      _UserStub.userOperationsClass != null
      ? _UserStub.userOperationsClass
      : ( _UserStub.userOperationsClass = loadClass( "com.dranora.ortho.api.corba.UserOperations" ) );
   /**
    * Repository IDs this reference reports as its type; only the User interface ID is listed.
    */
   private static String[] ids = {
      "IDL:com/dranora/ortho/api/corba/User:1.0"
   };

   public String[] _ids()
   {
      return ids;
   }

   public void login()
      throws MultipleUsersLoggedIn
   {
      // Each pass is one attempt. Only a remarshal request or a vanished local servant sends
      // control back here; every other outcome returns or throws.
      while ( true )
      {
         if ( ! _is_local() )
         {
            OutputStream _out = null;
            InputStream _in = null;

            try
            {
               // The true flag asks for a reply, which the stub needs in order to learn of
               // completion or exceptions even though login returns nothing.
               _out = _request( "login", true );
               // Sends the request and blocks for the reply; a user exception raised by the server
               // surfaces here as ApplicationException.
               _in = _invoke( _out );
               
               return;
               
            }
            catch ( ApplicationException _ex )
            {
               _ex.getInputStream();
               String _id = _ex.getId();
               if ( _id.equals( MultipleUsersLoggedInHelper.id() ) )
               {
                  // MultipleUsersLoggedIn is the only user exception login declares, so its helper
                  // decodes the exception body from the reply stream and throws it as a typed
                  // exception.
                  throw MultipleUsersLoggedInHelper.read( _ex.getInputStream() );
               }
               else
               {
                  // Any other ID is outside the operation's signature and is reported as a system
                  // exception carrying that ID.
                  throw new UNKNOWN( "Unexpected User Exception: "+ _id ); // Should NEVER happen!
               }
            }
            catch ( RemarshalException _rm )
            {
               // RemarshalException means the ORB wants the request sent again, for example after
               // a location forward, so the loop builds a fresh request.
               continue; // try again
            }
            finally
            {
               // Runs on return, exception and retry alike, handing the reply stream back to the
               // ORB; _in is still null if _invoke never returned.
               _releaseReply( _in );
            }
         }
         else
         {
            UserOperations _self = null;
            // Asks the ORB for the colocated servant for this operation, checked against
            // _opsClass; each non-null result must be paired with a _servant_postinvoke call.
            ServantObject _so = _servant_preinvoke( "login", _opsClass );
            if ( _so == null )
            {
               // Null means the servant can no longer be called directly, so the next pass
               // rechecks _is_local and may go remote.
               continue; // try again
            }
            try
            {
               // Succeeds when the servant implements the operations interface, letting the call
               // skip marshalling entirely.
               _self = ( UserOperations ) _so.servant;
            }
            catch ( ClassCastException _ex )
            {
               // A servant that does not implement UserOperations is driven through its
               // InvokeHandler: an empty argument stream goes in and the reply is read back as if
               // it came over the wire.
               OutputStream _out = null;
               InputStream _in = null;
               try
               {
                  _out = _orb().create_output_stream();
                  OutputStream _rh = _orb().create_output_stream();
                  OutputStream _rhe = _orb().create_output_stream();
                  _in = ( ( InvokeHandler ) _so.servant )._invoke(
                     "login",
                     _out.create_input_stream(),
                     VBResponseHandler.getResponseHandler( _rh, _rhe )
                  ).create_input_stream();
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).normalCompletion();
                  }
                  return;
               }
               catch ( RuntimeException _e )
               {
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
                  }
                  throw _e;
               }
               catch ( Error _e )
               {
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
                  }
                  throw _e;
               }
               finally
               {
                  // Ends the invocation begun by _servant_preinvoke on every exit from this
                  // fallback path, then releases the reply buffer.
                  _servant_postinvoke( _so );
                  _releaseReply( _in );
               }
            }
            try
            {
               // Direct Java call on the colocated servant, with no request or reply streams.
               _self.login(
               );
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).normalCompletion();
               }
               return;
            }
            catch ( MultipleUsersLoggedIn _ex )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _ex );
               }
               throw _ex;
            }
            catch ( RuntimeException _e )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
               }
               throw _e;
            }
            catch ( Error _e )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
               }
               throw _e;
            }
            finally
            {
               // Pairs with the _servant_preinvoke above on every exit from the direct call,
               // including the rethrows.
               _servant_postinvoke( _so );
            }
         }
      }
   }

   /**
    * Same attempt loop as login, but this operation returns a string and declares no user
    * exceptions.
    */
   public java.lang.String getUserName()
   {
      while ( true )
      {
         if ( ! _is_local() )
         {
            OutputStream _out = null;
            InputStream _in = null;

            try
            {
               _out = _request( "getUserName", true );
               _in = _invoke( _out );
               
                   // The string is the only value in the reply body, so it is read before the
                   // finally releases the reply.
                   return _in.read_string();
              
            }
            catch ( ApplicationException _ex )
            {
               _ex.getInputStream();
               String _id = _ex.getId();
               // With no user exceptions declared, every ApplicationException here becomes UNKNOWN
               // with the received ID.
               throw new UNKNOWN( "Unexpected User Exception: "+ _id ); // Should NEVER happen!
            }
            catch ( RemarshalException _rm )
            {
               continue; // try again
            }
            finally
            {
               _releaseReply( _in );
            }
         }
         else
         {
            UserOperations _self = null;
            ServantObject _so = _servant_preinvoke( "getUserName", _opsClass );
            if ( _so == null )
            {
               continue; // try again
            }
            try
            {
               _self = ( UserOperations ) _so.servant;
            }
            catch ( ClassCastException _ex )
            {
               OutputStream _out = null;
               InputStream _in = null;
               try
               {
                  _out = _orb().create_output_stream();
                  OutputStream _rh = _orb().create_output_stream();
                  OutputStream _rhe = _orb().create_output_stream();
                  _in = ( ( InvokeHandler ) _so.servant )._invoke(
                     "getUserName",
                     _out.create_input_stream(),
                     VBResponseHandler.getResponseHandler( _rh, _rhe )
                  ).create_input_stream();
                  // The string is read from the handler's reply before the finally releases that
                  // stream.
                  java.lang.String _result = _in.read_string();
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).normalCompletion();
                  }
                  return _result;
               }
               catch ( RuntimeException _e )
               {
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
                  }
                  throw _e;
               }
               catch ( Error _e )
               {
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
                  }
                  throw _e;
               }
               finally
               {
                  _servant_postinvoke( _so );
                  _releaseReply( _in );
               }
            }
            try
            {
               java.lang.String _result = _self.getUserName(
               );
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).normalCompletion();
               }
               return _result;
            }
            catch ( RuntimeException _e )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
               }
               throw _e;
            }
            catch ( Error _e )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
               }
               throw _e;
            }
            finally
            {
               _servant_postinvoke( _so );
            }
         }
      }
   }

   /**
    * Mirrors getUserName with no result to read: success is just a reply without an exception.
    */
   public void logout()
   {
      while ( true )
      {
         if ( ! _is_local() )
         {
            OutputStream _out = null;
            InputStream _in = null;

            try
            {
               _out = _request( "logout", true );
               _in = _invoke( _out );
               
                return;
             
            }
            catch ( ApplicationException _ex )
            {
               _ex.getInputStream();
               String _id = _ex.getId();
               throw new UNKNOWN( "Unexpected User Exception: "+ _id ); // Should NEVER happen!
            }
            catch ( RemarshalException _rm )
            {
               continue; // try again
            }
            finally
            {
               _releaseReply( _in );
            }
         }
         else
         {
            UserOperations _self = null;
            ServantObject _so = _servant_preinvoke( "logout", _opsClass );
            if ( _so == null )
            {
               continue; // try again
            }
            try
            {
               _self = ( UserOperations ) _so.servant;
            }
            catch ( ClassCastException _ex )
            {
               OutputStream _out = null;
               InputStream _in = null;
               try
               {
                  _out = _orb().create_output_stream();
                  OutputStream _rh = _orb().create_output_stream();
                  OutputStream _rhe = _orb().create_output_stream();
                  _in = ( ( InvokeHandler ) _so.servant )._invoke(
                     "logout",
                     _out.create_input_stream(),
                     VBResponseHandler.getResponseHandler( _rh, _rhe )
                  ).create_input_stream();
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).normalCompletion();
                  }
                  return;
               }
               catch ( RuntimeException _e )
               {
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
                  }
                  throw _e;
               }
               catch ( Error _e )
               {
                  if ( _so instanceof ServantObjectExt )
                  {
                     ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
                  }
                  throw _e;
               }
               finally
               {
                  _servant_postinvoke( _so );
                  _releaseReply( _in );
               }
            }
            try
            {
               _self.logout(
               );
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).normalCompletion();
               }
               return;
            }
            catch ( RuntimeException _e )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
               }
               throw _e;
            }
            catch ( Error _e )
            {
               if ( _so instanceof ServantObjectExt )
               {
                  ( ( ServantObjectExt ) _so ).exceptionalCompletion( _e );
               }
               throw _e;
            }
            finally
            {
               _servant_postinvoke( _so );
            }
         }
      }
   }

   /**
    * Cache for the UserOperations class, filled by the _opsClass initializer.
    */
   static java.lang.Class userOperationsClass;

   /**
    * Resolves a class through Class.forName. A missing class becomes a NoClassDefFoundError with
    * the original exception as its cause, an unchecked error that a static initializer may throw.
    */
   static java.lang.Class loadClass( java.lang.String className )
   {
      try
      {
         return java.lang.Class.forName ( className );
      }
      catch ( java.lang.ClassNotFoundException ex )
      {
         throw ( java.lang.NoClassDefFoundError ) 
                                              new java.lang.NoClassDefFoundError().initCause( ex );
      }
   }
}
