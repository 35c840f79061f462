/*
 * Holds one manufacturer's template library for a product: naming fields, a list of prosthesis
 * names, banner images for each prosthesis, sizing records and version numbers, with concrete
 * subclasses supplying part lists and restore behaviour. Data comes in through the setters,
 * through readData from a Java object stream, or through restoreObjectArchiveData, which fills one
 * field per tagged entry; writeData and saveObjectArchiveData write it back out. Prosthesis names
 * read by readData or given to setProstheses are checked against a fixed list of accepted names.
 * Banner lookups first try a resource bundle found from the runtime subclass's package, then fall
 * back to the banner bytes stored in the library.
 */
package com.dranora.templatedb;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.series.Series;
import com.dranora.util.DebugUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Abstract base for each manufacturer's library; a subclass supplies getPartList and
 * restoreToAction.
 */
public abstract class TemplateLib implements Serializable, TemplateConstants,TemplateDBArchivable{
	static final long serialVersionUID = 2248397726234050344L;
	public static final String FEMORAL_THICKNESS_KEY = "FemoralThickness";
	public static final String TIBIAL_THICKNESS_KEY = "TibialThickness";
	public static final String ANGLES_KEY = "Angles"; // Values stored in parameters are angles, e.g. varus.
	public static final String REPORT_TITLE_KEY = "ReportTitle";
	public static final String PARAM_LIST_SEPARATOR = ":"; // Used to separate multiple parameter values/angles.

	protected String mMfrName = null;		// Name of manufacturer.
	protected String mProductTitle;    		// Full title.
	protected String mProduct = null;		// Product name.
	protected Vector mProstheses;    		// Prostheses in the category.
	/**
	 * Parallel to mProstheses: the element at index n is the banner for the prosthesis at index n,
	 * looked up by oldGetProsthesisBannerBytes.
	 */
	protected Vector mProsthesisBanners;	// Banner image bytes for each prosthesis.
	protected String mProcedure = null;   	// Procedure name.
	protected String mFixingMethod;
	protected String mStartDate = null;
	protected String mExpirationDate = null;
	protected String mRegistrationKey;
	protected Vector mRecords;           	// Sizing data.
	protected TreeMap mProsthesisIcons;   	// key = Integer prosthesis ID, value = byte[] image.
    protected int mCompatibilityVersion;
	protected int mDataVersion;
	protected int mDataMinorVersion;
	protected String mBuildVersion;
	protected Map mExtraHeaderFields;	// Additional header data.
	
    protected String mProductClassName;		// The fully qualified class name for a sub-class of TemplateLib.
    /**
     * Transient fields such as this one are skipped by default Java serialization, so they come
     * back null or zero after deserialisation.
     */
    protected transient String mManufacturerPackageName; // Plugin package of the manufacturer.
	/**
	 * Shared by every caller on this instance, so two record loops running at once on the same
	 * library would disturb each other.
	 */
	protected transient Iterator mRecordTally; 	// Iteration state for getFirstRecord/getNextRecord.

	private transient int mValidationStatus;
	private transient RemoteResource mRemoteResource;
	private TemplateLibHeader mHeader; 		// Header information.
	/**
	 * Filled once by the constructor via setResource; stays null if no bundle is found, and then
	 * banner lookups use only the stored vectors.
	 */
	private OVResourceBundle mResBundle;	// Resource bundle specific to this library - maps banner keys to resources.

	/**
	 * The bundle lookup runs for the runtime subclass, so the bundle is looked for in the
	 * subclass's package.
	 */
	public TemplateLib(){
		setResource();
	}
	
	public void setRemoteResource(RemoteResource r){
		mRemoteResource = r;
	}
	
	public RemoteResource getRemoteResource(){
		return mRemoteResource;
	}
	
	public abstract Vector getPartList(int partId);
	
    public Vector getRecords(){
    	return mRecords;
    }

