/*
 * Marshals the NoImages user exception, which carries no fields, so on the wire it is just its
 * repository id. write sends id(), and read checks that id before building a fresh NoImages.
 * insert and extract move the exception through an Any by way of NoImagesHolder, and type() lazily
 * builds an exception TypeCode with an empty member list.
 */
package com.dranora.ortho.api.corba;

public final class NoImagesHelper
{


  private static org.omg.CORBA.ORB _orb()
  {
    return org.omg.CORBA.ORB.init();
  }

  public static void insert (org.omg.CORBA.Any a, com.dranora.ortho.api.corba.NoImages that)
  {
    a.insert_Streamable (new NoImagesHolder (that));
  }

  public static com.dranora.ortho.api.corba.NoImages extract (org.omg.CORBA.Any a)
  {
    // The extended Any can extract straight into a holder. Any other Any is decoded through read,
    // which expects the id that write put first.
    if (a instanceof com.inprise.vbroker.CORBA.Any)
    {
      NoImagesHolder holder = new NoImagesHolder ();
      ((com.inprise.vbroker.CORBA.Any) a).extract_Streamable (holder);
      return holder.value;
    }
    else
      return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          org.omg.CORBA.StructMember[] __members = new org.omg.CORBA.StructMember [0];
          __typeCode = _orb().create_exception_tc (com.dranora.ortho.api.corba.NoImagesHelper.id (), "NoImages", __members);
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return "IDL:com/dranora/ortho/api/corba/NoImages:1.0";
  }

  public static com.dranora.ortho.api.corba.NoImages read (org.omg.CORBA.portable.InputStream istream)
  {
    // the repository ID comes first and must match
    if (!istream.read_string ().equals (id ()))
      throw new org.omg.CORBA.MARSHAL ("Mismatched repository id");
    // Nothing follows the id, so nothing more is read, and any detail given to the
    // NoImages(String) constructor is not carried across.
    com.dranora.ortho.api.corba.NoImages value = new com.dranora.ortho.api.corba.NoImages ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.dranora.ortho.api.corba.NoImages value)
  {
    // write the repository ID
    ostream.write_string (id ());
  }

}
