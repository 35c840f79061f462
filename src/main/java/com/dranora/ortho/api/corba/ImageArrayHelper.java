/*
 * Marshals an array of Image object references as a counted sequence: read and write put a long
 * length first, then hand each element to ImageHelper in index order. insert and extract move the
 * array through an Any. extract uses an ImageArrayHolder when the Any is the com.inprise.vbroker
 * subclass, and otherwise reads the Any's input stream. type builds an alias type code over a
 * sequence of the Image interface type code once and caches it in _type.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;

/**
*	Generated from IDL definition of alias "ImageArray"
*/

public final class ImageArrayHelper 
{
  private static TypeCode	_type = null;
  private static org.omg.CORBA.ORB _orb() { return org.omg.CORBA.ORB.init(); }

  public static com.dranora.ortho.api.corba.Image[] read(final org.omg.CORBA.portable.InputStream _input) {
	com.dranora.ortho.api.corba.Image[] _vis_value;
    // The length prefix sizes the array directly, so a count of 3 allocates three slots and makes
    // three ImageHelper.read calls in stream order.
    final int _l = _input.read_long();
    _vis_value = new com.dranora.ortho.api.corba.Image[_l];
    for(int i=0; i < _l; i++)
    	_vis_value[i] = ImageHelper.read(_input);
    return _vis_value;
  } 

  public static void write(final org.omg.CORBA.portable.OutputStream _output, final com.dranora.ortho.api.corba.Image[] _vis_value) {
	// Writes the same length prefix that read expects, so a zero-length array is sent as just the
	// count 0.
	_output.write_long(_vis_value.length);
    for(int i=0; i < _vis_value.length; i++)
        ImageHelper.write(_output,_vis_value[i]);
  }

public static void insert(org.omg.CORBA.Any any, com.dranora.ortho.api.corba.Image[] _vis_value)
  {
    // The Any gets the ImageArray alias type code alongside a holder that marshals the value
    // through this helper.
    any.type(type());
    any.insert_Streamable(new com.dranora.ortho.api.corba.ImageArrayHolder(_vis_value));
  }

  public static com.dranora.ortho.api.corba.Image[] extract(org.omg.CORBA.Any any)
  {
    if(any instanceof com.inprise.vbroker.CORBA.Any) 
    {
        final com.inprise.vbroker.CORBA.Any _vis_any = (com.inprise.vbroker.CORBA.Any) any;
        final ImageArrayHolder _vis_holder = new ImageArrayHolder();
        _vis_any.extract_Streamable(_vis_holder);
        return _vis_holder.value;
    }
    // Any other Any implementation is decoded by reading the Any's own input stream with the same
    // format that write produces.
    return com.dranora.ortho.api.corba.ImageArrayHelper.read(any.create_input_stream());
  }

public static TypeCode type()
  {
    if (_type == null) {
	// Double-checked initialisation locks on the TypeCode Class object, which is loaded once and
	// cached in typeCodeClass, so the type code is built at most once.
	synchronized(typeCodeClass != null ? typeCodeClass : (typeCodeClass = loadClass("org.omg.CORBA.TypeCode"))) {
			if (_type == null) {
				// Bound 0 makes the sequence unbounded, and the alias wraps it under this helper's
				// repository id.
				final TypeCode origTc = _orb().create_sequence_tc(0,  com.dranora.ortho.api.corba.ImageHelper.type());
				_type = _orb().create_alias_tc( id(), "ImageArray", origTc);
			}
		}
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:com/dranora/ortho/api/corba/ImageArray:1.0";
  }

  static Class typeCodeClass;

  /**
   * Rethrows a missing class as NoClassDefFoundError with the original exception as its cause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
    
  }

}