    public TemplateLibRecord getFirstRecord(){
    	// Resets the shared iterator; getNextRecord dereferences mRecordTally, so getFirstRecord
    	// must be called before it.
    	mRecordTally = mRecords.iterator();
    	return getNextRecord();
    }

    public TemplateLibRecord getNextRecord(){
    	if(mRecordTally.hasNext()){
    		return (TemplateLibRecord)mRecordTally.next();
    	}
    	// Null marks the end of the records; it is also the result when the list is empty.
    	return null;
    }

    public String getManufacturerName(){
    	return mMfrName;
    }

    public String getProductTitle(){
    	return mProductTitle;
    }

    public String getProductName(){
    	return mProduct;
    }

    public Map getExtraHeaderFields(){
    	return mExtraHeaderFields;
    }

    public Vector getProstheses(){
    	return mProstheses;
    }

    public String getProcedureName(){
    	return mProcedure;
    }

    public String getFixingMethod(){
    	return mFixingMethod;
    }

    public String getStartDate(){
    	return mStartDate;
    }

    public String getExpirationDate(){
    	return mExpirationDate;
    }

    public String getRegistrationKey(){
    	return mRegistrationKey;
    }

    public String getProductClassName(){
    	return mProductClassName;
    }

    public String getManufacturerPackageName(){
    	return mManufacturerPackageName;
    }

    public byte[] getProsthesisBannerBytes(String prosthesisName){
    	byte[] bytes = null;
   		// Resolves the bundle entry to a resource path relative to the runtime class, then reads
   		// that resource in full.
   		String resource = getBannerResource(prosthesisName);
   		if(resource != null){
   			URL url = this.getClass().getResource(resource);
   			if(url != null){
	   			// File.length returns 0 when the URL path is not a plain file on disk, which
	   			// leaves an empty array and so triggers the stored-banner fallback below.
	   			File file = new File(url.getFile());
	    		long length = file.length();
	    		// The length is checked before the narrowing cast to int, so only sizes that fit
	    		// an array are read.
	    		if(length < Integer.MAX_VALUE){
		    		bytes = new byte[(int)length];
		    		InputStream is = null;
		    		try{
		    			is = this.getClass().getResourceAsStream(resource);
		    			int offset = 0, numRead = 0;
		    			// The read returns fewer bytes than asked or -1 at end of stream, so the
		    			// loop adds each count to offset until the array is full or the stream
		    			// ends.
		    			while((offset < bytes.length) &&
		    					(numRead = is.read(bytes, offset, bytes.length - offset)) >= 0){
		    				offset += numRead;
		    			}
		    			// Ensure all the bytes have actually been read in.
		    			if(offset < bytes.length){
		    				// A short read counts as a failure, so a truncated image is never
		    				// returned.
		    				bytes = null;
		    			}
		    		}
		    		catch(IOException ioe){
		    			bytes = null;
		    		}
		    		finally{
		    			if(is != null){
			    			try{
				    			is.close();
				    		}
				    		catch(Exception e){;}
		    			}
		    		}
	    		}
   			}
    	}
    	// Nothing read from the resource, so fall back to the banners stored in the library.
    	if((bytes == null) || (bytes.length == 0)){
    		// Returns null when the name has no stored banner.
    		bytes = oldGetProsthesisBannerBytes(prosthesisName);
    	}
    	return bytes;
    }

    public ImageIcon getProsthesisBanner(String prosthesisName){
    	ImageIcon banner = null;
   		String resource = getBannerResource(prosthesisName);
   		if(resource != null){
   			// Unlike getProsthesisBannerBytes, this path is made package-qualified and loaded
   			// through the plugin class loader.
   			String fullResource = qualifyResource(resource);
   			URL url = Series.getPluginLoader().getResource(fullResource);
   			if(url != null){
	   			banner = new ImageIcon
   					(Series.getPluginLoader().getResource(fullResource));
   			}
    	}
    	if(banner == null){
    		// This fallback goes through getProsthesisBannerBytes, so the class-relative resource
    		// is tried before the stored bytes.
    		banner = oldGetProsthesisBanner(prosthesisName);
    	}
    	return banner;
    }

