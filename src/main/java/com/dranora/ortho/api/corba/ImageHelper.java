/*
 * Converts generic CORBA object references to the Image interface and marshals them. narrow
 * returns the object itself when it already implements Image. Otherwise it wraps the object's
 * delegate in a new _ImageStub, checking the repository id with _is_a unless the unchecked path is
 * used. bind asks a vbroker ORB to locate an object, either by name or by POA name and object id,
 * then narrows the result without the check. read, write, insert and extract move references
 * through streams and Anys, and type caches an interface type code.
 */
package com.dranora.ortho.api.corba;

public final class ImageHelper 
{

	public static Image narrow(org.omg.CORBA.Object obj) {
	return narrow(obj, false);
	}

	public static Image unchecked_narrow(org.omg.CORBA.Object obj) {
	return narrow(obj, true);
	}

	/**
	 * Passing is_a as true skips the _is_a check; unchecked_narrow, bind and read pass true, while
	 * narrow passes false.
	 */
	private static Image narrow(final org.omg.CORBA.Object obj, boolean is_a) {
	Image result;
	if (obj == null) 
	{
			return null;
	}
	try 
	{
			// When obj already implements Image the cast succeeds and obj is returned unchanged,
			// with no stub created.
			result = (Image)obj; // try direct cast 
	}
	catch (ClassCastException e) 
	{
		// On the checked path, the _is_a query may contact the remote object, and a negative
		// answer becomes BAD_PARAM.
		if (!is_a && !obj._is_a(id())) 
		{
				throw new org.omg.CORBA.BAD_PARAM();
		}
		// obj must be an ObjectImpl here; the new stub shares its delegate, so both refer to the
		// same target.
		org.omg.CORBA.portable.ObjectImpl _obj = (org.omg.CORBA.portable.ObjectImpl) obj;
		_ImageStub _s = new _ImageStub();
		org.omg.CORBA.portable.Delegate _delegate = _obj._get_delegate();
		_s._set_delegate(_delegate);
		result = _s;
	}
	return result;
	}


	/**
	 * Binds by repository id alone, passing null for name, host and options.
	 */
	public static Image bind(final org.omg.CORBA.ORB orb)
	{
	return bind(orb, null, null, null);
	}

	public static Image bind(final org.omg.CORBA.ORB orb, final java.lang.String name)
	{
	return bind(orb, name, null, null);
	}

	public static Image bind(final org.omg.CORBA.ORB orb, final java.lang.String name, final java.lang.String host,
			final com.inprise.vbroker.CORBA.BindOptions options)
	{
		// Only a vbroker ORB offers bind; any other ORB is rejected with BAD_PARAM.
		if (!(orb instanceof com.inprise.vbroker.CORBA.ORB)) {
			throw new org.omg.CORBA.BAD_PARAM();
		}
		// The ORB was asked for this interface's repository id, so the result is narrowed without
		// the _is_a check.
		return narrow((( com.inprise.vbroker.CORBA.ORB)orb).bind(id(), name, host, options), true);
	}

	public static Image bind(final org.omg.CORBA.ORB orb, final java.lang.String fullPOAName, final byte[] oid)
	{
		return bind(orb, fullPOAName, oid, null, null);
	}

	/**
	 * Binds by POA name and object id instead of repository id, and narrows the result unchecked
	 * like the other bind.
	 */
	public static Image bind(final org.omg.CORBA.ORB orb, final java.lang.String fullPOAName, final byte[] oid,
			final java.lang.String host, final com.inprise.vbroker.CORBA.BindOptions options)
	{
		if (!(orb instanceof com.inprise.vbroker.CORBA.ORB)) {
			throw new org.omg.CORBA.BAD_PARAM();
		}
		return narrow(((com.inprise.vbroker.CORBA.ORB)orb).bind(fullPOAName, oid, host, options), true);
	}



  /**
   * These instance methods forward to the static read, write, id and type; write_Object rejects
   * anything that is not an Image with BAD_PARAM.
   */
  public Object read_Object(final org.omg.CORBA.portable.InputStream istream)
  {
       return read(istream);
  }

  public void write_Object(final org.omg.CORBA.portable.OutputStream ostream,final Object object)
  {
    if (!(object instanceof com.dranora.ortho.api.corba.Image)) {
        throw new org.omg.CORBA.BAD_PARAM();
    }
    write(ostream, (com.dranora.ortho.api.corba.Image)object);
  }

  public String get_id() {
    return id();
  }

  public org.omg.CORBA.TypeCode get_type() {
    return type();
  }

  private static org.omg.CORBA.ORB _orb() { return org.omg.CORBA.ORB.init(); }

  public static com.dranora.ortho.api.corba.Image read(final org.omg.CORBA.portable.InputStream _input) {
    // Passing the stub class lets the stream build an _ImageStub directly; the class is loaded
    // once and cached in imageStubClass.
    return narrow (_input.read_Object(	  imageStubClass != null ? imageStubClass : (imageStubClass = loadClass("com.dranora.ortho.api.corba._ImageStub"))), true); 
  } 

  public static void write(final org.omg.CORBA.portable.OutputStream _output, final com.dranora.ortho.api.corba.Image _vis_value) {
    // Null passes this check, while a non-null Image must be an ObjectImpl, such as a stub, or
    // BAD_PARAM is thrown.
    if (_vis_value != null && !(_vis_value instanceof org.omg.CORBA.portable.ObjectImpl)) 
	{
       throw new org.omg.CORBA.BAD_PARAM();
    }
    _output.write_Object(  (org.omg.CORBA.Object)  _vis_value);
  }

public static void insert(org.omg.CORBA.Any any, com.dranora.ortho.api.corba.Image _vis_value)
  {
    // Stores the reference directly with the interface type code, without a holder.
    any.insert_Object(_vis_value, type());
  }

  public static com.dranora.ortho.api.corba.Image extract(org.omg.CORBA.Any any)
  {

    final org.omg.CORBA.Object _obj = any.extract_Object();
    // Uses the checked narrow, so a reference that is neither an Image nor passes _is_a fails with
    // BAD_PARAM.
    final com.dranora.ortho.api.corba.Image _vis_value = com.dranora.ortho.api.corba.ImageHelper.narrow(_obj);
    return _vis_value;
  }

  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type()
  {
    if (_type == null) {
		synchronized(typeCodeClass != null ? typeCodeClass : (typeCodeClass = loadClass("org.omg.CORBA.TypeCode"))) {
			if (_type == null) {
				// Interface type codes carry only the repository id and name, built once under the
				// same double-checked lock.
				_type = _orb().create_interface_tc(id(), "Image");
			}
		}
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:com/dranora/ortho/api/corba/Image:1.0";
  }

  static Class imageStubClass;

  static Class typeCodeClass;

  static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) { 
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
  
  }

}
