/*
 * Server-side skeleton for the Image interface. The ORB calls _invoke with an operation name,
 * which a static table maps to a method index. The static _invoke then unmarshals the arguments,
 * calls the matching ImageOperations method and writes any result into a reply. Subclasses supply
 * the operations; _this narrows the servant's own reference through ImageHelper, and
 * _all_interfaces reports the single repository id.
 */
package com.dranora.ortho.api.corba;

public abstract class ImagePOA
	extends org.omg.PortableServer.Servant
	implements org.omg.CORBA.portable.InvokeHandler, ImageOperations
{
	//
	// Get the "virtual" CORBA reference.
	//
	public com.dranora.ortho.api.corba.Image _this() 
	{
		return com.dranora.ortho.api.corba.ImageHelper.narrow(super._this_object());
	}

	public com.dranora.ortho.api.corba.Image _this(org.omg.CORBA.ORB orb) 
	{
		return com.dranora.ortho.api.corba.ImageHelper.narrow(super._this_object(orb));
	}

	// Methods

	public String[]
   _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		return __ids;
	}

	// Data
	private static String[] __ids =
	{
		"IDL:com/dranora/ortho/api/corba/Image:1.0"
	};
	/**
	 * Maps each operation name to a pair of interface index and method index; the second value
	 * selects a case in the static _invoke, so the two must stay aligned.
	 */
	private static java.util.Dictionary _methods = new java.util.Hashtable();

	static
	{
		_methods.put("setName", new int[]{0, 0});
		_methods.put("setID", new int[]{0, 1});
		_methods.put("getName", new int[]{0, 2});
		_methods.put("getID", new int[]{0, 3});
		_methods.put("loadImageFile", new int[]{0, 4});
		_methods.put("loadImageHeader", new int[]{0, 5});
		_methods.put("loadImageData", new int[]{0, 6});
		_methods.put("imageScaled", new int[]{0, 7});
	}

	public org.omg.CORBA.portable.OutputStream _invoke(final String opName, final org.omg.CORBA.portable.InputStream _input, final org.omg.CORBA.portable.ResponseHandler handler)
	{
		// An operation name missing from the table throws BAD_OPERATION.
		final int[] method = (int[]) _methods.get(opName);
		if (method == null)
		{
			throw new org.omg.CORBA.BAD_OPERATION();
		}

		// Only interface index 0 is handled; any other first element falls through to
		// BAD_OPERATION.
		switch (method[0])
		{
			case 0:
				return _invoke(this, method[1], _input, handler);
		}

		throw new org.omg.CORBA.BAD_OPERATION();
	}

	/**
	 * Static and typed on ImageOperations, so any implementation can be dispatched. Arguments are
	 * read before the call and createReply comes after it, so an unchecked exception from the
	 * operation propagates before any reply stream exists.
	 */
	public static org.omg.CORBA.portable.OutputStream _invoke(final ImageOperations _self, final int _method_id, final org.omg.CORBA.portable.InputStream _input, final org.omg.CORBA.portable.ResponseHandler _handler)
	{
		org.omg.CORBA.portable.OutputStream _output = null;
		switch (_method_id)
		{
			case 0: // setName
			{
				final String name = _input.read_string();
				_self.  setName(name);
				_output = _handler.createReply();
				break;
			}
			case 1: // setID
			{
				final String ID = _input.read_string();
				_self.  setID(ID);
				_output = _handler.createReply();
				break;
			}
			case 2: // getName
			{
				final String _result = _self.  getName();
				_output = _handler.createReply();
				// Return values are written only after createReply; void operations leave the
				// reply body empty.
				_output.write_string(_result);
				break;
			}
			case 3: // getID
			{
				final String _result = _self.  getID();
				_output = _handler.createReply();
				_output.write_string(_result);
				break;
			}
			case 4: // loadImageFile
			{
				// Each declared user exception becomes an exception reply marshalled by its own
				// helper instead of a normal reply.
				try
				{
					final String imagePath = _input.read_string();
					_self.  loadImageFile(imagePath);
					_output = _handler.createReply();
				}
				catch (final FileDoesNotExist _exception)
				{
					_output = _handler.createExceptionReply();
					FileDoesNotExistHelper.write(_output, _exception);
				}
				catch (final PermissionDenied _exception)
				{
					_output = _handler.createExceptionReply();
					PermissionDeniedHelper.write(_output, _exception);
				}
				break;
			}
			case 5: // loadImageHeader
			{
				// The header arrives as two longs decoded by ImageHeaderHelper.
				final ImageHeader header = ImageHeaderHelper.read(_input);
				_self.  loadImageHeader(header);
				_output = _handler.createReply();
				break;
			}
			case 6: // loadImageData
			{
				final char[] imageData = CharArrayHelper.read(_input);
				_self.  loadImageData(imageData);
				_output = _handler.createReply();
				break;
			}
			case 7: // imageScaled
			{
				final boolean _result = _self.  imageScaled();
				_output = _handler.createReply();
				_output.write_boolean(_result);
				break;
			}
			default:
				// Reached only if the table holds a method index with no matching case.
				throw new org.omg.CORBA.BAD_OPERATION();
		}
		return _output;
	}
}