    private void setResource(){
    	Class theClass = this.getClass();
		Package thePackage = theClass.getPackage();
		if(thePackage != null){
			String pkgName = thePackage.getName();
			try{
				setResourceBundle(pkgName + ".ResBundle");
			}
			catch(NoSuchMethodError ex){;}
		}
    }
    
    private String qualifyResource(String resource){
    	String fullPath = null;
    	String thePackage = getPackage();
		if(thePackage != null){
		// Resource paths use forward slashes as folder separators.
			fullPath = thePackage.replace('.', '/') + "/" + resource;
		}
		// Null when the runtime class has no package, and the caller then looks up a null resource
		// name.
		return fullPath;
    }
    
    private String getPackage(){
    	String pkgName = null;
    	Class theClass = this.getClass();
		Package thePackage = theClass.getPackage();
		if(thePackage != null){
			pkgName = thePackage.getName();
		}
		return pkgName;
    }
    
    private String getBannerResource(String prosthesisName){
    	String resource = null;
    	if(mResBundle != null){
	    	try{
	    		// Spaces become underscores, so "Total knee" looks up the key "Total_knee_banner".
	    		String keyValue = prosthesisName.replace(' ', '_') + "_banner";
	    		resource = mResBundle.getString_strict(keyValue);
	    	}
	    	catch(MissingResourceException mre){;}
    	}
    	return resource;
    }
    
    private ImageIcon oldGetProsthesisBanner(String prosthesisName){
    	ImageIcon icon = null;
		byte[] imgBytes = getProsthesisBannerBytes(prosthesisName);
		if(imgBytes != null){
			icon = new ImageIcon(imgBytes);
			// The description is the product name, not the prosthesis name.
			icon.setDescription(mProduct);
		}
    	return icon;
    }

    private byte[] oldGetProsthesisBannerBytes(String prosthesisName){
    	byte[] theBytes = null;
    	if((mProsthesisBanners != null) && (mProstheses != null)){
        	int index = -1;
	    	int count = 0;
	    	// Finds the first case-insensitive match; with no match index stays -1 and null is
	    	// returned.
	    	for( Iterator i=mProstheses.iterator(); i.hasNext(); ){
	    		String pros = i.next().toString();
	    		if(pros.equalsIgnoreCase(prosthesisName)){
	    			index = count;
	    			break;
	    		}
	    		count++;
	    	}
	    	// Guards against a banner vector shorter than the prosthesis list.
	    	if((index >= 0) && (index < mProsthesisBanners.size())){
	    		theBytes = (byte[])mProsthesisBanners.elementAt(index);
	    	}
    	}
    	return theBytes;
    }
	
	public void setMfrName(String name){
		mMfrName = name;
	}
	
	public void setProduct(String prod){
		mProduct = prod;
	}

	public void setProcedure(String proc){
		mProcedure = proc;
	}

	public void setExtraHeaderFields(Map fields){
		mExtraHeaderFields = fields;
	}

	public void setFixingMethod(String method){
		mFixingMethod = method;
	}

	public void setProstheses(Vector prostheses){
		mProstheses = prostheses;
		// Each name must be one that isNameLegal accepts; the first rejected name throws
		// IllegalStateException.
		for( Iterator i=mProstheses.iterator(); i.hasNext(); ){
			String prosName = i.next().toString();
			if(!isNameLegal(prosName)){
				throw(new IllegalStateException
					("TemplateLib.setProstheses() Prosthesis has a name ("+prosName+") that is not recognised."));
			}
		}
	}

	public void setCompatibilityVersion(int version){
		mCompatibilityVersion = version;
	}

