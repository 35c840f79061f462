/*
 * Marshals the ImageHeader struct as two CORBA longs, width then height, with no tag or length.
 * insert and extract carry it in an Any through ImageHeaderHolder, and extract falls back to
 * reading the Any's stream when it is not the vbroker subclass. type builds and caches a struct
 * type code whose member order matches read and write. The _initializing flag makes a re-entrant
 * call during that build return a recursive type code instead of starting a second build.
 */
package com.dranora.ortho.api.corba;

/**
*	Generated from IDL definition of struct "ImageHeader"
*/

public final class ImageHeaderHelper 
{
  private static org.omg.CORBA.ORB _orb() { return org.omg.CORBA.ORB.init(); }

  public static com.dranora.ortho.api.corba.ImageHeader read(final org.omg.CORBA.portable.InputStream _input) {
	com.dranora.ortho.api.corba.ImageHeader _result;
	_result = new com.dranora.ortho.api.corba.ImageHeader();
    // Fields are read in the same order that write emits them, so swapping either side would
    // silently exchange width and height.
    _result.width = _input.read_long();
    _result.height = _input.read_long();
    return _result;
  } 

  public static void write(final org.omg.CORBA.portable.OutputStream _output, final com.dranora.ortho.api.corba.ImageHeader _vis_value) 
  {
	// Exactly two longs are written, with nothing to mark the struct's start or end.
	_output.write_long(_vis_value.width);
	_output.write_long(_vis_value.height);
  }

  public static void insert(org.omg.CORBA.Any any, com.dranora.ortho.api.corba.ImageHeader _vis_value)
  {
    // The Any takes its type from the holder's _type(), which returns this helper's type().
    any.insert_Streamable(new com.dranora.ortho.api.corba.ImageHeaderHolder(_vis_value));
  }

  public static com.dranora.ortho.api.corba.ImageHeader extract(org.omg.CORBA.Any any)
  {
    if(any instanceof com.inprise.vbroker.CORBA.Any) 
    {
        final com.inprise.vbroker.CORBA.Any _vis_any = (com.inprise.vbroker.CORBA.Any) any;
        final ImageHeaderHolder _vis_holder = new ImageHeaderHolder();
        _vis_any.extract_Streamable(_vis_holder);
        return _vis_holder.value;
    }
    // Non-vbroker Anys are decoded from their input stream with read.
    return com.dranora.ortho.api.corba.ImageHeaderHelper.read(any.create_input_stream());
  }

  private static boolean _inited = false;
  private static boolean _initing = false;
  private static boolean _initializing;
	   
  private static org.omg.CORBA.TypeCode _type = null;
  public static org.omg.CORBA.TypeCode type()
  {
    if (_type == null) {
			synchronized(typeCodeClass != null ? typeCodeClass : (typeCodeClass = loadClass("org.omg.CORBA.TypeCode"))) {
				if (_type == null) {
					// a recursive request during construction gets a placeholder type code
					if (_initializing) {
						return _orb().create_recursive_tc( id() );
					}
					// Set before the build starts, so a nested type() call on the same thread
					// re-enters the monitor and takes the recursive branch above.
					_initializing = true;
					org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[2]; 
					org.omg.CORBA.TypeCode _tc = null;
					// Both members are tk_long, in the order width then height, matching read_long
					// and write_long above.
					_tc = _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long );
					members[0] = new org.omg.CORBA.StructMember( "width", _tc, null);
					_tc = null;
					_tc = _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long );
					members[1] = new org.omg.CORBA.StructMember( "height", _tc, null);
					_tc = null;
					// The struct type code carries this helper's repository id and the two
					// members.
					_type = _orb().create_struct_tc(id(), "ImageHeader", members);
					_initializing = false;
					return _type;
				}
			}
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:com/dranora/ortho/api/corba/ImageHeader:1.0";
  }

  static Class typeCodeClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
    
  }

}
