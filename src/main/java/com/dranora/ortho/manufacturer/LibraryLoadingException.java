/*
 * Signals a failure to load a template library resource. Message formatting is delegated to the
 * superclass with the label "Template Library".
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.remoteservices.RemoteResource;

public class LibraryLoadingException extends TemplateLoadingException {

	public LibraryLoadingException(RemoteResource resource, String message) {
		super(resource, message);
	}

	public LibraryLoadingException(RemoteResource resource, String message, Exception baseException) {
		super(resource, message, baseException);
	}

	public String getExceptionMessage() {
		String exp = super.getExceptionMessage("Template Library");
		return exp;
	}

}
