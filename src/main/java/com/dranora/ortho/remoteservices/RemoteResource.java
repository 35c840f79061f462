package com.dranora.ortho.remoteservices;

import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.DebugUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class RemoteResource {
    private final static String BAK_FOLDER_NAME = "bak";
    //File marker values.
    public final static int VER_SAME = 0;
    public final static int VER_OLDER = 1;
    public final static int VER_NEWER = 2;
    public final static int VER_UNKNOWN = -1;
    //File name suffixes for arc types and temporary saves.
    /**
     * This file is marked as having been commited by a specific version of OV.
     * It is a full examination
     */
    protected final static String COMMIT_FILE_EXTENSION = "OVA";
    /**
     * This file is marked as being saved by a specific version of OV
     * It is a partial examination
     */
    protected final static String SAVE_FILE_EXTENSION = "OVS";
    /**
     * This file is marked a report saved with full number of files
     */
    protected final static String JPG_REPORT_FILE_EXTENSION = "OVR";
    protected final static String DICOM_COMMIT_EXTENSION = "OVAR";
    protected final static String DICOM_SAVE_EXTENSION = "OVSR";
    protected final static String AUTOJPG_FILE_EXTENSION = "OVJ";
    protected final static String AUTODICOM_FILE_EXTENSION = "OVD";

    /**
     * These files are marked with the exam (series) extension, current and old
     */
    protected final static String EXAM_FILE_EXTENSION = "OVE";
    protected final static String OLD_EXAM_FILE_EXTENSION = "SER";
    /**
     * This file is marked as patient file
     */
    protected final static String PATIENT_FILE_EXTENSION = "OVP";
    /**
     * This file is marked as patient notes file
     */
    protected final static String NOTES_FILE_EXTENSION = "OVN";
    /**
     * This file extensions are for an image (of various sorts)
     */
    protected final static String JPG_FILE_EXTENSION_1 = "JPG";
    protected final static String JPG_FILE_EXTENSION_2 = "JPEG";
    protected final static String BMP_FILE_EXTENSION = "BMP";
    protected final static String DICOM_FILE_EXTENSION_1 = "DCM";
    protected final static String DICOM_FILE_EXTENSION_2 = "DICM";
    protected final static String TIFF_FILE_EXTENSION_1 = "TIF";
    protected final static String TIFF_FILE_EXTENSION_2 = "TIFF";
    
    /**
     * This file extensions are for template databases, template headers and language packs
     */
    protected final static String PASSIVE_TEMPLATE_DB_EXTENSION = "DB";
    protected final static String ACTIVE_TEMPLATE_DB_EXTENSION = "OVT";
    protected final static String TEMPLATE_HEADER_EXTENSION = "OVTh";
    protected final static String LANGUAGE_PACK_EXTENSION = "OVLP";

    /**
     * This file extensions are for files relating to configuration 
     */
    protected final static String PLAIN_CONFIG_EXTENSION = "OVF";
    protected final static String ENCRYPT_CONFIG_EXTENSION = "OVC";
    protected final static String OLD_ENCRYPT_CONFIG_EXTENSION = "CFG";
    /**
     * This files extension is for files related to licensing.
     */
    protected final static String LICENSE_FILE_EXTENSION = "OVLF";
    //This file extensions is for windows thumbnail files
    //They are to be ignored
    protected final static String WINDOWS_THUMBNAIL_EXTENSION = "db";
    //Windows thumbnail file name
    protected final static String WINDOWS_THUMBNAIL_FILENAME = "thumbs.db";
    
    /**
     * This file extension is for files relating to worklist status
     */
    protected final static String WORKLIST_STATUS_EXTENSION = "OVW";
    
    /**
     * This is the template version file
     */
     protected final static String TEMPLATE_VERSION_FILE = "VERS";
     
    /**
     * This is the backed up file extension
     */
     protected final static String BACKED_UP_FILE_EXTENSION = "BAK";

    /**
     * This file extension is for files relating to locking
     */
    protected final static String LOCK_EXTENSION = "OVL";
    /**
     * This is the lock file name
     */
    protected final static String LOCK_FILENAME = "LOCK.OVL";
    /**
     * This is the ready file name
     */
    protected final static String READY_FILENAME = "READY.OVL";
    /**
     * This is the unsaved file name
     */
    protected final static String UNSAVED_FILENAME = "UNSAVED.OVL";

    /**
     * XML related file extensions
     */
     protected final static String XML_FILE_EXTENSION = "XML";
     protected final static String DTD_FILE_EXTENSION = "DTD";
     
    /**
     * Extra suffixes for temporary and old files
     */
    protected final static String TEMP_EXTENSION_EXTRA = "_TMP";
    protected final static String OLD_EXTENSION_EXTRA = "_OLD";
    /**
     * These are the MIME types of image files
     */
    protected final static String MIME_TYPE_JPG = "image/jpeg";
    protected final static String MIME_TYPE_BMP = "image/bmp";
    protected final static String MIME_TYPE_TIFF = "image/tiff";
    
    protected URL mResource;
    protected RemoteResource mParent;
    protected String mMIMEType ="";
    protected RemoteResourceLock mLock = null;

    //Booleans to mark what type this resource is.
    //If neither it is an unknown type
    protected boolean mIsFolder;
    protected boolean mIsSer;
    protected boolean mIsNewSer;
    protected boolean mIsPatient;
    protected boolean mIsNotes;
    protected boolean mIsCommit;
    protected boolean mIsSave;
    protected boolean mIsImage;
    protected boolean mIsJpeg;
    protected boolean mIsBmp;
    protected boolean mIsDicom;
    protected boolean mIsTiff;
    protected boolean mIsActiveDB;
    protected boolean mIsPassiveDB;
    protected boolean mIsLanguagePack;
    protected boolean mIsPlainCfg;
    protected boolean mIsEncryptCfg;
    protected boolean mIsJpgReport;
    protected boolean mIsDcmReport;
    protected boolean mIsTemplatedJpg;
    protected boolean mIsTemplatedDcm;
    protected boolean mIsLock;
    protected boolean mIsReady;
    protected boolean mIsUnsaved;
    protected boolean mIsLicense;
    protected boolean mIsBackedUpFile;
    protected boolean mHasImage;
    protected boolean mHasCommit;
    protected boolean mHasArchive;
    protected boolean mHasSave;
    protected boolean mHasDcmReport;
    protected boolean mHasReady;
    protected boolean mHasUnsaved;
    protected boolean mHasLock;
    protected boolean mHasDcmImage;

    public RemoteResource(URL theURL, RemoteResource parent, boolean folder) {
        this(theURL, parent, folder, true);
    }

    /**
     *
     * @param theURL locator for the resource
     * @param parent parent of the resource (can be null)
     * @param folder whether resource is a folder
     * @param analyseResource if true allow subclass to check out the resource
     */
    public RemoteResource(URL theURL, RemoteResource parent, boolean folder, boolean analyseResource) {
        mResource = theURL;
        // Folder URLs always end in "/" so that equals() treats "x/dir" and "x/dir/" as the same
        // folder, and so that new URL(folder, name) resolves the child inside the folder rather
        // than beside it. If the rebuilt URL is malformed, the original URL is kept.
        if (folder) {
            // convert all equivalent folder URLs to the same thing
            String urlString = theURL.toString();
            if (!urlString.endsWith("/")) {
                urlString += "/";
                try {
                    mResource = new URL(urlString);
                } catch (MalformedURLException ex) {
                }
            }
        }
        mParent = parent;
        mIsFolder = folder;
        // analyseResource runs from the constructor, so it and any override run before a subclass
        // constructor has set its own fields.
        if (analyseResource) {
            analyseResource();
        }
    }

    public RemoteResource(URL theURL, boolean folder) {
        this(theURL, null, folder);
    }

    public RemoteResource(String thisName, RemoteResource parent, boolean folder) throws MalformedURLException {
        // The name is escaped before it is resolved against the parent URL, so spaces, # and % in
        // file names survive the URL round trip. It throws NullPointerException when parent is
        // null.
        this(new URL(parent.getURL(), insertFunnies(thisName)), parent, folder);
    }

    public RemoteResource(String thisName, boolean folder) throws MalformedURLException {
        this(new URL(insertFunnies(thisName)), folder);
    }

    public RemoteResource(String thisName, RemoteResource parent) throws MalformedURLException {
        this(thisName, parent, false);
    }

    public RemoteResource(File theFile, RemoteResource parent) throws MalformedURLException {
        // File.toURL does not escape characters, so names holding spaces or # keep them raw in the
        // URL. getName and getFile reverse only %20, %23 and %25.
        this(theFile.toURL(), parent, theFile.isDirectory());
    }

    public RemoteResource(File theFile) throws MalformedURLException {
        this(theFile.toURL(), null, theFile.isDirectory());
    }

    public static String getCheckCommitFileExtension() {
        return COMMIT_FILE_EXTENSION;
    }

    public static String getCheckSaveFileExtension() {
        return SAVE_FILE_EXTENSION;
    }

    public static String getCommitFileExtension() {
        return appendTempExtension(COMMIT_FILE_EXTENSION);
    }

    public static String getSaveFileExtension() {
        return appendTempExtension(SAVE_FILE_EXTENSION);
    }

    public static String getBackedUpFileExtension() {
        return BACKED_UP_FILE_EXTENSION;
    }    
    
    public static String getJpegReportExtension() {
        return appendTempExtension(JPG_REPORT_FILE_EXTENSION);
    }

    public static String getDicomCommitExtension() {
        return appendTempExtension(replaceDicomExtension(DICOM_COMMIT_EXTENSION));
    }

    public static String getTemplateVersionExtension() {
        return TEMPLATE_VERSION_FILE;
    }

    public static String getTemplateHeaderExtension() {
        return TEMPLATE_HEADER_EXTENSION;
    }
    /**
     * Get the dicom save extension
     * @return the dicom save extension
     */
    public static String getDicomSaveExtension() {
        return appendTempExtension(replaceDicomExtension(DICOM_SAVE_EXTENSION));
    }
    /**
     * Get the auto jpg extension
     * @return the auto jpg extension
     */
    public static String getAutoJpgExtension() {
        return appendTempExtension(AUTOJPG_FILE_EXTENSION);
    }
    /**
     * Get the auto dicom extension
     * @return the auto dicom extension
     */
    public static String getAutoDicomExtension() {
        return appendTempExtension(replaceDicomExtension(AUTODICOM_FILE_EXTENSION));
    }
    /**
     * This is the extension found on the committed files
     * @return archived type
     */
    public static String getCommitType() {
        return COMMIT_FILE_EXTENSION;
    }

    public static String getSaveType() {
        return SAVE_FILE_EXTENSION;
    }
    
    public static String getAutoDicomType() {
        return AUTODICOM_FILE_EXTENSION;
    }
    
    public static String getPlainConfigExtension() {
        return PLAIN_CONFIG_EXTENSION;
    }
    
    public static String getEncryptConfigExtension() {
        return ENCRYPT_CONFIG_EXTENSION;
    }

    public static String getOldEncryptConfigExtension() {
        return OLD_ENCRYPT_CONFIG_EXTENSION;
    }

    /**
     * Get the file extension used for an exam (either OVE or old SER)
     *
     * @return OVE or old SER file extension
     */
    public static String getExamFileExtension() {
        // Writing under the old SER name is a feature choice. Reading SER files is controlled
        // separately by allowOldExamFileName in analyseResource.
        if (OVFeatureManager.writeOldExamFileName()) {
            return OLD_EXAM_FILE_EXTENSION;
        }
        return EXAM_FILE_EXTENSION;
    }

    public static String getJpgFileExtension1() {
        return JPG_FILE_EXTENSION_1;
    }

    public static String getJpgFileExtension2() {
        return JPG_FILE_EXTENSION_2;
    }

    public static String getDicomFileExtension1() {
        return DICOM_FILE_EXTENSION_1;
    }

    public static String getDicomFileExtension2() {
        return DICOM_FILE_EXTENSION_2;
    }

    public static String getBmpFileExtension() {
        return BMP_FILE_EXTENSION;
    }

    public static String getTiffFileExtension1() {
        return TIFF_FILE_EXTENSION_1;
    }

    public static String getTiffFileExtension2() {
        return TIFF_FILE_EXTENSION_2;
    }

    public static String getWorklistStatusFileExtension() {
        return WORKLIST_STATUS_EXTENSION;
    }
    
    public static String getReadyFileName() {
        return READY_FILENAME;
    }
    /**
     * Get the extension for an active template database
     *
     * @return the extension for an active template database
     */
    public static String getActiveDBExtension() {
        return ACTIVE_TEMPLATE_DB_EXTENSION;
    }

    /**
     * Get the extension for a passive template database
     *
     * @return the extension for a passive template database
     */
    public static String getPassiveDBExtension() {
        return PASSIVE_TEMPLATE_DB_EXTENSION;
    }
    
    public static String getPatientFileExtension() {
        return PATIENT_FILE_EXTENSION;
    }
    
    public static String getOldExtensionExtra() {
        return OLD_EXTENSION_EXTRA;
    }
    
    public static String getLockFileName() {
        return LOCK_FILENAME;
    }
    
    public static String getLockFileExtension() {
        return LOCK_EXTENSION;
    }

    /**
     * Append the tmp extension to a file extension if required by a feature setting
     * @param extension the file extension on which to operate
     * @return the new file extension
     */
    private static String appendTempExtension(String extension) {
        String extendedExtension = extension;
        // When the feature is on, written files carry "_TMP" until renameTempFiles removes it. The
        // getCheck* getters return the bare extension for matching finished files.
        if (OVFeatureManager.arcTempRename()) {
            extendedExtension = extendedExtension.concat(TEMP_EXTENSION_EXTRA);
        }
        return extendedExtension;
    }

    /**
     * Method to return a dicom extension, that may be forced via feature
     * @param extension this is the normal file extension to be used
     * @return the file extension as a String
     */
    private static String replaceDicomExtension(String extension) {
        // A forced extension changes the whole suffix, so the result is "_OV.<forced>" instead of
        // ".OVAR". This is why the getters include the dot.
        String forcedDicomExtension = OVFeatureManager.getForcedDicomExtension();
        if (forcedDicomExtension != null && !forcedDicomExtension.equals("")) {
            return "_OV." + forcedDicomExtension;
        } else {
            return "." + extension;
        }
    }
    
    public boolean isFolder() {
        return mIsFolder;
    }

    public boolean isSer() {
        return mIsSer;
    }

    public boolean isNewSer() {
        return mIsNewSer;
    }

    public boolean isPatient() {
        return mIsPatient;
    }

    public boolean isNotes() {
        return mIsNotes;
    }

    public boolean isCommit() {
        return mIsCommit;
    }

    public boolean isSave() {
        return mIsSave;
    }

    public boolean isImage() {
        return mIsImage;
    }

    public boolean isJpeg() {
        return mIsJpeg;
    }

    public boolean isBmp() {
        return mIsBmp;
    }

    public boolean isDicom() {
        return mIsDicom;
    }

    public boolean isTiff() {
        return mIsTiff;
    }

    public boolean isExamination() {
        // This is only meaningful after analyseResource(true, util) has filled in the mHas* flags.
        // Otherwise it returns false.
        return (mHasImage || mHasArchive || mHasSave || mHasDcmReport);
    }

    /**
     * Check if the current item is an active template database
     *
     * @return true if it is, false if not
     */
    public boolean isActiveDB() {
        return mIsActiveDB;
    }

    /**
     * Check if the current item is a passive template database
     *
     * @return true if it is, false if not
     */
    public boolean isPassiveDB() {
        return mIsPassiveDB;
    }

    /**
     * Check if the remote resource is some type of supported template database
     *
     * @return true is yes, false if not
     */
    public boolean isTemplateDB() {
        return (mIsActiveDB || mIsPassiveDB);
    }

    public boolean isLanguagePack() {
        return (mIsLanguagePack);
    }

    public boolean isDcmReport() {
        return mIsDcmReport;
    }

    public boolean isJpgReport() {
        return mIsJpgReport;
    }

    public boolean isLock() {
        return mIsLock;
    }

    public boolean isTempaltedJpg() {
        return mIsTemplatedJpg;
    }

    public boolean isTemplatedDcm() {
        return mIsTemplatedDcm;
    }

    public boolean isReady() {
        return mIsReady;
    }

    public boolean isUnsaved() {
        return mIsUnsaved;
    }

    public boolean isLicense() {
        return mIsLicense;
    }

    public boolean isBackedUpFile() {
        return mIsBackedUpFile;
    }

    public boolean hasArchive() {
        return mHasArchive;
    }

    public boolean hasSave() {
        return mHasSave;
    }

    public boolean hasDcmReport() {
        return mHasDcmReport;
    }

    public boolean hasReady() {
        return mHasReady;
    }

    public boolean hasUnsaved() {
        return mHasUnsaved;
    }

    public boolean hasLock() {
        return mHasLock;
    }

    public boolean hasDcmImage() {
        return mHasDcmImage;
    }

    public void setFolder() {
        mIsFolder = true;
    }

    public void setPatient() {
        mIsPatient = true;
    }

    public void setNotes() {
        mIsNotes = true;
    }

    public void setCommit() {
        mIsCommit = true;
    }

    public void setSave() {
        mIsSave = true;
    }

    public void setImage() {
        mIsImage = true;
    }

    public void setJpeg() {
        mIsJpeg = true;
        setImage();
        setMIMEType(MIME_TYPE_JPG);
    }

    public void setBmp() {
        mIsBmp = true;
        setImage();
        setMIMEType(MIME_TYPE_BMP);
    }

    public void setDicom() {
        mIsDicom = true;
        setImage();
    }

    public void setTiff() {
        mIsTiff = true;
        setImage();
        setMIMEType(MIME_TYPE_TIFF);
    }

    public void setActiveDB() {
        mIsActiveDB = true;
    }

    public void setPassiveDB() {
        mIsPassiveDB = true;
    }

    public void setLanguagePack() {
        mIsLanguagePack = true;
    }
    
    public void setPlainConfig() {
        mIsPlainCfg = true;
    }
    
    public void setEncryptConfig() {
        mIsEncryptCfg = true;
    }


    public void setJpgReport() {
        mIsJpgReport = true;
    }

    public void setDicomReport() {
        mIsDcmReport = true;
    }

    public void setTemplatedJpg() {
        mIsTemplatedJpg = true;
    }

    public void setTemplatedDcm() {
        mIsTemplatedDcm = true;
    }

    public void setIsLock() {
        mIsLock = true;
    }

    public void setIsReady() {
        mIsReady = true;
    }

    public void setIsUnsaved() {
        mIsUnsaved = true;
    }

    public void setSeries() {
        mIsSer = true;
    }

    public void setNewSeries() {
        mIsNewSer = true;
    }

    public void setLicense() {
        mIsLicense = true;
    }

    public void setBackedUpFile() {
        mIsBackedUpFile = true;
    }

    public String toString() {
        return mResource.toString();
    }

    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof RemoteResource) {
            // Equality depends only on the URL. URL.equals may resolve host names, so it can block
            // on the network for remote URLs.
            equals = mResource.equals(((RemoteResource) o).getURL());
        }
        return equals;
    }

    /**
     * Hash codes are not supported.
     * Always throws UnsupportedOperationException.
     * 
     * @return never returns normally
     */
    public int hashCode() {
        // Instances must not be used as keys in a HashMap or HashSet. equals() compares URLs, but
        // any hashed collection will throw here.
        throw new UnsupportedOperationException("RemoteResource does not support hash codes");
    }

    public URL getURL() {
        return mResource;
    }

    public void setURL(URL theUrl) {
        mResource = theUrl;
    }

    public String getProtocol() {
        return getURL().getProtocol();
    }

    public String getMIMEType() {
        return mMIMEType;
    }
    
    public void setMIMEType(String mime) {
        mMIMEType = mime;
    }

    /**
     * Get the filename of this item without a protocol on it
     * @return the filename of this item without a protocol
     */
    public String getFile() {
        String string = getURL().toString();
        if (string.indexOf("file:") != -1) {
            // This strips the first five characters whenever "file:" appears anywhere in the
            // string, not only at its start.
            string = string.substring(5, string.length());
        }
        return replaceFunnies(string);
    }

    public String getStrippedFilePath() {
        return replaceFunnies(getURL().getPath());
    }

    public String getName() {
        String fileName = getURL().getPath();
        // For folders, the trailing "/" is removed first so that the last path segment is
        // returned. Example: "/a/b/" gives "b".
        if (fileName.endsWith("/")) {
            fileName = fileName.substring(0, fileName.lastIndexOf('/'));
        }
        int fileStart = fileName.lastIndexOf('/');
        // When the only "/" is at index 0, nothing is stripped. Example: "/b" stays "/b".
        if (fileStart > 0) {
            fileName = fileName.substring(fileStart + 1);
        }
        return replaceFunnies(fileName);
    }

    /**
     * Get the real filename (without the temporary suffix)
     *
     * @return the real filename as a string
     */
    public String getRealName() {
        String name = getName();
        // Only a final "_TMP" is removed, for example "x.OVA_TMP" becomes "x.OVA". A name without
        // that suffix is returned unchanged.
        if (name.endsWith(TEMP_EXTENSION_EXTRA)) {
            name = name.substring(0, name.lastIndexOf(TEMP_EXTENSION_EXTRA));
        }
        return name;
    }

    /**
     * How to get the extension of a file (not including the first .)
     *
     * @return the extension
     */
    public String getExtension() {
        String ext = "";
        String name = getName();
        int dotIndex = name.lastIndexOf(".");
        // With no dot, the result is an empty string, not null.
        if (dotIndex > -1) {
            ext = name.substring(dotIndex + 1);
        }

        return ext;
    }

    /**
     * Get the root of the filename (without any file extension, or absolute root)
     *
     * @return the filename without extension or absolute root
     *
     */
    public String getRoot() {
        String fileRoot = getName();
        int extensionStart = fileRoot.lastIndexOf('.');
        // Index 0 is excluded so that a dot-file such as ".cfg" keeps its whole name as the root.
        if (extensionStart > 0) {
            fileRoot = fileRoot.substring(0, extensionStart);
        }
        return fileRoot;
    }

    public RemoteResource getParent() {
        // The parent is derived from the URL on first use and then cached. At the root, where
        // there is no "/", it stays null, and callers such as createBackup would then pass null
        // onward.
        if (mParent == null) {
            String urlString = mResource.toString();
            if (urlString.endsWith("/")) {
                urlString = urlString.substring(0, urlString.length() - 1);
            }
            int pos = urlString.lastIndexOf("/");
            if (pos != -1) {
                String urlParent = urlString.substring(0, pos);
                mParent = makeRemoteResource(urlParent, true);
            }
        }
        return mParent;
    }

    /**
     * Find or make a child RemoteResource (but only for folders) This DOES do
     * existence checks
     *
     * @param name relative name of desired object
     * @param mustExist only return objects which exist
     * @return the resource or null (if neither exists or does not) if this is a
     * file
     */
    public RemoteResource getChild(String name, boolean mustExist) {
        return getChild(name, mustExist, false);
    }

    /**
     * Find or make a child RemoteResource (but only for folders) This DOES do
     * existence checks
     *
     * @param name relative name of desired object
     * @param mustExist only return objects which exist
     * @param mustNotExist only return objects that don't exist
     * @return the resource or null (if neither exists or does not) if this is a
     * file
     */
    public RemoteResource getChild(String name, boolean mustExist, boolean mustNotExist) {
        RemoteResource child = null;
        // Asking for a child that must both exist and not exist always gives null without building
        // anything.
        if (!(mustExist && mustNotExist)) {// exclude pointless combination
            if (isFolder()) {
                try {
                    URL childURL = new URL(mResource, name);
                    child = makeRemoteResource(childURL);
                    // When neither flag is set, the child is returned whether it exists or not.
                    if ((mustExist && !child.exists())
                            || (mustNotExist && child.exists())) {
                        child = null;
                    }
                } catch (MalformedURLException ex) {
                    DebugUtils.println("Paths", "RemoteResource.getChild(" + mResource + "," + name + ") ex=" + ex.getMessage());
                }
            }
        }
        return child;
    }

    /**
     * Make a child folder RemoteResource (but only for folders) This DOES do
     * existence checks
     *
     * @param name relative name of desired object
     * @return a resource, or null (this is a
     * file)
     */
    public RemoteResource makeChildFolder(String name) {
        RemoteResource child = null;

        if (isFolder()) {
            try {
                // make sure it ends in "/" for a folder
                if (!name.endsWith("/")) {
                    name += "/";
                }
                URL childURL = new URL(mResource, name);
                child = makeRemoteResource(childURL);
                if (child != null) {
                    // The result of createFolder is not checked, so a returned child may still not
                    // exist.
                    child.createFolder();
                }
            } catch (MalformedURLException ex) {
                DebugUtils.println("Paths", "RemoteResource.makeChildFolder(" + mResource + "," + name + ") ex=" + ex.getMessage());
            }
        }
        return child;
    }

    public InputStream getInputStream() throws java.io.IOException {
        return mResource.openStream();
    }
    
    public abstract OutputStream getOutputStream() throws java.io.IOException;

    public abstract boolean lockOldStyle(boolean closeExam);
    
    public abstract void prepareLock(String acquiredLock, int attempts, int waitTime);
    
    /**
     * These all delegate to mLock, which starts as null. prepareLock is expected to set it first,
     * or they throw NullPointerException.
     */
    public synchronized boolean lock() {
        return mLock.lock();
    }
    
    public synchronized boolean lockWaitFor() {
        return mLock.lockWaitFor();
    }

    public synchronized boolean isLocked() {
       return mLock.isLocked();
    }

    public synchronized boolean unlock() {
        return mLock.unlock();
    }

    public void unlockOldStyle() {
        // mustExist is set to true, so deleting a missing lock file is a no-op.
        RemoteResource lockFile = getChild(getLockFileName(), true, false);
        if (lockFile != null) {
            lockFile.delete();
        }
    }
    
    /**
     * Create backupfile
     * @param deleteMaster - if set then delete master image file at creation of backup file
     * @return - is successful or not
     */
    public boolean createBackup(boolean deleteMaster){
        boolean ok = false;
        
        // If the original file exists then back it up
        if(exists()){        
            RemoteResource toFile;
            RemoteResource toFolder;
            // The backup goes to a "bak" folder beside this resource, and any earlier backup of
            // the same name is deleted first, so only the most recent copy is kept.
            toFolder = makeRemoteResource(BAK_FOLDER_NAME, getParent(), true);

            // Check if bak folder exists if not make it
            if (!toFolder.exists()) {
                toFolder.createFolder();
            }
            toFile = makeRemoteResource(getName(), toFolder, false);

            if (toFile.exists()) {
                toFile.delete();
            }

            ok = (copyTo(toFile));

            // The master is deleted only when copyTo succeeded, so a failed copy keeps the file.
            // The return value then reports false.
            if (deleteMaster && ok) {
                delete();
            }
        }
        else{
            // Master doesn't exist so backup file not required.
            ok = true;
        }
        
        return ok;
    }
    
    /**
     * Check if this exam is OK to use
     * @return true if exam is not marked ready and exists.
     */
    public boolean checkOkToUse() {
        boolean okToUse = false;
        // Not ready is checked before existence. For a folder, a READY.OVL marker alone makes it
        // unusable.
        okToUse = !checkReady();
        if (okToUse && !exists()) {
            okToUse = false;
        }
        return okToUse;
    }

    public boolean checkReady() {
        boolean ready = false;
        RemoteResource readyFile = getChild(READY_FILENAME, true, false);
        ready = readyFile != null;
        return ready;
    }

    public boolean checkUnsaved() {
        boolean unsaved = false;
        RemoteResource unsavedFile = getChild(UNSAVED_FILENAME, true, false);
        unsaved = unsavedFile != null;
        return unsaved;
    }

    public abstract boolean markReady();
    
    public abstract boolean markUnsaved();
    
    public void markUnready() {
        if (OVFeatureManager.markExamReady()) {
            RemoteResource readyFile = getChild(READY_FILENAME, true, false);
            if (readyFile != null) {
                readyFile.delete(); // kill
            }
        }
    }
    
    public void markSaved() {
        if (OVFeatureManager.markExamUnsaved()) {
            RemoteResource unsavedFile = getChild(UNSAVED_FILENAME, true, false);
            if (unsavedFile != null) {
                // The delete here is non-recursive, the same as the markUnready path.
                unsavedFile.delete(false); // kill it
            }
        }
    }
    
    public boolean startUsing(boolean closeExam) {
        boolean okToUse = false;
        // The old-style lock must be taken before the markers are cleared, so that the READY and
        // UNSAVED markers are only removed by the holder of the lock.
        okToUse = lockOldStyle(closeExam);
       
        if (okToUse) {
            if (OVFeatureManager.markExamReady()) { // is ready sprt on?
                markUnready(); // can't be ready if in use
            }   
            if (OVFeatureManager.markExamUnsaved()) { // is unsaved sprt on?
                markSaved(); // can't be unsaved if in use
            }
        }
        return okToUse;
    }
    
    public void stopUsing(boolean closeExam, boolean examCommitted) {
        unlockOldStyle();
       
        // A closed exam that was not committed is marked ready again. A committed exam is left
        // unmarked.
        if (closeExam && !examCommitted) {
            if (OVFeatureManager.markExamReady()) { // is ready sprt on?
                markReady();
            }  
        }
    }
    
    public void analyseResource() {
        analyseResource(false, null);
    }

    /**
     * Expand a RemoteResource out by one level
     *
     * @param wantFolders if you want the folders in in the returned array
     * @param wantFiles if you want the files in the returned array
     * @return array containing RemoteResources connected to this
     */
    public RemoteResource[] expandResource(boolean wantFolders, boolean wantFiles) {
        return makeUtil().getRemoteResourceList(this, wantFolders, wantFiles);
    }

    public void analyseResource(boolean checkContents) {
        analyseResource(checkContents, makeUtil());
    }

    public void analyseResource(boolean checkContents, RemoteServiceUtil util) {
        if (!isFolder()) {
            // A null forced extension is treated as empty, so that the equals checks below never
            // see null.
            String forcedDicomExt = OVFeatureManager.getForcedDicomExtension();
            if (forcedDicomExt == null) {
                forcedDicomExt = "";
            }

            String resourceName = getName();
            // Get Resource Extension 

            String resourceExt = resourceName.substring(resourceName.lastIndexOf(".") + 1);

            // The checks run in order and only the first match sets a type, so a later branch
            // never overrides an earlier one.
            if (resourceExt.equalsIgnoreCase(EXAM_FILE_EXTENSION)) {
                setSeries();
                setNewSeries();
            } else if (OVFeatureManager.allowOldExamFileName() && resourceExt.equalsIgnoreCase(OLD_EXAM_FILE_EXTENSION)) {
                setSeries();
            } else if (resourceExt.equalsIgnoreCase(PATIENT_FILE_EXTENSION)) {
                setPatient();
            } else if (resourceExt.equalsIgnoreCase(NOTES_FILE_EXTENSION)) {
                setNotes();
            } else if (resourceExt.equalsIgnoreCase(COMMIT_FILE_EXTENSION)) {
                setCommit();
            } else if (resourceExt.equalsIgnoreCase(SAVE_FILE_EXTENSION)) {
                setSave();
            } else if (resourceExt.equalsIgnoreCase(JPG_FILE_EXTENSION_1)
                    || resourceExt.equalsIgnoreCase(JPG_FILE_EXTENSION_2)) {
                setJpeg();
            } else if (resourceExt.equalsIgnoreCase(BMP_FILE_EXTENSION)) {
                setBmp();
            } else if (resourceExt.equalsIgnoreCase(DICOM_FILE_EXTENSION_1)
                    || resourceExt.equalsIgnoreCase(DICOM_FILE_EXTENSION_2)
                    || (!forcedDicomExt.equals("") && resourceExt.equalsIgnoreCase(forcedDicomExt))) {
                    // When sniffing is on, an existing DICOM-named file is classified by its
                    // content. A commit or save content type makes it a report, and an auto type
                    // makes it templated. A missing or unreadable file falls back to a plain DICOM
                    // image.
                    if (OVFeatureManager.sniffDicom()) {
                        if (this.exists()) {
                            String type = DicomExamSource.getContentType(this);
                            if (type == null) {
                                setDicom();
                            } else if (type.equalsIgnoreCase(COMMIT_FILE_EXTENSION) || type.equalsIgnoreCase(SAVE_FILE_EXTENSION)) {
                                setDicomReport();
                            } else if (type.equalsIgnoreCase(AUTODICOM_FILE_EXTENSION)) {
                                setTemplatedDcm();
                            } else {
                                setDicom();
                            }    
                        }
                       else {
                           setDicom();
                        } 
                    }
                    else {
                       setDicom(); 
                    }
            } else if (resourceExt.equalsIgnoreCase(TIFF_FILE_EXTENSION_1)
                    || resourceExt.equalsIgnoreCase(TIFF_FILE_EXTENSION_2)) {
                setTiff();
            } else if (resourceExt.equalsIgnoreCase(ACTIVE_TEMPLATE_DB_EXTENSION)) {
                setActiveDB();
            } else if (resourceExt.equalsIgnoreCase(PASSIVE_TEMPLATE_DB_EXTENSION) && !resourceName.equalsIgnoreCase(WINDOWS_THUMBNAIL_FILENAME)) {
                setPassiveDB();
            } else if (resourceExt.equalsIgnoreCase(LANGUAGE_PACK_EXTENSION)) {
                setLanguagePack();
            } else if (resourceExt.equalsIgnoreCase(PLAIN_CONFIG_EXTENSION)) {
                setPlainConfig();
            } else if (resourceExt.equalsIgnoreCase(ENCRYPT_CONFIG_EXTENSION) || resourceExt.equalsIgnoreCase(OLD_ENCRYPT_CONFIG_EXTENSION)) {
                setEncryptConfig();
            } else if (resourceExt.equalsIgnoreCase(JPG_REPORT_FILE_EXTENSION)) {
                setJpgReport();
            } else if (resourceExt.equalsIgnoreCase(DICOM_COMMIT_EXTENSION) || resourceExt.equalsIgnoreCase(DICOM_SAVE_EXTENSION)) {
                setDicomReport(); 
            } else if (resourceExt.equalsIgnoreCase(AUTOJPG_FILE_EXTENSION)) {
                setTemplatedJpg();
            } else if (resourceExt.equalsIgnoreCase(AUTODICOM_FILE_EXTENSION)) {
                setTemplatedDcm();
            } else if (resourceExt.equalsIgnoreCase(LICENSE_FILE_EXTENSION)) {
                setLicense();
            } else if (resourceExt.equalsIgnoreCase(BACKED_UP_FILE_EXTENSION)) {
                setBackedUpFile();
            } else if ((!resourceExt.equalsIgnoreCase(TEMPLATE_HEADER_EXTENSION) && !resourceName.endsWith(OLD_EXTENSION_EXTRA) && !resourceName.endsWith(TEMP_EXTENSION_EXTRA))) {
                if (resourceName.equalsIgnoreCase(LOCK_FILENAME)) {
                    setIsLock();
                } else if (resourceName.equalsIgnoreCase(READY_FILENAME)) {
                    setIsReady();
                } else if (resourceName.equalsIgnoreCase(UNSAVED_FILENAME)) {
                    setIsUnsaved();
                } else if (exists()) {
                    // unknown extension: sniff the content for DICOM
                    if (DicomExamSource.isDicomContent(this)) {
                        setDicom();
                    }
                }
            }
        } else {
            // Contents are scanned only when asked and when a util is given. Otherwise the
            // previous mHas* flags are kept as they are.
            if (checkContents && util != null) {
                mHasImage = false;
                mHasArchive = false;
                mHasSave = false;
                mHasDcmReport = false;
                mHasReady = false;
                mHasUnsaved = false;
                mHasLock = false;
                mHasDcmImage = false;
                // A folder that is ready or missing keeps every mHas* flag false, so isExamination
                // returns false for it.
                if (checkOkToUse()) {
                    RemoteResource[] contents = util.getRemoteResourceList(this, true, true);
                    if (contents != null) {
                        for (int resource = 0; resource < contents.length; resource++) {
                            RemoteResource thisResource = contents[resource];
                            // The flags are combined with OR across the children, so one matching
                            // child is enough to set each flag.
                            mHasImage |= thisResource.isImage();
                            mHasArchive |= thisResource.isCommit();
                            mHasSave |= thisResource.isSave();
                            mHasDcmReport |= thisResource.isDcmReport();
                            mHasReady |= thisResource.isReady();
                            mHasUnsaved |= thisResource.isUnsaved();
                            mHasLock |= thisResource.isLock();
                            mHasDcmImage |= thisResource.isDicom();
                        }
                    }
                }
            }
        }
    }
    //This reports on all the extensions we know about

    public boolean isKnownExtension(String ext) {
        boolean known = false;
        // A single leading dot is accepted, so ".dcm" and "dcm" are treated the same. Null or
        // empty input gives false.
        if (ext != null && !ext.equals("")) {
            if (ext.startsWith(".")) {
                ext = ext.substring(1);
            }
            if (ext.equalsIgnoreCase(DICOM_FILE_EXTENSION_1)
                    || ext.equalsIgnoreCase(DICOM_FILE_EXTENSION_2)
                    || ext.equalsIgnoreCase(JPG_FILE_EXTENSION_1)
                    || ext.equalsIgnoreCase(JPG_FILE_EXTENSION_2)
                    || ext.equalsIgnoreCase(COMMIT_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(SAVE_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(BMP_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(TIFF_FILE_EXTENSION_1)
                    || ext.equalsIgnoreCase(TIFF_FILE_EXTENSION_2)
                    || ext.equalsIgnoreCase(EXAM_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(OLD_EXAM_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(PATIENT_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(NOTES_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(LOCK_EXTENSION)
                    || ext.equalsIgnoreCase(WINDOWS_THUMBNAIL_EXTENSION)
                    || ext.equalsIgnoreCase(JPG_REPORT_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(DICOM_COMMIT_EXTENSION)
                    || ext.equalsIgnoreCase(DICOM_SAVE_EXTENSION)
                    || ext.equalsIgnoreCase(AUTOJPG_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(AUTODICOM_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(PASSIVE_TEMPLATE_DB_EXTENSION)
                    || ext.equalsIgnoreCase(ACTIVE_TEMPLATE_DB_EXTENSION)
                    || ext.equalsIgnoreCase(PLAIN_CONFIG_EXTENSION)
                    || ext.equalsIgnoreCase(ENCRYPT_CONFIG_EXTENSION)
                    || ext.equalsIgnoreCase(OLD_ENCRYPT_CONFIG_EXTENSION)
                    || ext.equalsIgnoreCase(LANGUAGE_PACK_EXTENSION)                    
                    || ext.equalsIgnoreCase(BACKED_UP_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(DTD_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(XML_FILE_EXTENSION)
                    || ext.equalsIgnoreCase(LICENSE_FILE_EXTENSION)) {
                known = true;
            }
        }
        return known;
    }

    /**
     * Get the contents of this resource
     * @param extension extension to filter on
     * @return an array of resources found in this one
     */
    public RemoteResource[] getContents(String extension) {
        return makeUtil().getRemoteResourceList(this, extension);
    }

    public boolean containsFiles(String extension) {
        RemoteResource[] contents = getContents(extension);
        return (contents != null && contents.length > 0);
    }

    /**
     * Rename the files in this folder whose extension ends with the
     * temporary suffix, removing that suffix
     */
    public void renameTempFiles() {
        if (isFolder()) {
            RemoteResource[] contents = makeUtil().getRemoteResourceList(this, false, true);
            // The list is not checked for null here, unlike in analyseResource, containsFiles and
            // copyFolderFrom.
            for (int resource = 0; resource < contents.length; resource++) {
                RemoteResource thisResource = contents[resource];
                String ext = thisResource.getExtension();
                // The suffix is tested on the extension, so "x.OVA_TMP" is renamed to "x.OVA". The
                // suffix is removed at its last position in the name.
                if (ext.endsWith(TEMP_EXTENSION_EXTRA)) {
                    String name = thisResource.getName();
                    name = name.substring(0, name.lastIndexOf(TEMP_EXTENSION_EXTRA));
                    thisResource.rename(name);
                }
            }
        }
    }
    
    public void deleteTempFiles() {
        if (isFolder()) {
            RemoteResource[] contents = makeUtil().getRemoteResourceList(this, false, true);
            for (int resource = 0; resource < contents.length; resource++) {
                RemoteResource thisResource = contents[resource];
                String ext = thisResource.getExtension();
                if (ext.endsWith(TEMP_EXTENSION_EXTRA)) {
                    try {
                    // Any open output is closed first and errors are ignored, so the delete is
                    // still attempted.
                    thisResource.getOutputStream().close();
                    } catch (Exception e) {// ignore, delete anyway
                    }
                    thisResource.delete();
                }
            }
        }
    }

    public abstract RemoteResource makeRemoteResource(String name);

    public abstract RemoteResource makeRemoteResource(String name, boolean folder);

    public abstract RemoteResource makeRemoteResource(String name, RemoteResource parent);

    public abstract RemoteResource makeRemoteResource(String name, RemoteResource parent, boolean folder);

    public abstract RemoteResource makeRemoteResource(URL url) throws MalformedURLException;

    public abstract boolean copyTo(RemoteResource target);

    /**
     * Copy this file to a sub folder of its parent
     * @param folder to copy to
     * @return true if copied
     */
    public boolean copyToSubFolder(String folder) {
        // The destination is built from the parent URL string with the platform file separator,
        // not with "/".
        RemoteResource toFile = makeRemoteResource(getParent().toString() + System.getProperty("file.separator") + folder + System.getProperty("file.separator") + getName());
        return copyTo(toFile);
    }
        
    /**
     * Copies the named file from the source folder into this folder
     *
     * @param src Source folder
     * @param fileName the fileName to be copied.
     * @return true if copied or the source file does not exist
     */
    public boolean copyFrom(RemoteResource src, String fileName) {
        // A missing source counts as success, and only a failed copy returns false.
        boolean copied = true;
        RemoteResource destResource = makeRemoteResource(fileName, this, false);
        RemoteResource srcResource = src.makeRemoteResource(fileName, src, false);

        if (srcResource != null && srcResource.exists()) {
            copied = destResource.copyFrom(srcResource);
        }
        return copied;
    }

    public abstract boolean copyFrom(RemoteResource src);

    /**
     * Make a copy of this file that can be modified/copied-to without affecting
     * original
     *
     * @return The copied remote resource.
     */
    public abstract RemoteResource makeFileCopy();

    /**
     * Make a copy of this folder that can be modified/copied-to without affecting
     * original
     *
     * @return The copied remote resource.
     */
    public abstract RemoteResource makeFolderCopy();

    /**
     * Copies a directory to this
     *
     * @param src - directory to copy all files from to RemoteResource
     * @param recursive TRUE to copy all folders too
     * @return true is successful
     *
     * throws IOException if copying fails
     */
    public abstract boolean copyFolderFrom(RemoteResource src, boolean recursive) throws IOException;

    /**
     * Copy all files of given type (or all files if fileExtension not
     * given)
     *
     * @param src the source directory
     * @param fileExtension the only file extension to copy (null to do all
     * files)
     * @param recursive TRUE to copy all folders
     * @return true if successful
     */
    public boolean copyFolderFrom(RemoteResource src, String fileExtension, boolean recursive) {
        return copyFolderFrom(src, null, fileExtension, recursive);
    }

    /**
     * Copy all files of given type (or all files if fileExtension not
     * given)
     *
     * @param src the source directory
     * @param folderName name of the folder in both source and destination to
     * copy
     * @param fileExtension the only file extension to copy (null to do all
     * files)
     * @param recursive TRUE to copy all folders
     * @return true if successful
     */
    public boolean copyFolderFrom(RemoteResource src, String folderName, String fileExtension, boolean recursive) {
        RemoteResource dest = this;

        boolean uploaded = true;

        if (folderName != null && folderName.length() > 0) {
            // When folderName is given, both src and dest step into that same-named subfolder
            // before copying.
            src = src.makeRemoteResource(folderName, src, true) ;
            dest = dest.makeRemoteResource(folderName, dest, true);
        }

        if (src != null && src.exists()) {
            if (fileExtension == null) {    // Copy Entire folder
                try {
                    uploaded = dest.copyFolderFrom(src, recursive);
                } catch (IOException ex) {
                    uploaded = false;
                }
            } else {                        // Get a list of resources with that extension, and copy those
                RemoteResource[] srcResources = src.getContents(fileExtension);

                // src.getContents may return null. containsFiles checks for that, but this loop
                // does not.
                for (int i = 0; i < srcResources.length; i++) {
                    RemoteResource srcResource = srcResources[i];

                    if (srcResource.isFolder() && recursive) {
                        // uploaded is overwritten on each pass, so only the last item's result is
                        // reported. Earlier failures are lost.
                        uploaded = dest.copyFolderFrom(src, srcResource.getName(), fileExtension, recursive);
                    } else {
                        uploaded = dest.copyFrom(src, srcResource.getName());
                    }
                }
            }
        }
        return uploaded;
    }

    public abstract boolean exists();

    public abstract boolean exists(boolean isFolder);

    public abstract boolean createFolder();

    public abstract boolean canWriteInFolder();

    public abstract boolean rename(RemoteResource target);

    public abstract boolean rename(String newName);
     
    /**
     * Move current object to given path relative to parent
     * @param destination - pathname to move to within exam
     * @return true if content moved, false if not
     */
    public abstract boolean move(String destination);

    public abstract boolean delete(boolean recursive);

    public boolean delete() {
        return delete(false);
    }
    
    public boolean isFolderEmpty() {
        if(isFolder()) {
            RemoteResource[] contents = makeUtil().getRemoteResourceList(this, false, true);;
            return (contents.length == 0);           
        }
        
        return true;
    }
    
    public abstract RemoteServiceUtil makeUtil();

    public abstract RemoteResourceInformation getInformation();

    public RemoteResource makeTemporaryCopy() {
        RemoteResource copiedResource = null;

        File temp;
        
        try {
            temp = File.createTempFile("DranoRa", ".tmp");
            // The streams are closed only on the success path. If an exception is thrown, they
            // stay open and null is returned.
            BufferedInputStream buf = new BufferedInputStream(getInputStream());
            FileOutputStream fout = null;
        
            fout = new FileOutputStream(temp);
            byte[] buffer = new byte[1024];
            int bytesRead = 0;

            while (true) {
                bytesRead = buf.read(buffer, 0, 1024);
                if (bytesRead == -1) {
                    break;
                } else {
                    fout.write(buffer, 0, bytesRead);
                }
            }

            if (buf != null) {
               buf.close();
               buf = null;
            }

            if (fout != null) {
                fout.close();
                fout = null;
            }

            // The copy is a local file under the system temp directory. Removing it is up to the
            // caller.
            copiedResource = new RemoteResourceFile(temp, false);
        } catch (Exception ex) {
            DebugUtils.println("Paths", "RemoteResource.makeTemporaryCopy() Error. Ex=" + ex.getMessage());
        }

        return copiedResource;
    }
    
    public static String replaceExtension(String orgFileName, String extension) {
        int extPos = orgFileName.lastIndexOf(".");

        // Only the part after the last dot is replaced. Example: "a.b.OVA" with "OVS" gives
        // "a.b.OVS". A name with no dot simply gets ".OVS" appended.
        if (extPos != -1) {
            orgFileName = orgFileName.substring(0, extPos);
        }

        orgFileName = orgFileName + "." + extension;

        return orgFileName;
    }

    /**
     * Replace "funny" characters removed by URL.toString
     *
     * @param name name to change
     * @return name with funnies removed
     */
    public static String replaceFunnies(String name) {
        // replaceAll takes a regular expression, but these patterns hold no metacharacters, so
        // each one matches literally.
        String newName = name.replaceAll("%20", " ");
        newName = newName.replaceAll("%23", "#");
        // %25 is decoded last so that a literal "%2520" ends as "%20" rather than " ". Decoding it
        // first would let the result be decoded again by the earlier replacements.
        newName = newName.replaceAll("%25", "%");
        return newName;
    }

    /**
     * Escape "funny" characters so URL can handle them
     *
     * @param name name to change
     * @return name with funnies escaped
     */
    public static String insertFunnies(String name) {
        // Unescapes first so that a name already holding %20, %23 or %25 is not escaped twice,
        // then escapes % before space and #. Doing % last would turn the %20 just inserted into
        // %2520. Example: "a b%20c" becomes "a b c", then "a%20b%20c".
        String newName = replaceFunnies(name);
        newName = newName.replaceAll("%", "%25");
        newName = newName.replaceAll(" ", "%20");
        newName = newName.replaceAll("#", "%23");
        return newName;
    }
}
