package com.dranora.ortho.manufacturer;

import com.dranora.ortho.remoteservices.RemoteResource;

/**
 * Thrown when a prosthesis template can't be loaded.
 */
public class ProsthesisLoadingException extends TemplateLoadingException
{
  public ProsthesisLoadingException(RemoteResource resource, String message)
  {
    super(resource, message);
  }

	/**
	 * @return the exception message
	 */
	public String getExceptionMessage()
  {
    // The path string is passed through to the parent, which builds the message from it.
    return super.getExceptionMessage("Prosthesis/ProsthesisHeader");
	}
}
