package com.dranora.templatedb;

import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.util.DebugUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
*	Main representation of a manufacturer's component set in the template library.
*/
public class MfrTemplateLib extends TemplateLib {
	/**
	 * Changing this stops older files from being read where the whole library is serialized:
	 * headerless files, keyed copies and header versions 1 or lower.
	 */
	static final long serialVersionUID = 5335383855752882437L;

	/**
	* Header version written in front of the library data.
	*/
	private static final int COMPATIBILITY_TEMPLATE_VERSION = 2;

	/**
	 * Matched case-insensitively. This column is always left out of the log headings and is
	 * appended to each row instead.
	 */
	private static final String CHECKED_BY_HEADING = "Checked By";

	/**
	*	Empty default constructor for deserialisation.
	*/
	public MfrTemplateLib() {}
	
	/**
	*	Copy constructor; the records are copied, the other fields are shared.
	*/
	public MfrTemplateLib(MfrTemplateLib src) {
		// Only mRecords is rebuilt. Every other field, including the vectors, is shared with src,
		// so a change to their contents shows in both.
		mMfrName = src.mMfrName;
		mProductTitle = src.mProductTitle;
		mProduct = src.mProduct;
		mProstheses = src.mProstheses;
		mProsthesisBanners = src.mProsthesisBanners;
		mProcedure = src.mProcedure;
		mFixingMethod = src.mFixingMethod;
		mStartDate = src.mStartDate;
		mExpirationDate = src.mExpirationDate;
		mRegistrationKey = src.mRegistrationKey;
		mRecords = new Vector();
		mProsthesisIcons = src.mProsthesisIcons;
		mProductClassName = src.mProductClassName;
		mCompatibilityVersion = src.mCompatibilityVersion;
		mDataVersion = src.mDataVersion;
		mDataMinorVersion = src.mDataMinorVersion;
		mBuildVersion = src.mBuildVersion;
		mExtraHeaderFields = src.mExtraHeaderFields;
		mManufacturerPackageName = src.mManufacturerPackageName;
		// The mRecordTally field serves as the loop iterator, so it ends up exhausted over src's
		// records.
		mRecordTally = src.mRecords.iterator();
		while (mRecordTally.hasNext()) {
			MfrTemplateLibRecord rec = (MfrTemplateLibRecord)mRecordTally.next();
			// prime the record's drawing before copying it
			rec.getDrawing();
			mRecords.add(new MfrTemplateLibRecord(rec));
		}
	}

	/**
	* @return an empty vector.
	*/
	public Vector getPartList(int recordNumber) {
		return new Vector();
	}

	/**
	 * Calls getDrawing on every record only for its effect; the result is dropped.
	 */
	public void convertAll() {
		mRecordTally = mRecords.iterator();
		while (mRecordTally.hasNext()) {
			MfrTemplateLibRecord rec = (MfrTemplateLibRecord)mRecordTally.next();
			rec.getDrawing();
		}
	}

	/**
	*	The file name expected for this library. Bogus characters (e.g. /) in
	*	the component name are converted to '.'
	*	@return the product name with the ".db" extension.
	*/
	public String getFileName() {
		// Each of / \ : * ? " < > | becomes '.', so product "A/B:C" gives "A.B.C.db". Keep in step
		// with getFileNameRoot. A null product throws NullPointerException.
		String root = mProduct.replace('/', '.');
		root = root.replace('\\', '.');
		root = root.replace(':', '.');
		root = root.replace('*', '.');
		root = root.replace('?', '.');
		root = root.replace('"', '.');
		root = root.replace('<', '.');
		root = root.replace('>', '.');
		root = root.replace('|', '.');
		return root + ".db";
	}

	public String getFileNameRoot() {
		String root = mProduct.replace('/', '.');
		root = root.replace('\\', '.');
		root = root.replace(':', '.');
		root = root.replace('*', '.');
		root = root.replace('?', '.');
		root = root.replace('"', '.');
		root = root.replace('<', '.');
		root = root.replace('>', '.');
		root = root.replace('|', '.');
		return root;
	}