	public void setDataVersion(int version){
		mDataVersion = version;
	}

	public void setDataMinorVersion(int version){
		mDataMinorVersion = version;
	}

	public void setBuildVersion(String build){
		mBuildVersion = build;
	}

	public void setStartDate(String date){
    	mStartDate = date;
    }

    public void setExpirationDate(String date){
    	mExpirationDate = date;
    }
	
	public void setRecords(Vector records){
		mRecords = records;
	}

	public void setProductClassName(String name){
		mProductClassName = name;
	}
	
	public void setManufacturerPackageName(String name){
		mManufacturerPackageName = name;
	}

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException,
			ClassNotFoundException{
		// Tag 1000 identifies the library object itself; its fields follow under the tags written
		// by saveObjectArchiveData.
		save.writePluginClassObject(this, 1000);
	}

	public void saveObjectArchive(ObjectArchiveStream save, int ClassID)
							throws IOException, ClassNotFoundException{
		save.writePluginClassObject(this, ClassID);
	}

	/**
	 * Writes each field only when it is set, under a numeric tag that restoreObjectArchiveData
	 * must switch on with the same value.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save)
						throws IOException, ClassNotFoundException{
		if(mMfrName != null){
			save.writeSimpleObject(mMfrName, 1001);
		}
		if(mProductTitle != null){
			save.writeSimpleObject(mProductTitle, 1013);
		}
		if(mProduct != null){
			save.writeSimpleObject(mProduct, 1003);
		}
		if(mProcedure != null){
			save.writeSimpleObject(mProcedure, 1005);
		}
		if(mFixingMethod != null){
			save.writeSimpleObject(mFixingMethod, 1012);
		}
		if(mExpirationDate != null){
			save.writeSimpleObject(mExpirationDate, 1007);
		}
		// A zero version is not written, and on restore the field keeps its default of zero, so
		// the result is the same.
		if(mDataVersion != 0){
			save.writeInt(mDataVersion, 1009);
		}
		if(mDataMinorVersion != 0){
			save.writeInt(mDataMinorVersion, 1010);
		}
		if(mBuildVersion != null){
			save.writeSimpleObject(mBuildVersion, 1011);
		}
		if(mProductClassName != null){
			save.writeSimpleObject(mProductClassName, 1008);
		}
		if(mExtraHeaderFields != null){
			save.writeUserDefinedObject(mExtraHeaderFields, 1014);
		}
	}

	public void restoreObjectArchive(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException{
		restore.readComplexObject(this);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException{
			// Dispatches on the tag of the entry now in the stream; the tag values must stay in
			// step with saveObjectArchiveData.
			switch(restore.getClassID()){
				case 1001:
					mMfrName = (String)restore.readSimpleObject();
					break;
				case 1003:
					mProduct = (String)restore.readSimpleObject();
					break;
				case 1005:
					mProcedure = (String)restore.readSimpleObject();
					break;
				case 1006:
					mStartDate = (String)restore.readSimpleObject();
					break;
				case 1007:
					mExpirationDate = (String)restore.readSimpleObject();
					break;
		        case 1008:
					mProductClassName = (String)restore.readSimpleObject();
					break;
				case 1009:
					mDataVersion = restore.readInt();
					break;
				case 1010:
					mDataMinorVersion = restore.readInt();
					break;
				case 1011:
					mBuildVersion = (String)restore.readSimpleObject();
					break;
				case 1012:
					mFixingMethod = (String)restore.readSimpleObject();
					break;
				case 1013:
					mProductTitle = (String)restore.readSimpleObject();
					break;
				case 1014:
 					mExtraHeaderFields = (Map)restore.readSimpleObject();
					break;
				default:
					// Unknown tags are skipped, so archives holding extra entries can still be
					// read.
					restore.skipObject();
					break;
			}
	}

	public void restoreToAction(Object o){
		// The argument is ignored; the work is done by the subclass's restoreToAction.
		restoreToAction();
	}

	public abstract void restoreToAction();
	
	public TemplateLibHeader getHeader(){
		return mHeader;
	}

	public int getValidationStatus(){
		return mValidationStatus;
	}

	public String toString(){
		String rtn = "{MfrTemplateLib " + mMfrName + " " +
					mProduct + "}";
		return rtn;
	}
	
	public int getCompatibilityVersion(){
		return mCompatibilityVersion;
	}

	public TemplateLibVersion getVersion(){
		TemplateLibVersion version = new TemplateLibVersion();
		version.setCompatibilityVersion(mCompatibilityVersion);
		version.setDataVersion(mDataVersion);
		version.setDataMinorVersion(mDataMinorVersion);
		version.setBuildVersion(mBuildVersion);
		return version;
	}

	public String getVersionString(){
		String versionString;
		// A data version of zero marks a development build; for example major 0 and minor 3 give
		// "DEVELOPMENT 3", and the build string is left out.
		if(mDataVersion == 0){
			versionString = "DEVELOPMENT";
			if(mDataMinorVersion != 0){
				versionString += (" " + Integer.toString(mDataMinorVersion));
			}
		}
		else{
			// For example data version 2, minor 1 and build "b7" give "2.1 b7"; minor 0 with an
			// empty build gives just "2".
			versionString = Integer.toString(mDataVersion);
			if(mDataMinorVersion != 0){
				versionString += ("." +
						Integer.toString(mDataMinorVersion));
			}
			if((mBuildVersion != null) && (mBuildVersion.length() != 0)){
				versionString += (" " + mBuildVersion);
			}
		}
		return versionString;
	}

	protected final void setResourceBundle(String resBundle){
		try{
			// Loaded through the plugin loader, so bundles that live in plugin packages can be
			// found; if none is found the old bundle is kept.
			mResBundle = OVResourceBundle.getBundle(
				resBundle, Series.getPluginLoader());
		}
		catch(MissingResourceException mre){;}
	}

	protected void setHeader(TemplateLibHeader header){
		mHeader = header;
		if(mHeader != null){
			// The header's version becomes the compatibility version; a null header leaves that
			// value unchanged.
			mCompatibilityVersion = mHeader.getVersion();
		}
	}
    							
    protected void setProsthesisLogo(
    						File dir, String rootName, int partID){
    	if(mProsthesisIcons == null){
    		mProsthesisIcons = new TreeMap();
    	}
    	// A .jpg logo is preferred; the .gif is tried only when no .jpg exists, and with neither
    	// nothing is stored for the part.
    	File logoFile = new File(dir, rootName + ".jpg");
    	if(logoFile.exists()){
    		// readFileBytes returns an empty array on error, so a logo that cannot be read is
    		// stored as zero bytes.
    		mProsthesisIcons.put(new Integer(partID),
    							readFileBytes(logoFile));
    	}
    	else{
    		logoFile = new File(dir, rootName + ".gif");
    		if(logoFile.exists()){
    			mProsthesisIcons.put(new Integer(partID),
    							readFileBytes(logoFile));
    		}
    	}
    }

    protected byte[] readFileBytes(File file){
    	// Never returns null; an empty array means an empty file or a failure.
    	byte[] bytes = new byte[0];
    	try{
            FileInputStream in = new FileInputStream(file);
	        try{
		        	int readCount = 0;
	    			// Reads available()+1 bytes per pass so each read asks for at least one byte,
	    			// and stops when read returns -1 at end of file.
	    			while(readCount >= 0){
	    				int available = in.available();
	    				byte[] readBytes = new byte[available + 1];
			        	readCount = in.read(readBytes);
			        	if(readCount > 0){
				        	// Each chunk is appended by copying into a new array that is as long
				        	// as the old data plus the new bytes.
				        	byte[] temp =
				        			new byte[bytes.length + readCount];
				        	int i;
				        	for(i = 0; i < bytes.length; i++){
				        		temp[i] = bytes[i];
				        	}
				        	for(int j = 0; j < readCount; j++){
				        		temp[i++] = readBytes[j];
				        	}
				        	bytes = temp;
				        	temp = null;
			        	}
	    			}
	    		}
	    		catch(IOException e){
		    		DebugUtils.println("TemplateLib.readFileBytes() " +
		    				"Error reading <" + file + ">: " + e);
		    		bytes = new byte[0];
	    		}
	    		finally{
	    			// An IOException from close is caught by the outer handler, which also resets
	    			// the result to empty.
	    			in.close();
	    		}
    	}
    	catch(FileNotFoundException e){
    		DebugUtils.println("TemplateLib.readFileBytes() " +
    				"Can't find file: " + e);
    		bytes = new byte[0];
    	}
    	catch(IOException e){
    		DebugUtils.println("TemplateLib.readFileBytes() " +
    				"Error reading <" + file + ">: " + e);
    		bytes = new byte[0];
    	}
    	return bytes;
    }

	/**
	 * Field order is the stream format; it matches the version 2 layout in readData, and the two
	 * must change together.
	 */
	protected void writeData(ObjectOutputStream out)
									throws IOException{
		out.writeObject(mMfrName);
		out.writeObject(mProduct);
		out.writeObject(mProstheses);
		out.writeObject(mProsthesisBanners);
		out.writeObject(mProcedure);
		out.writeObject(mFixingMethod);
		out.writeObject(mStartDate);
		out.writeObject(mExpirationDate);
		out.writeObject(mRegistrationKey);
		out.writeObject(mRecords);
		out.writeObject(mProsthesisIcons);
		out.writeInt(mCompatibilityVersion);
	    out.writeInt(mDataVersion);
	    out.writeInt(mDataMinorVersion);
	    out.writeObject(mBuildVersion);
	    out.writeObject(mProductClassName);
		out.writeObject(mHeader);
		out.writeObject(mExtraHeaderFields);
	}

