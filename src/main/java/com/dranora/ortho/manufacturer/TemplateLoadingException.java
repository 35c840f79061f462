package com.dranora.ortho.manufacturer;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.lang.reflect.InvocationTargetException;

/**
 * Thrown when there is a problem loading a template in the library
 * or from disk.
 *
 */
public abstract class TemplateLoadingException extends Exception {

	public TemplateLoadingException( RemoteResource res, String message, Exception loadException ) {
		// Shares the message and resource handling of the two-argument constructor, then keeps the
		// cause for the message text.
		this(res, message);
		mLoadingException = loadException;
	}

	public TemplateLoadingException( RemoteResource res, String message ) {
		super(message);
		mResource = res;
	}

	/**
	 * Gets a short description of what resource and what part of
	 * the resource could not be loaded.
	 * @return what cannot be loaded and a description of why it cannot be loaded.
	 */
	abstract public String getExceptionMessage();

	/**
	 * Gets a short description of what resource and what part of
	 * the resource could not be loaded.
	 * @return what cannot be loaded and a description of why it cannot be loaded.
	 */	
	public String getMessage() {
		// The message is built by subclasses, so super.getMessage is only the raw reason used
		// inside getExceptionMessage(String).
		return getExceptionMessage();
	}

	public RemoteResource getResource() {
		return mResource;
	}

	/**
	 * Builds a short description of what resource and what part of
	 * the resource could not be loaded.
	 * @return what cannot be loaded and a description of why it cannot be loaded.
	 */
	protected String getExceptionMessage( String resourceName ) {
		// Each section opens with "[" and is closed by the "]" that starts the next section or
		// ends the message.
		String message = resourceName+" not loaded correctly.\n[Reason: "+super.getMessage();
		if ( mResource != null ) {
			message += ("]\n[File: "+mResource.getStrippedFilePath());
		}
		if ( mLoadingException != null ) {
			if ( mLoadingException instanceof InvocationTargetException ) {
				// For reflective failures the wrapped target exception and its full stack trace
				// are shown, because the wrapper alone hides the real cause.
				message += "]\n[TargetException: "+((InvocationTargetException)mLoadingException).getTargetException();
				StackTraceElement [] stackTrace = ((InvocationTargetException)mLoadingException).getTargetException().getStackTrace();
				if ( stackTrace.length > 0 ) {
				    for ( int i = 0; i < stackTrace.length; i++ ) {
				        message += ("\n                  "+stackTrace[i]);
				    }
				    message += "\n";
				}
			} else {
				message += ("]\n[Exception: "+mLoadingException.getMessage());
			}
		}
		message += "]";
		return message;
	}	

	private RemoteResource mResource = null;
	private Exception mLoadingException;

	public static class TemplateLoadingError {
		/**
		 * Exactly one of the product or prosthesis item is set, depending on the constructor; the
		 * other stays null.
		 */
		public TemplateLoadingError( ProductItem productItem, TemplateLoadingException exception ) {
			mProductItem = productItem;
			mException = exception;
		}

		public TemplateLoadingError( ProsthesisItem prosthesisItem, TemplateLoadingException exception ) {
			mProsthesisItem = prosthesisItem;
			mException = exception;
		}

		public ProductItem getProductItem() { return mProductItem; }
		public ProsthesisItem getProsthesisItem() { return mProsthesisItem; }
		public TemplateLoadingException getTemplateLoadingException() { return mException; }

		/**
		 * Reports this exception as an error to the error log and
		 * to the warning log, deleting the template header of the failed resource.
		 */
		public void logError( String productName ) {
			// Used in the warning when the exception or its resource is missing, with an empty
			// file name.
			String name = "<unknown>";
			String file = "";

			if ( mException != null ) {
				RemoteResource res = mException.getResource();
				if ( res != null ) {
					name = res.getName();
					file = res.getFile();
					// Removes the cached header of the failed resource so it is not taken as
					// successfully loaded.
					RemoteResource info = RemoteServices.getTemplateHeader( res );
					if (info != null) {
						info.delete();
					}
				}
				Log.getErrorLog().reportException( productName, mException );
			} else {
				Log.getErrorLog().reportError( productName );
			}

			// create warning now
			ValidationManager.getManager().createWarningFromToday( 5702, name, file, 5, 30 );
		}

		ProductItem mProductItem;
		ProsthesisItem mProsthesisItem;
		TemplateLoadingException mException;
	}
}
