/*
 * Tie servant that lets an object implementing ImageOperations serve Image requests without
 * extending ImagePOA. The inherited dispatch calls these overrides, and each forwards straight to
 * the held delegate. The delegate can be replaced at runtime, and an optional POA overrides the
 * default one.
 */
package com.dranora.ortho.api.corba;

public class ImagePOATie
	extends com.dranora.ortho.api.corba.ImagePOA
{
	/**
	 * The delegate is not null-checked, so each forwarded call throws NullPointerException if it
	 * is null.
	 */
	private com.dranora.ortho.api.corba.ImageOperations _delegate;
	private org.omg.PortableServer.POA _poa;

	public ImagePOATie(final com.dranora.ortho.api.corba.ImageOperations delegate)
	{
		_delegate = delegate;
	}

	public ImagePOATie(final com.dranora.ortho.api.corba.ImageOperations delegate, final org.omg.PortableServer.POA poa)
	{
		_delegate = delegate;
		_poa = poa;
	}

	public com.dranora.ortho.api.corba.ImageOperations _delegate() 
	{
		return _delegate;
	}

	public void _delegate(final com.dranora.ortho.api.corba.ImageOperations delegate) 
	{
		_delegate = delegate;
	}

	/**
	 * A POA given at construction takes precedence; otherwise the inherited default applies.
	 */
	public org.omg.PortableServer.POA _default_POA() 
	{
		if (_poa != null) 
		{
			return _poa;
		}
		else 
		{
			return super._default_POA();
		}
	}


	public void   setName(String name)
	{
	_delegate.setName(name);
	}
 
	public void   setID(String ID)
	{
	_delegate.setID(ID);
	}
 
	public String getName()
	{
	return _delegate.getName();
	}
 
	public String getID()
	{
	return _delegate.getID();
	}
 
	public void loadImageFile(String imagePath) throws FileDoesNotExist, PermissionDenied
	{
	_delegate.loadImageFile(imagePath);
	}
 
	public void loadImageHeader(ImageHeader header)
	{
	_delegate.loadImageHeader(header);
	}
 
	public void loadImageData(char[] imageData)
	{
	_delegate.loadImageData(imageData);
	}
 
	public boolean imageScaled()
	{
	  return _delegate.imageScaled();
	}
 

}