	protected void readData(ObjectInputStream in, int version)
				throws IOException, ClassNotFoundException{
		// Version 2 layout: like version 3 but without the product title after the manufacturer
		// name.
		if(version == 2){
			mMfrName = (String)in.readObject();
			mProduct = (String)in.readObject();
			mProstheses = (Vector)in.readObject();
			mProsthesisBanners = (Vector)in.readObject();
			mProcedure = (String)in.readObject();
			mFixingMethod = (String)in.readObject();
			mStartDate = (String)in.readObject();
			mExpirationDate = (String)in.readObject();
			mRegistrationKey = (String)in.readObject();
			mRecords = (Vector)in.readObject();
			mProsthesisIcons = (TreeMap)in.readObject();
			mCompatibilityVersion = in.readInt();
		    mDataVersion = in.readInt();
		    mDataMinorVersion = in.readInt();
		    mBuildVersion = (String)in.readObject();
			mProductClassName = (String)in.readObject();
	        mHeader = (TemplateLibHeader)in.readObject();
	        // Metafiles without the extra header fields fall back to an empty map.
       		try{
       			// Any failure reading this last object, such as end of stream, falls back to an
       			// empty map instead of failing the load.
       			mExtraHeaderFields = (Map)in.readObject();
       		}
       		catch(Exception ex){
       			mExtraHeaderFields = new TreeMap();
       		}

		}
		else if(version == 3){
			// Version 3 adds the product title between the manufacturer name and the product name;
			// every later field is in the same order as version 2.
			mMfrName = (String)in.readObject();
			mProductTitle = (String)in.readObject();
			mProduct = (String)in.readObject();
			mProstheses = (Vector)in.readObject();
			mProsthesisBanners = (Vector)in.readObject();
			mProcedure = (String)in.readObject();
			mFixingMethod = (String)in.readObject();
			mStartDate = (String)in.readObject();
			mExpirationDate = (String)in.readObject();
			mRegistrationKey = (String)in.readObject();
			mRecords = (Vector)in.readObject();
			mProsthesisIcons = (TreeMap)in.readObject();
			mCompatibilityVersion = in.readInt();
		    mDataVersion = in.readInt();
		    mDataMinorVersion = in.readInt();
		    mBuildVersion = (String)in.readObject();
			mProductClassName = (String)in.readObject();
	        mHeader = (TemplateLibHeader)in.readObject();
	        // Metafiles without the extra header fields fall back to an empty map.
       		try{
       			mExtraHeaderFields = (Map)in.readObject();
       		}
       		catch(Exception ex){
       			mExtraHeaderFields = new TreeMap();
       		}
		}
		else{
			// Any version other than 2 or 3 is refused before any names are checked.
			throw(new IllegalArgumentException
				("TemplateLib.readData() This version of software cannot read version "+version+" templates."));
		}
		// Throw an exception if a prosthesis name is not one of the enumerated names.
		Iterator i = mProstheses.iterator();
		while(i.hasNext()){
			String prosName = i.next().toString();
			if(!isNameLegal(prosName)){
				throw(new IllegalStateException
					("TemplateLib.readData() Metafile contains a prosthesis name ("+prosName+") that is not recognised."));
			}
		}
	}
	
