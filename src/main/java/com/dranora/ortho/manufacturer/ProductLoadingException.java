/*
 * Signals a failure while loading a product or its header, carrying the triggering resource, a
 * message and optionally the underlying exception.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.remoteservices.RemoteResource;

public class ProductLoadingException extends TemplateLoadingException {
	public ProductLoadingException(RemoteResource fileTriggeringException, String exceptionMessage) {
		super(fileTriggeringException, exceptionMessage);
	}

	public ProductLoadingException(RemoteResource fileTriggeringException, String exceptionMessage, Exception loadErrorException) {
		super(fileTriggeringException, exceptionMessage, loadErrorException);
	}

	/**
	 * Gives the superclass message formatter the label Product/ProductHeader.
	 */
	public String getExceptionMessage() {
		return super.getExceptionMessage("Product/ProductHeader");
	}
}
