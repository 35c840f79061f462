package com.dranora.ortho.orthopad;

import com.dranora.ortho.env.lang.OVResourceBundle;

import java.lang.reflect.InvocationTargetException;

/**
 * Exception for a failed image load that keeps two texts: the log-able message passed to Exception
 * and a localised reason shown to the user, plus the file name and the underlying cause.
 */
public class ImageLoadingException extends Exception {

	/**
	 * Filename of file that caused the error.
	 */
	private String mImageFile = null;

	/**
	 * Localised reason for exception.
	 */
	private String mLocalisedMessage = ImageLoadingException.mResBundle.getString("Unexpected_error",
	                                                                             new Object[] { "[IMGOTHER]" });

	/**
	 * The full exception.
	 */
	private Throwable mLoadingException = null;

	/**
	 * Resource Bundle for orthopad package.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.orthopad.ResBundle");


	/**
	 * Create new ImageLoadingException
	 *
	 * @param imageFile The image filename
	 * @param mesg The log-able message
	 * @param resourceMesg The reason for the Exception
	 */
	public ImageLoadingException(String imageFile, String mesg, String resourceMesg) {
		super(mesg);
		// A null imageFile stays null, so getLocalisedMessage uses its null-file branch.
		mImageFile = (imageFile == null) ? null : replaceFunnies(imageFile);
		mLocalisedMessage = resourceMesg;
	}


	/**
	 * Create new ImageLoadingException
	 *
	 * @param imageFile The image filename
	 * @param mesg The log-able message
	 * @param loadingException The reason for the Exception
	 */
	public ImageLoadingException(String imageFile, String mesg, Throwable loadingException) {
		// The cause's localised text becomes the user-facing reason; a null cause throws here
		// before the field is set.
		this(imageFile, mesg, loadingException.getLocalizedMessage());
		mLoadingException = loadingException;
	}


	/**
	 * Create new ImageLoadingException from Throwable
	 *
	 * @param imageFile The image filename
	 * @param loadingException The reason for the Exception
	 */
	public ImageLoadingException(String imageFile, Throwable loadingException) {
		// Both messages come from the cause: getMessage() for the log and getLocalizedMessage()
		// for the user.
		this(imageFile, loadingException.getMessage(), loadingException.getLocalizedMessage());
		mLoadingException = loadingException;
	}


	/**
	 * Create new ImageLoadingException
	 *
	 * @param imageFile The image filename
	 * @param mesg The log-able message
	 * @param resourceMesg The reason for the Exception
	 * @param loadingException The reason for the Exception
	 */
	public ImageLoadingException(String imageFile, String mesg, String resourceMesg,
	                             Throwable loadingException) {

		this(imageFile, mesg, resourceMesg);
		mLoadingException = loadingException;
	}


	/**
	 * @return The localised message.
	 */
	public String getLocalisedMessage() {
		// Picks one of two bundle patterns depending on whether a file name is known; both receive
		// mLocalisedMessage as it stands, even if null.
		if (mImageFile != null) {
			return mResBundle.getString("localisedExceptionMessageResource",
			                            new Object[] { mImageFile, mLocalisedMessage });
		}
		else {
			return mResBundle.getString("localisedExceptionMessage",
			                            new Object[] { mLocalisedMessage });
		}
	}


	/**
	 * @return The message describing the Exception
	 */
	public String getMessage() {
		// Builds a multi-line log text with bracketed sections; each new section closes the
		// previous bracket with "]" and the final "]" closes the last one.
		String mesg = "Image not loaded correctly.\n[Reason: " + super.getMessage();
		if (mImageFile != null) {
			mesg += "]\n[File: " + mImageFile;
		}
		if (mLoadingException != null) {
			// For a reflective call, the wrapped target exception and its stack are what's useful,
			// not the wrapper's own.
			if (mLoadingException instanceof InvocationTargetException) {
				mesg += "]\n[TargetException: " + ((InvocationTargetException)mLoadingException).getTargetException();
				StackTraceElement[] elements = ((InvocationTargetException)mLoadingException).getTargetException().getStackTrace();
				if (elements.length > 0) {
					for (int i=0; i<elements.length; i++) {
						mesg += "\n                  " + elements[i];
					}
					mesg += "\n";
				}
			}
			else {
				mesg += "]\n[Exception: " + mLoadingException.getClass();
				if (mLoadingException.getMessage() != null) {
					mesg += " - " + mLoadingException.getMessage();
				}
				StackTraceElement[] elements = mLoadingException.getStackTrace();
				if (elements.length > 0) {
					for (int i=0; i<elements.length; i++) {
						mesg += "\n                  " + elements[i];
					}
					mesg += "\n";
				}
			}
		}
		mesg += "]";
		return mesg;
	}


	/**
	 * Replaces %20,%23,%25 in the string to their
	 * URL-encoding methods：%20对应空格，%23对应#，%25对应%。
	 *
	 * @param name String to translate.
	 * @return Translated String.
	 */
	private static String replaceFunnies(String name) {
		// Decodes only these three escapes, in this order; %25 is done last so "%2520" becomes
		// "%20" and is not decoded a second time.
		String newName = name.replaceAll("%20", " ");
		newName = newName.replaceAll("%23", "#");
		newName = newName.replaceAll("%25", "%");
		return newName;
	}

}