	/**
	 * Is the prosthesis name one of the enumerated legal names?
	 */
	private static boolean isNameLegal(String name){
		// Matching ignores case, and a null name matches none of the constants, so it returns
		// false.
		return("Femoral stem".equalsIgnoreCase(name) ||
			"Acetabular cup".equalsIgnoreCase(name) ||
			"Femoral Head Resurfacing".equalsIgnoreCase(name) ||
			"Unicompartmental knee".equalsIgnoreCase(name) ||
			"Total knee".equalsIgnoreCase(name) ||
			"Humeral head".equalsIgnoreCase(name) ||
			"Glenoid cup".equalsIgnoreCase(name) ||
			"Humeral stem".equalsIgnoreCase(name) ||
			"Total Elbow".equalsIgnoreCase(name) ||
			"Resurface Elbow".equalsIgnoreCase(name) ||
			"Total Ankle".equalsIgnoreCase(name) ||
			"Total Wrist".equalsIgnoreCase(name) ||
			"Total Finger".equalsIgnoreCase(name) ||
			"Total Toe".equalsIgnoreCase(name) ||
			"DHS".equalsIgnoreCase(name) ||
			"Small Plate".equalsIgnoreCase(name) ||
			"Large Plate".equalsIgnoreCase(name) ||
			"Adult Osteotomy".equalsIgnoreCase(name) ||
			"Infant Osteotomy".equalsIgnoreCase(name) ||
			"Child Osteotomy".equalsIgnoreCase(name) ||
			"Tubular Plate".equalsIgnoreCase(name) ||
			"Femoral Nail".equalsIgnoreCase(name) ||
			"Humeral Nail".equalsIgnoreCase(name) ||
			"Lower Leg Nail".equalsIgnoreCase(name) ||
			"Lower Arm Nail".equalsIgnoreCase(name) ||
			"Retrograde Femoral Nail".equalsIgnoreCase(name) ||
			"Retrograde Humeral Nail".equalsIgnoreCase(name) ||
			"Retrograde Lower Leg Nail".equalsIgnoreCase(name) ||
			"Retrograde Lower Arm Nail".equalsIgnoreCase(name) ||
			"Ankle Arthrodesis".equalsIgnoreCase(name) ||
			"Wrist Arthrodesis".equalsIgnoreCase(name) ||
			"Screw Set".equalsIgnoreCase(name) ||
			"Hemi Hip Arthroplasty".equalsIgnoreCase(name));
	}
	
}
