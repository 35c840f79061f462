package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.Crypt;
import com.dranora.util.DebugUtils;
import com.dranora.util.XmlHelper;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PatientDetails implements DranoRaArchivable {

	private static final OVResourceBundle mResBundle;
	
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// ++ class variables for legacy file-based storage support
	private static final int PATIENT_FILE_VERSION = 2;
	private static final String VERSION_HEADER = "/VERSION\t";
	private static final String NOTES_TYPE_TEXT = "text";
	
	// value for checking if the encryption key is valid
	// this value should *never* be changed
	public static final String ENCRYPT_CHECK = "TaFMYgmIS";
	// ++  class variables for legacy file-based storage of patient notes
	private static final String NOTES_VERSION_HEADER = "VERSION ";
	private static final int NOTES_CURRENT_VERSION = 3;

	// mSourceType is the import source, default is OVP, can be SOURCE_DICOM etc		
	public final static int SOURCE_OVP = 101;
	public final static int SOURCE_DICOM = 102;


	static {
		mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.series.ResBundle");
	}
	
	// stored patient details
	private String mID;
	// mNationalIDLabel (patient id field label) is a string such as 'Patient ID' or
	// 'Medicare Number', taken from prefs, and is set and saved into OVP files by
	// setNationalIDLabel() to override any later change in prefs
	private String mNationalIDLabel; 
	// mSourceType holds the source of the import, as above
	private transient int mSourceType;
	
	// these details are stored encrypted when saved; the clear values are held in memory
	private String mClearName;
	private String mClearNationalID;
	private String mClearGender;
	private String mClearDOB;
	private String mClearNotes;
	// Encryption fields
	private transient boolean mFailedDecryption;
	private transient String mEncryptedCheck;
	private transient String mEncryptedName;
	private transient String mEncryptedNationalID;
	private transient String mEncryptedGender;
	private transient String mEncryptedDOB;
	private transient String mEncryptedNotes;
	
	private transient boolean mFailedNotesDecryption;
	private transient String mEncryptedNotesCheck;
	// Encryption keys - points to '1' and '2' keys if they're being used
	private byte[] mFileEncryption = null;
	private byte[] mFileEncryption2 = null;
	
	public PatientDetails () {
		mID = null;
		mClearName = null;
		mClearNationalID = null;
		mClearGender = null;
		mClearDOB = null;
		mClearNotes = null;
		mFailedDecryption = false;
		mEncryptedCheck = null;
		mEncryptedName = null;
		mEncryptedNationalID = null;
		mEncryptedGender = null;
		mEncryptedDOB = null;
		mEncryptedNotes = null;
		mFailedNotesDecryption = false;
		mEncryptedNotesCheck = null;
		mNationalIDLabel = null;
		mSourceType = SOURCE_OVP;
	}
	
	public void setSourceType(int source){
		mSourceType = source;
	}
	public int getSourceType(){
		return mSourceType;
	}
	
	// mNationalIDLabel is set here and *will not* change unless the field is cleared.
	// For DICOM sources it is taken from the DICOM national ID field preference,
	// otherwise from OV prefs.
	// The objective is to record in a patient's details what they had when imported,
	// to prevent inadvertantly losing them through later change to the prefs.
	public void setNationalIDLabel() {
		if (mNationalIDLabel == null) {
			if(mSourceType == SOURCE_DICOM && OVPreferences.getDicomNationalIDField() != null) {
				mNationalIDLabel = OVPreferences.getDicomNationalIDField().toString();
			} else {
				mNationalIDLabel = OVPreferences.getNationalIDLabel();
			}
		}
	}
	public String getNationalIDLabel() {
		if (mNationalIDLabel != null) return mNationalIDLabel;
		if(mSourceType == SOURCE_DICOM) {
			return OVPreferences.getDicomNationalIDLabel();
		}
		return OVPreferences.getNationalIDLabel();
	}

	
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj != null && obj instanceof PatientDetails) {
			PatientDetails pat = (PatientDetails)obj;
			equal = equal(pat.getID(), mID)
				&& equal(pat.getClearName(),mClearName)
				&& equal(pat.getClearNationalID(),mClearNationalID)
				&& equal(pat.getClearGender(), mClearGender)
				&& equal(pat.getClearDOB(), mClearDOB)
				&& equal(pat.getClearNotes(), mClearNotes);
		}
		return equal;
	}
	
	public int hashCode() {
		throw new UnsupportedOperationException("PatientDetails does not support hash codes");
	}
	
	@Override
	public String toString() {
		return "ID=" + mID + ", Name=" + mClearName + ", Xtra=" 
		+ mClearNationalID +  ", sex=" + mClearGender 
		+ ", dob=" + mClearDOB + ", notes=" + mClearNotes;
	}

	public String getID() {
		return mID;
	}
	public boolean failedDecryption() {
		return mFailedDecryption;
	}
	public boolean failedNotesDecryption() {
		return mFailedNotesDecryption;
	}
	// try to use this key to decrypt patient details
	//   normally with default save encryption keys, as none entered is valid
	//   ie. explicitly check decrypted string matches ENCRYPTED_CHECK field
	// success = combination of keys decrypts encrypted fields into clear
	//   only return true on success: failed decryption leaves fields unchanged
	// also if decryption succesful with passed keys, store them locally for re-use
	public boolean tryDecrypt(String encryptionKey, String encryptionKey2) {
		// 1. [default, logged in] user1 & OV default
		DebugUtils.print("Encryption", "PaitentDetails.tryDecrpyt: " + this.getID() + " -(1&2 default)");
		if (decryptDetails(OVPreferences.getUserDefaultEncryptionKey(), OVPreferences.getOVDefaultEncryptionKey())) return true;

		// 2. [user setting, logged in] user1 & OV default
		DebugUtils.print("Encryption", "PaitentDetails.tryDecrpyt: " + this.getID() + " - (1 settings) (2 default)");
		if (decryptDetails(OVPreferences.getUserEncryptionKey(), OVPreferences.getOVDefaultEncryptionKey())) return true;

		// 3. [this patient] & OV default
		if(mFileEncryption != null){
			DebugUtils.print("Encryption", "PaitentDetails.tryDecrpyt: " + this.getID() + " - (1 patient) (2 default)");
			if (decryptDetails(mFileEncryption, OVPreferences.getOVDefaultEncryptionKey())) return true;
			
			// 4. [this patient] & [this patient-2]
			if(mFileEncryption2 != null){
				DebugUtils.print("Encryption", "PaitentDetails.tryDecrpyt: " + this.getID() + " - (1&2 patient)");
				return decryptDetails(mFileEncryption, mFileEncryption2);
			}
		}	
		
		// 5. [parameter] & OV default
		if(encryptionKey != null) {
			DebugUtils.print("Encryption", "PaitentDetails.tryDecrpyt: " + this.getID() + " - (1 passed) (2 default)");
			if (decryptDetails(encryptionKey.getBytes(), OVPreferences.getOVDefaultEncryptionKey())) {
				mFileEncryption = encryptionKey.getBytes();
				return true;
			}
			
			// 6. [parameter1 string] & [parameter2 string]
			if(encryptionKey2 != null) {
				DebugUtils.print("Encryption", "PaitentDetails.tryDecrpyt: " + this.getID() + " - (1&2 passed)");
				if (decryptDetails(encryptionKey.getBytes(), encryptionKey2.getBytes())) {
					mFileEncryption = encryptionKey.getBytes();
					mFileEncryption2 = encryptionKey2.getBytes();
					return true;
				}
			}
		}

		return false;
		
	}


	// try to use this key to decrypt patient notes
	//   normally with default save encryption keys, as none entered is valid
	//   ie. explicitly check decrypted string matches ENCRYPTED_CHECK field
	// success = combination of keys decrypts encrypted fields into clear
	//   only return true on success: failed decryption leaves fields unchanged
	// also if decryption succesful with passed keys, store them locally for re-use
	public boolean tryNotesDecrypt(String encryptionKey, String encryptionKey2) {
		// 1. [default, logged in] user1 & OV default
		DebugUtils.print("Encryption", "PaitentDetails.tryNotesDecrpyt: " + this.getID() + " -(1&2 default)");
		if (decryptNotes(OVPreferences.getUserDefaultEncryptionKey(), OVPreferences.getOVDefaultEncryptionKey())) return true;

		// 2. [user setting, logged in] user1 & OV default
		DebugUtils.print("Encryption", "PaitentDetails.tryNotesDecrpyt: " + this.getID() + " - (1 settings) (2 default)");
		if (decryptNotes(OVPreferences.getUserEncryptionKey(), OVPreferences.getOVDefaultEncryptionKey())) return true;

		// 3. [this patient] & OV default
		if(mFileEncryption != null){
			DebugUtils.print("Encryption", "PaitentDetails.tryNotesDecrpyt: " + this.getID() + " - (1 patient) (2 default)");
			if (decryptNotes(mFileEncryption, OVPreferences.getOVDefaultEncryptionKey())) return true;

			// 4. [this patient] & [this patient-2]
			if(mFileEncryption2 != null){
				DebugUtils.print("Encryption", "PaitentDetails.tryNotesDecrpyt: " + this.getID() + " - (1&2 patient)");
				return decryptNotes(mFileEncryption, mFileEncryption2);
			}
		}	

		// 5. [parameter] & OV default
		if(encryptionKey != null) {
			DebugUtils.print("Encryption", "PaitentDetails.tryNotesDecrpyt: " + this.getID() + " - (1 passed) (2 default)");
			if (decryptNotes(encryptionKey.getBytes(), OVPreferences.getOVDefaultEncryptionKey())) {
				mFileEncryption = encryptionKey.getBytes();
				return true;
			}

			// 6. [parameter1 string] & [parameter2 string]
			if(encryptionKey2 != null) {
				DebugUtils.print("Encryption", "PaitentDetails.tryNotesDecrpyt: " + this.getID() + " - (1&2 passed)");
				if (decryptNotes(encryptionKey.getBytes(), encryptionKey2.getBytes())) {
					mFileEncryption = encryptionKey.getBytes();
					mFileEncryption2 = encryptionKey2.getBytes();
					return true;
				}
			}
		}

		return false;
		
	}


	public String getClearName() {
		return mClearName;
	}

	public String getClearNationalID() {
		return mClearNationalID;
	}
	
	public String getClearDOB() {
		return mClearDOB;
	}

	public String getClearGender() {
		return mClearGender;
	}

	public String getClearNotes() {
		return mClearNotes;
	}
	public byte[] getEncryptionKey1() {
		return mFileEncryption;
	}
	public byte[] getEncryptionKey2() {
		return mFileEncryption2;
	}
	
	public void setID(String s) {
		mID = s;
	}
	public void setClearName(String s) {
		mClearName = s;
	}
	public void setClearNationalID(String s) {
		mClearNationalID = s;
	}
	public void setClearDOB(String s) {
		mClearDOB = s;
	}
	public void setClearGender(String s) {
		mClearGender = s;
	}
	public void setClearNotes(String s) {
		mClearNotes = s;
	}
	public void setEncryptionKey1(byte[] key) {
		mFileEncryption = key;
	}
	public void setEncryptionKey2(byte[] key) {
		mFileEncryption2 = key;
	}



	// legacy (pre-ovp) patient notes file
	public void readNotesFile (BufferedReader in) throws IOException {
		mFailedNotesDecryption = true;
		CharArrayWriter all = new CharArrayWriter();
		in.transferTo(all);
		char[] buff = all.toCharArray();
		int charsRead = buff.length;
	    in.close();
		// convert char array into a String
		String strRead = new String(buff);
		int version = 0;
		// check to see if we've got a versioned file
		String header = NOTES_VERSION_HEADER;
		int headerLen = 0;
		if (strRead.indexOf(header)==0) {
			NumberFormat format = NumberFormat.getNumberInstance();
			String vers = strRead.substring(header.length(), strRead.indexOf(":"));
			try {
				version = format.parse(vers).intValue();
			} catch (ParseException e) {
				version = 1;
			}			
			headerLen = header.length() + vers.length() + 1;
		// or is it from an early development version?
		} else {
			header = "NOTES.OVN";
			if (strRead.indexOf(header)==0) {
				version = 1;
			} else {
				header = "";
			}
			headerLen = header.length();
		}
		// process the versioned file
		switch (version) {
			// headerless file
			case 0 :
				setClearNotes(new String(buff, 0, charsRead));
				mFailedNotesDecryption = false;
				break;
			// first encrypted notes file with header
			case 1 :
				// this version stores no check value
				mEncryptedNotesCheck = ENCRYPT_CHECK;
				// read the notes
				mEncryptedNotes = new String(buff, headerLen, charsRead-headerLen-2);
				// and try to decrypt without passed keys
				tryNotesDecrypt(null, null);
				break;
			case 2:
			case 3:
				// the encrypted check value follows the header
				mEncryptedNotesCheck = new String(buff, headerLen, 2*ENCRYPT_CHECK.length());
				// read the notes
				headerLen += 2*ENCRYPT_CHECK.length();
				mEncryptedNotes = new String(buff, headerLen, charsRead-headerLen-2);
				// and try to decrypt without passed keys
				tryNotesDecrypt(null, null);
				break;
			default:
		}

	}
	
	public void writeNotesFile (PrintStream out, String notes) throws IOException {
		if (OVFeatureManager.hasPatientNotes()) {
			String str = NOTES_VERSION_HEADER + NOTES_CURRENT_VERSION + ":";
			mClearNotes = notes;
			encryptNotes();
			str += mEncryptedNotesCheck + mEncryptedNotes;
			out.println(str);
			out.close();
		}

	}
	

	public void readPatientFile (BufferedReader in) throws IOException {
		String firstLine = in.readLine();

			if (firstLine == null 
					|| (! firstLine.startsWith(VERSION_HEADER))) {
				// LEGACY FORMAT FILES
			    // line 1: name
			    mClearName = firstLine;
			    // line 2: identifier
			    mClearNationalID = in.readLine();
			    // line 3: DOB
			    mClearDOB = in.readLine();
			    // line 4: gender
			    mClearGender = in.readLine();

			    // line 5+: notes
			    StringBuffer notes = new StringBuffer();
			    notes.append(in.readLine());
			    String str;
			    while((str = in.readLine()) != null && (str.length() != 0)) {
					notes.append("\n");
			        notes.append(str);
			    }
			    mClearNotes = notes.toString();
			} else {
				//FILE FORMAT VERSION 1
		    	if (firstLine.endsWith("1")) {
				    //line 1: a header incl. the file format version

			        //line 2: patient ID
				    mID = in.readLine();
					mEncryptedCheck = ENCRYPT_CHECK;
			    // FILE FORMAT VERSION 2+
		    	} else {
			        //line 2: current patient ID
				    mID = in.readLine();
					//line 3: encrypted test string
					mEncryptedCheck = in.readLine();
		    	}

			    //next: name
			    mEncryptedName = in.readLine();
			    //identifier
			    mEncryptedNationalID = in.readLine();

			    //gender
			    mEncryptedGender = in.readLine();
			    //DOB
			    mEncryptedDOB = in.readLine();
			    //notes file type: we read the flag, but for the moment don't allow
			    //  anything other than plain text
			    String notesType = in.readLine();
			    if (notesType != null && !notesType.equals(NOTES_TYPE_TEXT)){
			    	Log.reportError("PatientDetails.readPatientFile() found unknown NOTES_TYPE field:'" + notesType + "'");
			    }
			    //notes
			    mEncryptedNotes = in.readLine();

			    //at this point we don't know whether we have the correct encrypt key(s)
			    tryDecrypt(null, null);
			}
	}
	
	public  void writePatientFile(PrintStream out)throws IOException {
		//line 1: header incl. version
		out.println(VERSION_HEADER + PATIENT_FILE_VERSION);

        //line 2: patient ID
        out.println(mID);
	    //line 3: encrypted ENCRYPT_CHECK
		//  encrypt now, in case this is ptd without prior encr/decr (ie all ptd read in)
		encryptDetails();
		out.println(mEncryptedCheck);
		//line 4: name
		out.println(mEncryptedName);
	    //line 5: identifier
		out.println(mEncryptedNationalID);

	    //line 6: gender
		out.println(mEncryptedGender);
	    //line 7: DOB
		out.println(mEncryptedDOB);
	    //line 8: notes file type
		out.println(NOTES_TYPE_TEXT);
	    //line 9: notes
		out.println(mEncryptedNotes);
	}


	// Implement DranoRaArchivable interface
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException{
		save.writeComplexObject(this, 2000);
	}
	
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		
		setNationalIDLabel();

		
		save.writeSimpleObject(mID, 2001);

		encryptDetails();

		save.writeSimpleObject(mEncryptedCheck, 2008);
		save.writeSimpleObject(mEncryptedName, 2002);
		save.writeSimpleObject(mEncryptedNationalID, 2003);
		save.writeSimpleObject(mEncryptedGender, 2004);
		save.writeSimpleObject(mEncryptedDOB, 2005);
		save.writeSimpleObject(mEncryptedNotes, 2006);
		save.writeSimpleObject(mNationalIDLabel, 2009);

	}
	
	// the label gets a '*' marker here; a label stored in the archive replaces it
	public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException{
			setNationalIDLabel();
			mNationalIDLabel = mNationalIDLabel +  "*";
			
			restore.readComplexObject(this);
	}
	
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		switch (restore.getClassID()){
		case 2001:
			mID = (String)restore.readSimpleObject();break;
		case 2008:
			mEncryptedCheck = (String)restore.readSimpleObject();break;
		case 2002:
			mEncryptedName = (String)restore.readSimpleObject();break;
		case 2003:
			mEncryptedNationalID = (String)restore.readSimpleObject();break;
		case 2004:
			mEncryptedGender = (String)restore.readSimpleObject();break;
		case 2005:
			mEncryptedDOB = (String)restore.readSimpleObject();break;
		case 2006:
			mEncryptedNotes = (String)restore.readSimpleObject();break;
		case 2009:
			mNationalIDLabel = (String)restore.readSimpleObject();break;

		default: restore.skipObject();
		}
	}
	
	public void restoreToAction(Object patObj){
		// decrypt the restored details with the default keys
		tryDecrypt(null, null);
	}

	Document exportToXml() {
			Document doc = null;

			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				factory.setValidating(true);
				DocumentBuilder db;
				db = factory.newDocumentBuilder();
				doc = db.newDocument();

				Element root = doc.createElement("patient");
				XmlHelper.addDataToDoc(doc, root, "name", getClearName());
				XmlHelper.addDataToDoc(doc, root, "id", getClearNationalID());
				XmlHelper.addDataToDoc(doc, root, "gender", getClearGender());
				XmlHelper.addDataToDoc(doc, root, "dob", getClearDOB());
				XmlHelper.addDataToDoc(doc, root, "notes", getClearNotes());
				doc.appendChild(root);

			} catch (FactoryConfigurationError ex) {
				Log.reportError("PatientDetails.exportToXml: caught FactoryConfigurationException - "
						+ ex.getMessage());
			} catch (ParserConfigurationException ex) {
				Log.reportError("PatientDetails.exportToXml: caught ParserConfigurationException - "
						+ ex.getMessage());
			}

			return doc;
		}
	
	
	

	
	// ++++++++++++++++++++++++++++++++++++++++++
	// ++ private class methods
	
	// compare two strings, treating null as empty
	private boolean equal(String a, String b) {
		if (a == null) a = "";
		if (b == null) b = "";
		return a.equals(b);
	}

	// Encryption: 
	// patient file creation or overwrite
	// details must be in clear
	// encrypt using user settings if exists (if user logged in), otherwise none
	// and the OV default key code (unknown to user)
	private void encryptDetails() {
		boolean resetEncryption = false;
		// check to see if this patient has its own keys
		if (mFileEncryption != null || mFileEncryption2 != null) {
			// ask the user whether to drop them and use the default keys
			if (MainFrame.getFrame().userConfirms(mResBundle.getString("These_patient_details"))){
				mFileEncryption = null;
				mFileEncryption2 = null;
			}
		}
		// set the encryption keys to those used by user or just used with this file
		byte[] key1 = mFileEncryption;
		byte[] key2 = mFileEncryption2;
		// otherwise, fall back to the user and default keys
		if(key1 == null) key1 = OVPreferences.getUserEncryptionKey();
		if (key2 == null) key2 = OVPreferences.getOVDefaultEncryptionKey();
		// then encrypt fields
		Crypt crypter = new Crypt(key1,key2);			
		mEncryptedCheck	= crypter.encryptString(ENCRYPT_CHECK);
		mEncryptedName = crypter.encryptString(mClearName);
		mEncryptedNationalID = crypter.encryptString(mClearNationalID);
		mEncryptedGender = crypter.encryptString(mClearGender);
		mEncryptedDOB = crypter.encryptString(mClearDOB);
		mEncryptedNotes = crypter.encryptString(mClearNotes);

	}
	
	// Encryption: decrypt patient details
	// use encryptCheck string to decide if we have enough unpacking to do
	// return true if correctly decrypted with keys supplied
	private boolean decryptDetails(byte[] encryptionKey, byte[] encryptionKey2) {
		mFailedDecryption = true;
		// First try: both supplied keys
		Crypt crypter = new Crypt(encryptionKey, encryptionKey2);
		if (!somethingToDecrypt()) {
			mFailedDecryption = false;
		} else if(mFailedDecryption && mEncryptedCheck != null){
			// check if we need to simply use the user key
			if(!mEncryptedCheck.equals(ENCRYPT_CHECK)){
				// 1. decrypt using TRIPLEDES:
				if(crypter.decryptString(mEncryptedCheck).equals(ENCRYPT_CHECK) ) {
					DebugUtils.println("Encryption", " - TripleDES (EncryptCheck)");
					doDetailsDecrypt(crypter);
					mFailedDecryption = false;
				} else {
					// 2. decrypt using the first key only
					crypter = new Crypt(encryptionKey);
					// ensure we've got something to decrypt
					if(mFailedDecryption && mEncryptedCheck != null && somethingToDecrypt()){
						if(crypter.decryptString(mEncryptedCheck).equals(ENCRYPT_CHECK) ) {
							DebugUtils.println("Encryption", " - SingleDES (EncryptCheck)");
							doDetailsDecrypt(crypter);
							mFailedDecryption = false;
						}
					}
				}
			} else { // unencrypted check value: use the user's saved setting key
				crypter = new Crypt (OVPreferences.getUserEncryptionKey());
				DebugUtils.println("Encryption", " - SingleDES (UserKey)");
				doDetailsDecrypt(crypter);
				mFailedDecryption = false;
			}
		}
		if (mFailedDecryption) {
			DebugUtils.println("Encryption", " - FAILED");
		} 
		
		return !mFailedDecryption;
	}
	
	private void doDetailsDecrypt(Crypt crypter) {
		mClearName = crypter.decryptString(mEncryptedName);
		mClearNationalID = crypter.decryptString(mEncryptedNationalID);
		mClearGender = crypter.decryptString(mEncryptedGender);
		mClearDOB = crypter.decryptString(mEncryptedDOB);
		// notes are only decrypted here if not already set
		if (mClearNotes == null) mClearNotes = crypter.decryptString(mEncryptedNotes);
	}
	
	// Encryption: 
	// patient file creation or overwrite
	// notes must be in clear
	// encrypt using user settings if exists (if user logged in), otherwise none
	// and the OV default key code (unknown to user)
	private void encryptNotes () {
		// set the encryption keys to those used by user or just used with this file
		byte[] key1 = mFileEncryption;
		byte[] key2 = mFileEncryption2;
		// without a patient key, fall back to the user's key
		if(key1 == null) key1 = mFileEncryption = OVPreferences.getUserEncryptionKey();
		if (key2 == null) key2 = OVPreferences.getOVDefaultEncryptionKey();
		// then encrypt fields
		Crypt crypter = new Crypt(key1,key2);			
		mEncryptedNotesCheck	= crypter.encryptString(ENCRYPT_CHECK);
		mEncryptedNotes = crypter.encryptString(mClearNotes);
	}

	private boolean decryptNotes(byte[] encryptionKey, byte[] encryptionKey2) {
		mFailedNotesDecryption = true;
		// First try: both supplied keys
		Crypt crypter = new Crypt(encryptionKey, encryptionKey2);
		if(mFailedNotesDecryption && mEncryptedNotesCheck != null && mEncryptedNotes.length() > 0){		
			if(mEncryptedNotesCheck.equals(ENCRYPT_CHECK)){
				// any notes file with no check is simply saved with the user's key at the time
				// use user's key
				crypter = new Crypt (OVPreferences.getUserEncryptionKey());
				DebugUtils.println("Encryption", " - SingleDES (UserKey)");
				doNotesDecrypt(crypter);
				mFailedNotesDecryption = false;
				return true;
			}
			// 1. decrypt using TRIPLEDES:
			if(crypter.decryptString(mEncryptedNotesCheck).equals(ENCRYPT_CHECK)) {
				DebugUtils.println("Encryption", " - TripleDES (EncryptCheck)");
				doNotesDecrypt(crypter);
				mFailedNotesDecryption = false;
				return true;
			}
			// 2. decrypt using the first key only
			crypter = new Crypt(encryptionKey);
			if(mFailedNotesDecryption && mEncryptedNotesCheck != null && mEncryptedNotes.length() > 0
					&& crypter.decryptString(mEncryptedNotesCheck).equals(ENCRYPT_CHECK)) {
				DebugUtils.println("Encryption", " - SingleDES (EncryptCheck)");
				doNotesDecrypt(crypter);
				mFailedNotesDecryption = false;
				return true;
			}
		}
		DebugUtils.println("Encryption", " - FAILED");
		return false;
	}
	
	private void doNotesDecrypt(Crypt crypter) {
		mClearNotes = crypter.decryptString(mEncryptedNotes);
	}

	public boolean somethingToDecrypt() {
		boolean somethingToDecrypt = false;
		if((mEncryptedName != null && mEncryptedName.length() > 0) ||
				(mEncryptedNationalID != null && mEncryptedNationalID.length() > 0) ||
				(mEncryptedGender != null && mEncryptedGender.length() > 0) ||
				(mEncryptedDOB != null && mEncryptedDOB.length() > 0) ||
				(mEncryptedNotes != null && mEncryptedNotes.length() > 0)) {
			somethingToDecrypt = true;
		}
		return somethingToDecrypt;
	}

	
}
