/*
 * Describes one prosthesis component by a string id, a numeric ID, an assembly name and whether
 * its visibility can be switched. The values are written to and read back from the archive streams
 * by numeric tag. Components can also be cloned, compared by id string and ID, given a localized
 * name through the template constants bundle, and mapped to a help context key. A warning message
 * can be attached at run time; it is transient and is not written to the archive.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.templatedb.TemplateConstants;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;

public class ProsthesisComponent implements Cloneable, TemplateConstants, DranoRaArchivable, Serializable {

	/**
	 * Shared by all instances; getLocaleName looks up the id string in it.
	 */
	private static final OVResourceBundle  mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");
	private String mIdString;
	private int mID;
	private String mAssemblyName;
	private boolean mHasSwitchBox;
	private transient String mWarningMessage;

	public ProsthesisComponent (String assemblyName, String name, int ID, boolean hasSwitchBox) {
		super();
		mAssemblyName = assemblyName;
		mIdString = name;
		mID = ID;
		mHasSwitchBox = hasSwitchBox;
		mWarningMessage = null;
	}

  /**
   * No-argument form used before restore; the fields keep their defaults until
   * restoreObjectArchiveData fills them.
   */
  public ProsthesisComponent() {
  	super();
		mWarningMessage = null;
	}
  
	public String inspectData(String indent) {
		StringBuffer local = new StringBuffer(indent + "name="+mIdString+", ID="+mID+", assem="+mAssemblyName);
		return local.toString();
	}

	/* persistence methods */
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, 4000000);
	}

	/**
	 * Tags 4000001 to 4000004 must match the cases in restoreObjectArchiveData; 4000000 is the tag
	 * of the component as a whole.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
	  save.writeInt(mID, 4000002);
		save.writeBoolean(mHasSwitchBox, 4000003);
		save.writeSimpleObject(mIdString, 4000001);
		save.writeSimpleObject(mAssemblyName, 4000004);
	}

	public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		restore.readComplexObject(this);
	}

	/**
	 * Each call handles one tagged field, assigning it straight to its field; unknown tags are
	 * skipped.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		switch(restore.getClassID()) {
		case 4000001 : mIdString = (String)restore.readSimpleObject();   	break;                   
		case 4000002 : mID = restore.readInt(); break;
		case 4000003 : mHasSwitchBox = restore.readBoolean(); break;
		case 4000004 : mAssemblyName = (String)restore.readSimpleObject();   	break;                   
		default         :  restore.skipObject(); break;
		}
	}

	public void restoreToAction(Object target) {   
	}

	public String toString() {
		return "<Component "+mIdString+">";
	}

	/**
	 * Shallow copy through Object.clone. Since the class implements Cloneable the catch should not
	 * run, but if it did the failure is logged and null is returned.
	 */
	public Object clone()  {
  	Object clone = null;
  	try { 
  		clone = super.clone();
  	}
  	catch(CloneNotSupportedException e) {
  		Log.reportException("ProsthesisComponent.clone() got CloneNotSupportedException", e);
  	}
  	return clone;
  }
  
	/**
	 * Two components are equal when both id string and numeric ID match; the assembly name and
	 * switch-box flag are ignored.
	 */
	public boolean equals(Object comp) {
		boolean match = false;
		if(comp instanceof ProsthesisComponent) {
			match =  (  mIdString.equals(  ((ProsthesisComponent)comp).mIdString ) && mID == ( ((ProsthesisComponent)comp).mID ) );
		}
		return match;
	}

  /**
   * Throws on every call, so components cannot serve as keys in hash-based collections such as
   * HashMap or HashSet.
   */
  public int hashCode() {
    throw new UnsupportedOperationException("ProsthesisComponent does not support hash codes");
  }
  
	public String getIdString() {
		return mIdString;
	}

	/**
	 * Returns the bundle's text for the id string; what happens for a missing key is decided by
	 * OVResourceBundle.
	 */
	public String getLocaleName() {
		String i18Name = mTemplateConstantsBundle.getString(mIdString);
		return i18Name;
	}

	public String getAssemblyName() {
		return mAssemblyName;
	}

	public int getID() {
		return mID;
	}

	public boolean isVisibilityControllable() {
		return mHasSwitchBox;
	}

	public void setWarningMessage( String message ) {
		mWarningMessage = message;
	}

	public String getWarningMessage() {
		return mWarningMessage;
	}

	/**
	 * Several IDs share one key: for example ID 102 falls into the first group and yields 5101,
	 * and ID 6 yields 5102. Any ID not listed throws IllegalStateException naming the ID and the
	 * assembly.
	 */
	public int getHelpContextKey() {
		// Maps the component ID to its help context key
	  switch(mID) {
		case 1:
		case 3:
		case 100:
		case 101:
		case 102:
		case 103: return 5101;

		case 2:
		case 6: return 5102;

		case 4:
		case 5:
		case 7: return 5104;

		case 104:
		case 105: return 5115;

		case 200: return 5105;

		case 201: return 5106;

		case 203:
		case 204: return 5116;

		case 300:
		case 301:
		case 302:
		case 303: return 5111;

		case 310:
		case 311:
		case 320:
		case 322: return 5118;

		case 400:
		case 401: return 5110;

		case 500:
		case 501: return 5117;

		case 510:
		case 511:
		case 512: return 5113;

		case 520:
		case 521:
		case 522: return 5114;

		case 601:
		case 602: return 5112;

		case 701:
		case 702: return 5119;

		case 1000: return 5107;

		case 1001: return 5108;

		case 1002: return 5109;

		default: throw new IllegalStateException("mID has an Illegal value: "+mID+" (mAssemblyName = "+mAssemblyName+")");
		}
	}
}
