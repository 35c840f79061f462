package com.dranora.ortho.api.corba;

/**
 * User exception with no fields; on the wire it is only its repository id.
 */
public final class NoImages extends org.omg.CORBA.UserException
{


  // default constructor
  public NoImages ()
  {
    super(NoImagesHelper.id());
  } // ctor


  // constructor with info str
  public NoImages (String __why)
  {
    // The detail text is appended after the repository id, so getMessage always starts with the
    // id.
    super(NoImagesHelper.id() + " " + __why);
  } // ctor


  /**
   * Prints an empty member list because the exception has no fields.
   */
  public String toString () {
    StringBuffer ret = new StringBuffer("exception com.dranora.ortho.api.corba.NoImages {");
    ret.append("}");
    return ret.toString();
  }

} // class NoImages
