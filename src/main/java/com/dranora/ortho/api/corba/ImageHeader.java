package com.dranora.ortho.api.corba;

import org.omg.CORBA.portable.IDLEntity;

/**
*	Generated from IDL definition of struct "ImageHeader"
*/

public final class ImageHeader
	implements IDLEntity
{
	/**
	 * image width
	 */
	public int width;
	/**
	 * image height
	 */
	public int height;
	/**
	 * Default constructor
	 */
	public ImageHeader() { }
	

	/** Constructor with fields initialization */
	public ImageHeader(
			int width, 
			int height
	)
	{
		this.width = width; 
		this.height = height; 
	}

	public String toString()
	{
		final StringBuffer _ret = new StringBuffer("struct com.dranora.ortho.api.corba.ImageHeader {");
		_ret.append("\n");
		_ret.append("int width=");
		_ret.append(width);
		_ret.append(",\n");
		_ret.append("int height=");
		_ret.append(height);
		_ret.append("\n");
		_ret.append("}");
		return _ret.toString();
	}

	/**
	 * Compares.
	 * @param a object to be compared with
	 */
	 public boolean equals(Object a) 
	{
		// Same reference is equal without comparing fields.
		if(this == a)
			return true;
		if(a == null)
			return false;
		// Only another ImageHeader can be equal; width is checked first and height only if widths
		// match.
		if(a instanceof ImageHeader) {
			ImageHeader _obj  = (ImageHeader)a;
			boolean _res = true;
			_res = width == _obj.width;
			if(_res)
				_res = height == _obj.height;
			return _res;
		}
		return false;
	}
   
}
