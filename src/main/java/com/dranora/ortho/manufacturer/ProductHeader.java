/*
 * Holds the descriptive data of one manufacturer product template: its file resource,
 * manufacturer, class name, validity dates, procedure and product names, version numbers, class
 * size and a list of prosthesis items. It is filled either from a template manifest plus a
 * product, or field by field when restored from an archive stream. On restore, each value arrives
 * under its own numeric tag and is read back by switching on that tag. The saved file size and
 * modification time let hasTemplateChanged tell whether the template file differs from when the
 * header was archived.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceInformation;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.templatedb.MfrTemplateLib;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ProductHeader implements DranoRaArchivable {
	private RemoteResource mResource;
	private Manufacturer mManufacturer;
	private String mProductClassName;
	/**
	 * Marks a header whose class size was never given; the no-argument constructor leaves it so
	 * until restore reads tag 100001600.
	 */
	public static final int CLASSSIZE_NOTSET = -1;
	private int mClassSize = CLASSSIZE_NOTSET; 
	private String mStartDate;
	private String mExpirationDate;
	private String mProcedure;
	private String mProduct;
	private ProsthesisItemList mProsthesisHeaders;
	/**
	 * Both start as UNKNOWN and are written only through setFileSize and setModificationDate,
	 * which restoreObjectArchiveData calls, so getInformation describes the file as it was when
	 * last archived, not as it is now.
	 */
	private long mModificationDate = RemoteResourceInformation.UNKNOWN;
	private long mFileSize = RemoteResourceInformation.UNKNOWN;

	private String mVersion;
	private int mDataVersion;

	private int mDataMinorVersion;

	private int mCompatibilityVersion;

	private String mBuildVersion;

	
	/**
	 * Copies every descriptive field from the manifest, then builds a fresh prosthesis list from
	 * the product. Entries that already are ProsthesisItem are reused as they are; any other entry
	 * must be a Prosthesis, which is wrapped in a ProsthesisHeader and then a ProsthesisItem, or
	 * the cast throws ClassCastException. File size and modification time stay UNKNOWN.
	 */
	public ProductHeader(RemoteResource fileName, MfrTemplateLib manifest, Product product, int classSize) {
		setResource(fileName);

		setManufacturer(manifest.getManufacturerName());
		setProductClassName(manifest.getProductClassName());
		setStartDate(manifest.getStartDate());
		setExpirationDate(manifest.getExpirationDate());
		setProcedureName(manifest.getProcedureName());
		setProductName(manifest.getProductName());
		setVersion(manifest.getVersionString());
		setDataVersion(manifest.getDataVersion());
		setDataMinorVersion(manifest.getDataMinorVersion());
		setCompatibilityVersion(manifest.getCompatibilityVersion());
		setBuildVersion(manifest.getBuildVersion());

		ProsthesisItemList pil = new ProsthesisItemList();
		Iterator i = product.getProsthesisList().iterator();
		while(i.hasNext()) {
			Object prosthesis = i.next();
			if(prosthesis instanceof ProsthesisItem) 
				pil.add(prosthesis);
			else
				pil.add(new ProsthesisItem(new ProsthesisHeader((Prosthesis)prosthesis)));
		}
		setProsthesisList(pil);

		setClassSize(classSize);
	}
	
	/**
	 * Used before restoring from an archive: the prosthesis list starts empty and there is no
	 * resource, so hasTemplateChanged reports true until a resource is set.
	 */
	public ProductHeader() {
		mProsthesisHeaders = new ProsthesisItemList();
	}

	/**
	 * A header without a resource counts as changed. Otherwise the stored size and time from
	 * getInformation are compared with what the resource reports now, and any mismatch, as judged
	 * by RemoteResourceInformation.matches, means changed.
	 */
	public boolean hasTemplateChanged() {
		boolean changed = true;

		// Check date and file size:
		if(mResource != null) {
			RemoteResourceInformation info = mResource.getInformation();
			changed =  !(getInformation()).matches(info);
		}
		return changed;
	}
	
	public RemoteResource getResource() {
		return mResource;
	}

	public Manufacturer getManufacturer() {
		return mManufacturer;
	}

	public String getProductClassName() {
		return mProductClassName;
	}

  public int getClassSize() {
  	return mClassSize;
  }
	public String getStartDate() {
		return mStartDate;
	}

	public String getExpirationDate() {
		return mExpirationDate;
	}

	public String getProcedureName() {
		return mProcedure;
	}

	public String getProductName() {
		return mProduct;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public long getModificationLong() {
		return mModificationDate;
	}

	public Date getModificationDate() {
		return new Date(getModificationLong());
	}

	/**
	 * Packs the stored size and time into one value so it can be compared with a resource's live
	 * information.
	 */
	public RemoteResourceInformation getInformation() {
		return new RemoteResourceInformation(getFileSize(), getModificationLong());
	}

	public String getVersion() {
		return mVersion;
	}

	public int getDataVersion() {
		return mDataVersion;
	}

	public int getDataMinorVersion() {
		return mDataMinorVersion;
	}

	public int getCompatibilityVersion() {
		return mCompatibilityVersion;
	}

	public String getBuildVersion() {
		return mBuildVersion;
	}

	public ProsthesisItemList getProsthesisList() {
		return mProsthesisHeaders;
	}

	/**
	 * Rebuilds the resource from a bare name by resolving it inside the templates folder; restore
	 * uses this with the name saved under tag 100000200, so the file is looked up in that folder.
	 */
	public void setResource(String fileName) {
		RemoteResource rootFolder = RemoteServices.getTemplatesFolder();
		mResource = rootFolder.makeRemoteResource(fileName, rootFolder);
	}

	public void setModificationDate(long date) {
		mModificationDate = date;
	}

	public void setFileSize(long size) {
		mFileSize = size;
	}

	public void setResource(RemoteResource resource) {
		mResource = resource;
	}

	/**
	 * Resolves the name through ManufacturerList.getManufacturer; what comes back for an unknown
	 * name is decided there.
	 */
	public void setManufacturer(String manufacturerName) {
		mManufacturer = ManufacturerList.getManufacturer(manufacturerName);
	}

	public void setManufacturer(Manufacturer manufacturer) {
		mManufacturer = manufacturer;
	}

	public void setProductClassName(String productClassName) {
		mProductClassName = productClassName;
	}

  public void setClassSize(int size) {
  	mClassSize = size;
  }
  
	public void setStartDate(String startDate) {
		mStartDate = startDate;
	}

	public void setExpirationDate(String expirationDate) {
		mExpirationDate = expirationDate;
	}

	public void setProcedureName(String procedure) {
		mProcedure = procedure;
	}

	public void setProductName(String product) {
		mProduct = product;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public void setDataVersion(int dataVersion) {
		mDataVersion = dataVersion;
	}

	public void setDataMinorVersion(int dataMinorVersion) {
		mDataMinorVersion = dataMinorVersion;
	}

	public void setCompatibilityVersion(int compatibilityVersion) {
		mCompatibilityVersion = compatibilityVersion;
	}

	public void setBuildVersion(String buildVersion) {
		mBuildVersion = buildVersion;
	}

	/**
	 * Appends to the current list instead of replacing it, wrapping each element directly in a
	 * ProsthesisItem; every element must be a Prosthesis or the cast fails.
	 */
	public void setProstheses(Vector mProstheses) {
		for(int i = 0 ; i < mProstheses.size() ; i++) {
			Prosthesis prosthesis = (Prosthesis)mProstheses.elementAt(i);
			ProsthesisItem item = new ProsthesisItem(prosthesis);
			mProsthesisHeaders.add(item);
		}
	}

	public void setProsthesisList(ProsthesisItemList list) {
		mProsthesisHeaders = list; 
	}

	public String toString() {
		String output = "";
		output += "getResource=" + getResource().getStrippedFilePath();
		output += "getManufacturerName=" + getManufacturer();
		output += "getProductClassName=" + getProductClassName();  	
		output += ", getStartDate=" + getStartDate();
		output += ", getExpirationDate=" + getExpirationDate();
		output += ", getProcedure=" + getProcedureName();
		output += ", getProduct=" + getProductName();
		output += ", getProsthesesHeaders=" + ((ProsthesisHeader)mProsthesisHeaders.elementAt(0)).getProsthesisName();
		return output;
	}

	// Persistence methods  
	public void saveObjectArchive(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
		// Tag 100000100 identifies the header as a whole; the field tags below and in
		// restoreObjectArchiveData must stay distinct from it and from each other.
		save.writeComplexObject(this,  100000100);
	}

	public void saveObjectArchiveData(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
		save.writeInt(getDataVersion(),  100001000);
		save.writeInt(getDataMinorVersion(),  100001100);
		save.writeInt(getCompatibilityVersion(),  100001200);

		save.writeInt(getClassSize(),  100001600);

		// Size and time come from the resource as it is at save time, not from the stored fields,
		// so a later restore records the file's state at this moment and hasTemplateChanged
		// compares against it.
		RemoteResourceInformation resourceInfo = getResource().getInformation();
		save.writeLong(resourceInfo.getFileSize(),  100001400);
		save.writeLong(resourceInfo.getModificationLong(),  100001500);


		// Only the names of the resource and manufacturer are saved; restore turns them back into
		// objects through the templates folder and ManufacturerList. Each tag here must match its
		// case in restoreObjectArchiveData.
		save.writeSimpleObject(getResource().getName(),  100000200);
		save.writeSimpleObject(getManufacturer().getName(),  100000300);
		save.writeSimpleObject(getProductClassName(),  100000400);
		save.writeSimpleObject(getStartDate(),  100000500);
		save.writeSimpleObject(getExpirationDate(),  100000600);
		save.writeSimpleObject(getProcedureName(),  100000700);
		save.writeSimpleObject(getProductName(),  100000800);
		save.writeSimpleObject(getVersion(),  100000900);
		save.writeSimpleObject(getBuildVersion(),  100001300);

		// The prosthesis list archives itself; a null list is simply left out of the stream.
		if(getProsthesisList() != null)
			getProsthesisList().saveObjectArchive(save);
	}

	public void restoreObjectArchive(ObjectRestoreStream restore) throws ClassNotFoundException, IOException, OptionalDataException {
		restore.readComplexObject(this);
	}

	/**
	 * Handles one tagged item per call, and each case reads exactly that item's value, so field
	 * order in the stream does not matter. Unknown tags are skipped, so archives carrying extra
	 * fields still load.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws ClassNotFoundException, IOException, OptionalDataException {
		switch(restore.getClassID()) {
		// The header's own tag carries no value to read.
		case  100000100 :   break;   // ProductHeader           
		case  100000200 : setResource((String)restore.readSimpleObject()); break;              
		case  100000300 : setManufacturer((String)restore.readSimpleObject());  break;               
		case  100000400 : setProductClassName((String)restore.readSimpleObject()); break;            
		case  100000500 : setStartDate((String)restore.readSimpleObject()); break;   
		case  100000600 : setExpirationDate((String)restore.readSimpleObject()); break;   
		case  100000700 : setProcedureName((String)restore.readSimpleObject()); break;   
		case  100000800 : setProductName((String)restore.readSimpleObject()); break;
		case  100000900 : setVersion((String)restore.readSimpleObject()); break;
		case 100001000  : setDataVersion(restore.readInt()); break;
		case 100001100  : setDataMinorVersion(restore.readInt()); break;
		case 100001200  : setCompatibilityVersion(restore.readInt()); break;
		case 100001300  : setBuildVersion((String)restore.readSimpleObject()); break;
		case 100001400  : setFileSize(restore.readLong()); break;                          
		case 100001500  : setModificationDate(restore.readLong()); break;

		case 100001600  : setClassSize(restore.readInt()); break;

		// The prosthesis list arrives under tag 100001700 and replaces whatever list the header
		// had.
		case 100001700  : {
			ProsthesisItemList list = new ProsthesisItemList();
			list.restoreObjectArchive(restore);
			setProsthesisList(list);
			break;
		}
		default         : restore.skipObject(); break;
		}
	}

	/**
	 * Hands the target to the prosthesis list, which does the actual restoring.
	 */
	public void restoreToAction(Object target) {
		getProsthesisList().restoreToAction(target);
	}
}
