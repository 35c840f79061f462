/*
 * Marshals the field-less MultipleUsersLoggedIn exception, whose whole wire form is its repository
 * id string. read checks that string and builds a fresh exception, so reason text does not survive
 * the trip. insert and extract move the exception through an Any with a holder, and type caches an
 * exception type code with no members.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.TypeCode;

/**
*	Generated from IDL definition of exception "MultipleUsersLoggedIn"
*/

public final class MultipleUsersLoggedInHelper 
{
  private static TypeCode	_type = null;
  private static org.omg.CORBA.ORB _orb() { return org.omg.CORBA.ORB.init(); }

  public static com.dranora.ortho.api.corba.MultipleUsersLoggedIn read(final org.omg.CORBA.portable.InputStream _input) {
	com.dranora.ortho.api.corba.MultipleUsersLoggedIn _result;
	// The id read from the stream must match exactly; any other string raises MARSHAL("Mismatched
	// repository id").
	if(!_input.read_string().equals(id())) {
		throw new org.omg.CORBA.MARSHAL("Mismatched repository id");
	}
	_result = new com.dranora.ortho.api.corba.MultipleUsersLoggedIn();
    return _result;
  } 

  public static void write(final org.omg.CORBA.portable.OutputStream _output, final com.dranora.ortho.api.corba.MultipleUsersLoggedIn _vis_value) 
  {
	// Only the id is written, so the value's message and reason are dropped and a reader gets a
	// default-constructed exception.
	_output.write_string(id());
  }

  public static void insert(org.omg.CORBA.Any any, com.dranora.ortho.api.corba.MultipleUsersLoggedIn _vis_value)
  {
    any.insert_Streamable(new com.dranora.ortho.api.corba.MultipleUsersLoggedInHolder(_vis_value));
  }

  public static com.dranora.ortho.api.corba.MultipleUsersLoggedIn extract(org.omg.CORBA.Any any)
  {
    // vbroker Anys hand back the value through a holder; other Anys are decoded from their input
    // stream with read.
    if(any instanceof com.inprise.vbroker.CORBA.Any) 
    {
        final com.inprise.vbroker.CORBA.Any _vis_any = (com.inprise.vbroker.CORBA.Any) any;
        final MultipleUsersLoggedInHolder _vis_holder = new MultipleUsersLoggedInHolder();
        _vis_any.extract_Streamable(_vis_holder);
        return _vis_holder.value;
    }
    return com.dranora.ortho.api.corba.MultipleUsersLoggedInHelper.read(any.create_input_stream());
  }

public static TypeCode type()
  {
    if (_type == null) {
	synchronized(typeCodeClass != null ? typeCodeClass : (typeCodeClass = loadClass("org.omg.CORBA.TypeCode"))) {
			if (_type == null) {
				// An empty member array gives an exception type code with no fields, matching read
				// and write.
				org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[0]; 
				_type = _orb().create_exception_tc(id(), "MultipleUsersLoggedIn", members);
			}
		}
    }
    return _type;
  }

  public static String id()
  {
    return "IDL:com/dranora/ortho/api/corba/MultipleUsersLoggedIn:1.0";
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
