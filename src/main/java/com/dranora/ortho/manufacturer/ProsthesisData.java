package com.dranora.ortho.manufacturer;

import com.dranora.ortho.archive.DranoRaArchivable;

/**
 * Holds a value tagged by a key; instances sort by the key's ID.
 */
public abstract class ProsthesisData implements DranoRaArchivable {
  /**  A single unit of data associated with a prosthesis component, identified by a key.
   */
  private ProsthesisDataKey mKey;
  private Object mValue;
  
  public ProsthesisData(ProsthesisDataKey key) {
    mKey = key;
  }
  
  protected  ProsthesisData() {}
  
  public final ProsthesisDataKey getKey() {
    return mKey;
  }
  
  /**
   * Throws ClassCastException if the argument is not ProsthesisData.
   */
  public final int compareTo(Object o) { 
    return getKey().compareTo(((ProsthesisData)o).mKey); 
  }
  
  /**
   * Throws if the value is unset (NullPointerException) or not a Double (ClassCastException).
   */
  public final double getDoubleValue(){
    return ((Double) mValue).doubleValue();
  }
  
  public final void setDoubleValue( double value) {
    mValue = new Double(value);
  }
  
  public String toString() {
    return "<ProsData: " + this.getKey() + " = " + mValue + ">";
  }

  protected void setKey(ProsthesisDataKey key) {
    mKey = key;
  }
  
  public boolean isSet() {  // Whether a value has been set
  	return mValue != null; 
  }
  
  protected final void setValue( Object value) {
    mValue = value;
  }

  protected final Object getValue() {
  	return mValue;
  }
  
  public void restoreToAction(Object target) {}
  
  /**
   * Sorts by ID string; the label is only for display and may be null.
   */
  public static class ProsthesisDataKey implements Comparable {
    /**
     * Identifies a prosthesis data item; keys are ordered by their ID.
     */
    private String mID;
    private String mLabel;   // Display label of the data
    
    protected ProsthesisDataKey(String name) {
      mID = name;
    }
    
    protected ProsthesisDataKey(String name, String label) {
      mID = name;
      mLabel = label;
    }
    
    public String toString() {
      return mID;
    }
    
    public String getLabel() {
      return mLabel;
    }
    
    public String getID() {
      return mID;
    }
    
    /**
     * Lexical order, so "10" sorts before "9".
     */
    public int compareTo(Object o) {
      return( mID.compareTo(((ProsthesisDataKey) o).mID) );
    }
    
  }
}
