/*
 * Streamable holder for one Image reference; _read, _write and _type delegate to ImageHelper.
 */
package com.dranora.ortho.api.corba;

public final class ImageHolder implements org.omg.CORBA.portable.Streamable
{
	public com.dranora.ortho.api.corba.Image value;

	public ImageHolder () {
	}

	public ImageHolder (final com.dranora.ortho.api.corba.Image _vis_value) {
	value = _vis_value;
	}

	public void _read (final org.omg.CORBA.portable.InputStream input) {
	value = com.dranora.ortho.api.corba.ImageHelper.read (input);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream output) {
	com.dranora.ortho.api.corba.ImageHelper.write (output, value);
	}

	public org.omg.CORBA.TypeCode _type() {
	return com.dranora.ortho.api.corba.ImageHelper.type();
	}
}