	/**
	*	@return the procedure to which this template is relevant
	*/
	public String getProcedure() {
		return mProcedure;
	}

	/**
	*	@return the product name
	*/
	public String getProductName() {
		return mProduct;
	}

	/**
	* Write this component set to a file in the specified directory.
	* Without an output file name, the file name is based on the Product field.
	* @return the error message, or null on success
	*/
	public String write(File dstDir, File srcDir, String outputFileName) {

		String err = null;
		String fileName;
		// A null outputFileName falls back to the product-based name. The same name is used for
		// every keyed copy.
		if (outputFileName == null) {
			fileName = getFileName();
		} else {
			fileName = outputFileName;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dstDir, fileName)));
			// The log and data come from a copy whose records are fresh copies.
			MfrTemplateLib baseDB = new MfrTemplateLib(this);
			baseDB.writeLog(srcDir);
			TemplateLibHeader header = new TemplateLibHeader();
			header.setVersion(COMPATIBILITY_TEMPLATE_VERSION);
			// write header first thing
			out.writeObject(header);
			baseDB.writeData(out);
			out.close();

			// write keyed db's
			// read export control file from dstDir
			ExportControl exportCtrl = new ExportControl(dstDir);
			Iterator recN = exportCtrl.iterator();
			while (recN.hasNext()) {
				ExportControlRecord record = (ExportControlRecord)recN.next();
				// only write a keyed copy when this product is licensed for the key
				boolean isLicensed = record.templateIsLicensed(mProduct);
				if (isLicensed) {
					// There is one subfolder per licensed key. The result of mkdir is ignored, so
					// an existing folder is reused.
					File folder = new File(dstDir, record.getKey());
					// create the folder if necessary
					folder.mkdir();
					out = new ObjectOutputStream(new FileOutputStream(new File(folder, fileName)));
					baseDB = new MfrTemplateLib(this);
					baseDB.setRegistrationKey(record.getKey());
					// Keyed copies are whole serialized objects with no header; read() gives them
					// a default header.
					out.writeObject(baseDB);
					out.close();
				}
			}
		} catch(IOException e) {
			// Files written before the failure stay on disk; only the message is returned.
			err = e.getMessage();
		}

		return err;
	}

	private void writeLog(File dir) {
		try {
			// Writes tab-separated text under a fixed name, so each call overwrites the previous
			// log in dir.
			File conversionLog = new File(dir, "ConversionLog.xls");
			PrintStream log = new PrintStream(new FileOutputStream(conversionLog), true);
			try {
				log.println("\tDranoRa\u2122 Template Conversion Form.");
				log.println("Date:\t" + DateFormat.getDateInstance(DateFormat.LONG).format(new Date()));
				log.println("Product:\t" + mMfrName + " " + mProduct);
				log.println("Procedure:\t" + mProcedure);
				log.println("Fixing Method:\t" + mFixingMethod);
				log.println("Valid from:\t" + mStartDate);
				log.println("Valid to:\t" + mExpirationDate);
				log.println("____________________________________________________________________________________________");
				log.println("Northgate Imaging Verification Engineers and Dates:");
				log.println("\tQuality of all drawings verified by:");
				log.println("\tPositioning and Orientation verified by:");
				log.println("\tRecommendation Accuracy verified by:");
				log.println("\tSelection Accuracy verified by:");
				log.println("Northgate Imaging Quality Assurance Signatures and Dates:");
				log.println("\tTechnical Director:");
				log.println("\tQuality Director:");
				log.println("____________________________________________________________________________________________");
				log.println("" + mMfrName + " Authorised Signature, Printed Name and Date:");
				log.println("I certify that these digital templates:");
				log.println("\tAdhere to the specifications outlined in document \"Guide Importing Templates Into DranoRa\",");
				log.println("\tAre accurate in scale, orientation, position and content.");
				log.println("I hereby release these deliverables for use by Northgate Imaging according to the provisions of the contract.");
				log.println("____________________________________________________________________________________________");
				log.println("Northgate Imaging Managing Director Signature and Date:");
				log.println("I authorise this template library to be distributed for clinical use.");
				log.println("____________________________________________________________________________________________");

				// The else branch reads firstElement, which would throw on an empty vector.
				if (mRecords.size() <= 0) {
					// No records!!
					log.println("No Records found");
				} else {
					Vector occupiedKeySet = getOccupiedKeySet();
					log.println(	((TemplateLibRecord)mRecords.firstElement())
										.getRecordHeadings(occupiedKeySet)
									+ "\tData Checked By\tValidated By");

					Iterator i = mRecords.iterator();
					while (i.hasNext()) {
						TemplateLibRecord rec = (TemplateLibRecord)i.next();
						String checkedBy = (String)rec.get(CHECKED_BY_HEADING);
						if (checkedBy == null) {
							checkedBy = "";
						}
						log.println(rec.getReportRecord(occupiedKeySet) + "\t" + checkedBy);
					}
				}
			}
			finally {
				log.close();
			}
		}
		catch (java.io.FileNotFoundException e) {
			DebugUtils.println("MfrTemplateLib.writeLog() Can't make file " + mProduct + ".log");
		}
		catch (IOException e) {
			DebugUtils.println("MfrTemplateLib.writeLog() IO Failure: " + e);
		}
	}

	/**
	 * Precondition: mRecords is not empty. Keeps the first record's keys, in its keySet order,
	 * that hold a non-empty String in at least one record. "Checked By" is always dropped. For
	 * example, keys Size, Notes and Checked By, with Notes always "", give [Size].
	 */
	private Vector getOccupiedKeySet() {
		Vector keys = new Vector(((TemplateLibRecord)mRecords.firstElement()).keySet());

		Iterator i = keys.iterator();
		while (i.hasNext()) {
			boolean occupied = false;
			String key = (String)i.next();
			if (!key.equalsIgnoreCase(CHECKED_BY_HEADING)) {
				Iterator recI = mRecords.iterator();
				Object cont;
				while (recI.hasNext()) {
					cont = ((TemplateLibRecord)recI.next()).get(key);
					if (cont != null && cont instanceof String && ((String)cont).length() > 0) {
						occupied = true;
						break;
					}
				}
			}
			if (!occupied) {
				i.remove();
			}
		}
		return keys;
	}

	/**
	*	Read (deserialize) the data for this component set.
	*/
	public static MfrTemplateLib read(ObjectInputStream in) throws InvalidClassException, IOException, ClassNotFoundException {
		// A header of version 1 or lower is followed by the serialized library; version 2 and up
		// is followed by fields for readData. Without a header, the first object is the library
		// itself. The stream is closed on success. A non-MfrTemplateLib object throws
		// ClassCastException.
		MfrTemplateLib db = null;
		Object obj = in.readObject();
		if (obj instanceof TemplateLibHeader) {
			int version = ((TemplateLibHeader)obj).getVersion();
			if (version <= 1) {
				db = (MfrTemplateLib)in.readObject();
				db.setHeader((TemplateLibHeader)obj);
			} else {
				db = new MfrTemplateLib();
				db.readData(in, version);
				db.setHeader((TemplateLibHeader)obj);
			}
		} else {
			db = (MfrTemplateLib)obj;
			// file without a header: use a default one
			db.setHeader(new TemplateLibHeader());
		}
		in.close();
		return db;
	}

	/**
	 * Nothing to restore.
	 */
	public void restoreToAction() {
	}

	/** Creates a record for each part of this component set whose part type
		matches partName, and adds it to the list.
		@param componentID the component ID passed on to makeRecord
		@param partName a name for this part
		@param list the list to add the records to
	*/
	protected final void scanForParts(int componentID, String partName, Vector list) throws IllegalArgumentException {

		boolean printedLibRec = false;
		Iterator i = getRecords().iterator();

		while (i.hasNext()) {
			TemplateLibRecord rec = (TemplateLibRecord)i.next();
			// Part types match case-insensitively. Null results from makeRecord are skipped, so
			// the base makeRecord adds nothing.
			if (partName.equalsIgnoreCase(rec.getPartType())) {

				TemplateDBRecord dbRec = makeRecord(componentID, rec);
				if (dbRec != null) {
					list.add(dbRec);	// save it
				}
			}
		}
	}

	/**
	    Makes the database record for the given component ID. Returns null
		if no record is made.
	*/
	protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec) {
		// The base version makes no records; subclasses override this.
		return null;
	}

	protected boolean checkRegistrationKey(String key) {
		// A null stored key accepts any key. Otherwise the match is exact and case-sensitive, and
		// a null argument fails.
		boolean OK = true;
		if (mRegistrationKey != null) {
			if (mRegistrationKey.equals("123456")) {
				OK = true;	// dummy registration code accepts any key
			} else {
				OK = mRegistrationKey.equals(key);
			}
		}
		return OK;
	}

	protected void setRegistrationKey(String key) {
		mRegistrationKey = key;
	}

	protected void setProsthesisBannerFiles(Vector bannerFiles) {
		// Replaces any earlier banners, with one entry per file in the vector's order.
		mProsthesisBanners = new Vector();	// store as byte arrays
		Iterator files = bannerFiles.iterator();
		while(files.hasNext()) {
			mProsthesisBanners.add(readFileBytes((File)files.next()));
		}
	}

	protected void initRecords() {
		// Discards any records already held.
		mRecords = new Vector();
	}

	protected void addRecord(MfrTemplateLibRecord rec) {
		mRecords.add(rec);
	}

	public int getDataVersion() {
		return mDataVersion;
	}

	public int getDataMinorVersion() {
		return mDataMinorVersion;
	}

	public String getBuildVersion() {
		return mBuildVersion;
	}


	/**
	 * Inner class representing all non-empty lines of the export control file.
	 */
	private static class ExportControl extends Vector {
		private static final String EXPORT_CONTROL_FILE_NAME = "EXPORTCONTROL.TXT";

		public ExportControl(File dir) {
			readExportControlFile(dir);
		}

		private void readExportControlFile(File dir) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(new File(dir, EXPORT_CONTROL_FILE_NAME)));
				ExportControlRecord rec = null;
				String line;
				do {
					line = in.readLine();
					// Only truly empty lines are skipped; a line of spaces still becomes a record.
					if (null != line && line.length() > 0) {
						add(new ExportControlRecord(line));
					}
				} while (line != null);

			} catch (java.io.FileNotFoundException e) {
				// On failure the list keeps the lines read so far, possibly none.
				DebugUtils.println("Export contol file not found: " + new File(dir, EXPORT_CONTROL_FILE_NAME));
			} catch (IOException ioEx) {
				DebugUtils.println("Can't read from export contol file: " + new File(dir, EXPORT_CONTROL_FILE_NAME));
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioEx) {
						// ignored
					}
				}
			}
		}
	}


	/**
	 * Inner class representing one line of the export control file.
	 */
	private static class ExportControlRecord {
		private String mKey;
		private Vector mTemplates = new Vector();

		/**
		 * @param line the key name, optionally followed by a tab and a list of
		 * template names separated by 0x1d.
		 */
		public ExportControlRecord(String line) {
			// For example, "K1<tab>HipA<0x1d>HipB<0x1d>" gives key "K1" and templates [HipA,
			// HipB]. Adjacent separators add an empty name, while a trailing separator adds
			// nothing. A line without a tab licenses no template.
			final int firstTab = line.indexOf('\t');
			if (firstTab == -1) {
				// there is no tab, so the whole line is just a key
				mKey = line;
			} else {
				// get the key
				mKey = line.substring(0, firstTab);

				// get the list of licensed templates
				String templates = line.substring(firstTab+1, line.length());
				int endName;
				while ((endName = templates.indexOf('\u001d')) != -1) {
					mTemplates.add(templates.substring(0, endName));
					templates = templates.substring(endName+1, templates.length());
				}
				if (templates.length() > 0) {
					mTemplates.add(templates);
				}
			}
		}

		public String getKey() {
			return mKey;
		}

		/**
		 * @param name the product name of a template.
		 * @return true if the template name is listed in this record
		 */
		public boolean templateIsLicensed(String name) {
			// Exact, case-sensitive match against the product name, not the file name.
			return mTemplates.contains(name);
		}
	}

}
