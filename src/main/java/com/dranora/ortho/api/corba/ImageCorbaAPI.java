package com.dranora.ortho.api.corba;

public class ImageCorbaAPI extends com.dranora.ortho.api.corba.ImagePOA
{ 
  
  /**
   * Kept only here; getName does not return it.
   */
  protected String _name = "Image";

  public ImageCorbaAPI(String name) 
  {
      this._name = name;
  }
  
  public ImageCorbaAPI( ) 
  { }
  
  /**
   * Ignores its argument, so a remote setName has no effect through this servant.
   */
  public void   setName(String name)
  {
    
  }// end of setName()
  
  public void   setID(String ID)
  {
    
  }// end of setID()
  
  /**
   * Always returns an empty string, never _name.
   */
  public String getName()
  {
    return "";
  } // end of getName()
  
  public String getID()
  {
    return "";
  } // end of getID()
  
  /**
   * Never throws either declared exception and loads nothing.
   */
  public void loadImageFile(String imagePath) 
  throws FileDoesNotExist, PermissionDenied
  {
    
  }  // end of loadImageFile
  
  public void loadImageHeader(ImageHeader header) 
  {
    
  }
  
  public void loadImageData(char[] imageData) 
  {
    
  }  
  /**
   * Always false.
   */
  public boolean imageScaled()
  {
    return false;
    
  }  // end of imageScaled
  
  
}
