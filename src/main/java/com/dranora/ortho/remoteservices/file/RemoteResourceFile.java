/*
 * Backs remote resources with the local file system: each operation turns the resource's getFile()
 * path into a java.io.File and works on it directly. The factory methods build new instances from
 * paths, files or URLs and return null instead of throwing when no URL can be formed. Copy, move,
 * rename and delete go through File and FileManagement, and rename and move repoint this resource
 * with setURL once they succeed. Empty marker files in a folder (the lock file, READY.OVL,
 * UNSAVED.OVL) signal state, and prepareLock attaches a RemoteResourceLockFile as this resource's
 * lock.
 */
package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceInformation;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;
import com.dranora.util.FileManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.filechooser.FileSystemView;

public class RemoteResourceFile extends RemoteResource {

	public RemoteResourceFile(
		URL theURL,
		RemoteResource parent,
		boolean folder) {

		super(theURL, parent, folder);
	}

	public RemoteResourceFile(
		URL theURL,
		RemoteResource parent,
		boolean folder,
		boolean analyseResource) {

		super(theURL, parent, folder, analyseResource);
	}

	public RemoteResourceFile(String thisName, RemoteResource parent, boolean folder)
		throws MalformedURLException {

		super(thisName, parent, folder);
	}

	public RemoteResourceFile(String thisName) throws MalformedURLException {

		// The string is used as a complete URL with no prefix check, unlike the (String, boolean)
		// constructor, which adds "file:" when it is missing.
		super(new URL(insertFunnies(thisName)), null, false);
	}
	
	public RemoteResourceFile(String thisName, boolean folder) throws MalformedURLException {

		// The prefix check runs on the result of insertFunnies, not on the raw argument.
		super(new URL(checkURLPrefix(insertFunnies(thisName))), null, folder);
	}
	
	public RemoteResourceFile(String thisName, RemoteResource parent) throws MalformedURLException {

		super(thisName, parent);
	}
	
	public RemoteResourceFile(URL theURL, boolean folder) {

		super(theURL, folder);
	}

	public RemoteResourceFile(File theFile, RemoteResource parent) throws MalformedURLException {

		// The folder flag reflects the disk at construction time, so a path that does not exist
		// yet is treated as a plain file.
		super(theFile.toURL(), parent, theFile.isDirectory());
	}
	
	public RemoteResourceFile(File theFile, boolean analyseResource) throws MalformedURLException {

		this(theFile.toURL(), null, theFile.isDirectory(), analyseResource);
	}
	
	public RemoteResourceFile(File theFile) throws MalformedURLException {

		this(theFile.toURL(), null, theFile.isDirectory());
	}
	
	/**
	 * The path is resolved as a file system path through File, not parsed as a URL string; a null
	 * return means the URL could not be formed, so callers must check for it.
	 */
	public RemoteResource makeRemoteResource(String path) {
    	
    	RemoteResource newResource = null;

    	try {
    		File theFile = new File(path);
			
    		newResource = new RemoteResourceFile(theFile);
		} catch (MalformedURLException mue) {}

    	return newResource;
    }

    /**
     * The string goes to the superclass constructor directly, so no disk check sets the folder
     * flag here.
     */
    public RemoteResource makeRemoteResource(String path, RemoteResource parent) {

        RemoteResource newResource = null;

        try {
        	newResource = new RemoteResourceFile(path, parent);
		} catch (MalformedURLException mue) {}
        
        return newResource;
	}
	 
    public RemoteResource makeRemoteResource(String path, RemoteResource parent, boolean folder) {

        RemoteResource newResource = null;

        try {
        	newResource = new RemoteResourceFile(path, parent, folder);
		} catch (MalformedURLException mue) {}
        
        return newResource;
	}
    
    public RemoteResource makeRemoteResource(String path, boolean folder) {

        RemoteResource newResource = null;

        try {
            newResource = new RemoteResourceFile(path, folder);
        } catch (MalformedURLException mue) {}
        
        return newResource;
    }

    public RemoteResource makeRemoteResource(URL theURL) {

    	// The URL is always treated as a non-folder, and since no exception can occur this
    	// overload never returns null.
    	return new RemoteResourceFile(theURL, false);
    }

    /**
     * FileOutputStream creates the file or truncates an existing one; the caller owns the stream
     * and must close it.
     */
    public OutputStream getOutputStream() throws IOException{

    	File theFile = new File(getFile());
    	
    	return new FileOutputStream(theFile);
    }

    public boolean copyTo(RemoteResource dest) {
    	
    	boolean copiedOK = false;
    	File srcFile = new File(getFile());
    	File dstFile = new File(dest.getFile());
    	
    	try {
			// An IOException is swallowed, so false means either FileManagement reported failure
			// or the copy threw.
			copiedOK =  FileManagement.copyFile(srcFile, dstFile);
		} catch (IOException io) {
		}
    	
        return copiedOK;    
    }
    
    public boolean copyFrom(RemoteResource src) {
    	
    	boolean copiedOK = false;
    	File dstFile = new File(getFile());
    	
    	try {
    		// The source only has to supply a stream, so it need not be a local file resource.
    		InputStream srcStream = src.getInputStream();
			copiedOK =  FileManagement.copyFile(srcStream, dstFile);
		} catch (IOException io) {
		}
    	
        return copiedOK;    
    }
    
    /**
     * Example: with /d/scan.jpg and ".jpg" known, the candidates are /d/scan_1.jpg, /d/scan_2.jpg
     * and so on until one is free; with an unknown extension it is dropped from the root and the
     * suffix goes on the full name, as /d/scan.xyz_1.
     */
    public RemoteResource makeFileCopy(){
    	
    	RemoteResourceFile newResource = null;
    	String path = replaceFunnies(getFile());
    	String name = path;
    	String ext = "";
    	
    	//check we don't have an extension...
    	int dotIndex = name.lastIndexOf(".");
    	// A dot at index 0 is not taken as an extension.
    	if (dotIndex > 0) {
    		
    		ext = name.substring(dotIndex);
    		if (isKnownExtension(ext)) {
    			
    			name = name.substring(0, dotIndex);
    		} else {
    		    		    		
    			ext ="";    			
    		}
    	}
    	
    	String newNameRoot = name;
    	File newFile;
    	int increment = 1;
    	
    	while (true) {
    	
    		String newName = newNameRoot + "_" + increment + ext;
    		
    		newFile = new File(newName);
    		if (!newFile.exists()) {
    		    	
    			break;
    		} 
    		else {
    			
    			increment++;
    		}
    	}
    	    	    	
    	try {
    		// Copy errors are swallowed, so a resource for newFile is returned either way.
    		FileManagement.copyFile(new File(path), newFile);
    	}
    	catch (IOException io){}
        
    	try {
    		newResource = new RemoteResourceFile(newFile);
		} catch (MalformedURLException mue) {}
		    	
    	return newResource; 
    }
    
    public RemoteResource makeFolderCopy() {
    	
    	RemoteResourceFile newResource = null;
    	String path = getFile();
    	//need to check that we aren't on drive root...
    	String termSlash = path.substring(path.length() - 1);
    	String newPathRoot = path.substring(0, path.length() - 1);
    	File newFile;

    	int increment = 1;
    	
    	while (true) {
    	
    		String newPath = newPathRoot + increment + termSlash;

    		newFile = new File(newPath);
    		if (!newFile.exists()) {
    		    	
    			break;
    		} 
    		else {
    			
    			increment++;
    		}
    	}
    	    	    	
    	if (isFolder()){
    		// Only an empty folder is created here; contents are copied separately, e.g. with
    		// copyFolderFrom.
    		newFile.mkdir();
    	}
        
    	try {
    		newResource = new RemoteResourceFile(newFile);
		} catch (MalformedURLException mue) {}
		    	
    	return newResource; 
    }
    
    public boolean copyFolderFrom(RemoteResource src, boolean copyFolders) throws IOException {
    	
    	File fSrc = new File(src.getFile());
    	File fDst = new File(getFile());
    	
    	return FileManagement.copyFolder(fSrc, fDst, copyFolders);    	
    }
    
    public boolean exists(){

    	File theFile = new File(getFile());
    	return theFile.exists();
    }
    
    public boolean exists(boolean createFolder){
    	
    	File theFile = new File(getFile());
    	// The folder is created only when the path is missing and createFolder is true; the final
    	// exists() re-reads the disk, so it reports whether mkdir succeeded.
    	if (!theFile.exists() && createFolder){
    		
    		createFolder();
    	}
    	return theFile.exists();
    }
    
    public boolean createFolder(){

    	boolean madeOK = false;
        File theFolder = new File(getFile());
        
        // Any existing path counts as success and still marks this resource as a folder; mkdir
        // makes one level only, so missing parents make it fail.
        madeOK = exists();
        if (!madeOK){
        
            madeOK = theFolder.mkdir();
        }
        if (madeOK){
        	
        	setFolder();
        }
        
        return madeOK;
    }

    public boolean canWriteInFolder(){
    	
    	File theFile = new File(getFile());
    	boolean canWrite = FileManagement.canWriteInFolder(theFile);
    	
    	return canWrite;
    }
    
    public boolean rename(RemoteResource target){
    	
    	boolean renamed = false;
    	File theFile;
		
    	theFile = new File(getFile());
    	File newFile = new File(target.getFile());

    	try {
    		// An existing target is deleted first because File.renameTo can fail when the
    		// destination already exists.
    		if (newFile.exists()){
    			
    			newFile.delete();
    		}
    		renamed = theFile.renameTo(newFile);

    		if (renamed) {
    			
    			setURL(newFile.toURL());
    		}
		} catch (MalformedURLException mue) {}

    	return renamed;
    }
    
    public boolean rename(String name){

    	boolean renamedOK = false;

		try {
			// The new name is resolved with this resource's parent, and the rename itself then
			// runs through rename(RemoteResource).
			renamedOK = rename(new RemoteResourceFile(name, getParent()));
		} catch (MalformedURLException ex) {
		}
    	
    	return renamedOK;
    }

    public boolean move(String target){
    	
    	boolean movedOK = false;
    	File theFile;
		
    	theFile = new File(getFile());
    	File newFile = new File(target);

    	try {
    		if (newFile.exists()){
    			
    			newFile.delete();
    		}
    		// The move is a copy followed by a delete rather than renameTo; the source delete
    		// result is not checked, and the URL is updated once the copy succeeds.
    		if (FileManagement.copyFile(theFile, newFile)) {
    			
    			movedOK = true;
    			theFile.delete();
    			setURL(newFile.toURL());
    		}
		}catch (IOException io){}
		
		return movedOK;
    }
    
    public boolean delete(boolean deleteFolders){
    	
    	boolean deletedOK = false;
    	String fileName = getFile();
    	
    	// The path is passed through replaceFunnies before it is used as a file name.
    	fileName = replaceFunnies(fileName);
    	
    	File theFile = new File(fileName);

    	//if the target is a folder then we must delete the contents first		
    	if (theFile.isDirectory()){

    		//delete Thumbs.db file if present first.
			File thumbsDB = new File(fileName + System.getProperty("file.separator") + "Thumbs.db");
			if (thumbsDB.exists()){
			
				thumbsDB.delete();
			}
			// For folders, deleteFolders decides whether the folder itself, and its subfolders,
			// are removed or only emptied.
			deletedOK = deleteFolder(theFile, deleteFolders);
    	}
    	else {

    		deletedOK = theFile.delete();
    	}
		return deletedOK;
    }

	/**
	 * Subfolders are emptied first, then the files at this level, then the folder if deleteFolder
	 * is set; because recursive results are ignored, the return value only covers this level's
	 * files and the folder itself.
	 */
	private static boolean deleteFolder(File folder, boolean deleteFolder){

		boolean deleted = true;
		// Passing false disables file hiding, so hidden entries are listed too.
		File[] fileList = FileSystemView.getFileSystemView().getFiles(folder, false);
		
		for (int i = 0; i < fileList.length; i++) {
		    String errMsg = null;
		    File curr = fileList[i];
		    // Hidden subfolders and paths beginning with \\ are not recursed into.
		    if (curr.isDirectory() && 
				!curr.isHidden() && 
					!curr.getPath().startsWith("\\\\")) {
				
		        deleteFolder(curr, deleteFolder);
		    }
		}
		
		//now process files...
		for (int i = 0; i < fileList.length; i++) {
		    if (!fileList[i].isDirectory()) {
		        // Once any delete fails the result stays false, but the remaining files are still
		        // tried.
		        deleted = ((fileList[i].delete())? deleted : false);
		    }
		}

		if (deleteFolder){
			deleted = ((folder.delete())? deleted : false);
		}
		
		return deleted;
	}
	
	public synchronized void prepareLock(String lockFileName, int lockOverride, int timePeriod) {
		
    	// Any earlier lock object is replaced; the lock file on disk is not touched until the lock
    	// is used.
    	mLock = new RemoteResourceLockFile(this, lockFileName, lockOverride, timePeriod);
	}

    public synchronized boolean lockOldStyle(boolean local) {
        
    	boolean locked = false;
    	
    	// A local lock needs no file and always succeeds; otherwise only a folder without an
    	// existing lock file can be locked.
    	if (local){
    		
    		locked = true;
    	} else {
    		
	    	if (isFolder()){
	    		
	    		RemoteResource lockFile = getChild(RemoteResource.getLockFileName(), false, true);
	    		
	    		if (lockFile != null){
	    			
	    			if (!lockFile.exists()){

	    				try {

	    					OutputStream lockOut = null;
	    					try {
	    				
	    						lockOut = lockFile.getOutputStream();
	    						lockOut.close();
	    						locked = true;
	    						// Clearing the reference tells the finally block the stream is
	    						// already closed; it closes again only when close() above threw,
	    						// and if that second close fails the lock file is deleted.
	    						lockOut = null;
	    					} finally {
	    						if (lockOut != null) {
	    							try {
	    								lockOut.close();
	    							} 
	    							catch (IOException io12) {locked = false; lockFile.delete();}
	    						}						
	    					}
	    				} catch (IOException io){ locked = false;}
	    			}
	    		}
	    	}
    	}
    	
        return locked;
    }

    public boolean markReady() {
        
    	boolean ready = false;

    	// With the feature off the call reports success without touching the disk; otherwise it
    	// succeeds only by creating READY.OVL in a folder where it does not yet exist.
    	if (OVFeatureManager.markExamReady()) {
    		
	    	if (isFolder()){
	    		
	    		RemoteResource readyFile = getChild("READY.OVL", false, true);
	    		
	    		if (readyFile != null){
	    			
	    			if (!readyFile.exists()){

	    				try {

	    					OutputStream readyOut = null;
	    					try {
	    				
	    						readyOut = readyFile.getOutputStream();
	    						readyOut.close();
	    						ready = true;
	    						readyOut = null;
	    					} finally {
	    						if (readyOut != null) {
	    							try {
	    								readyOut.close();
	    							} 
	    							catch (IOException io12) {ready = false; readyFile.delete();}
	    						}						
	    					}
	    				} catch (IOException io){ ready = false;}
	    			}
	    		}
	    	}
    	} else {
    		ready = true;
    	}
    	
        return ready;    	
    }

    public boolean markUnsaved() {
        
    	boolean unsaved = false;

    	// Mirrors markReady with UNSAVED.OVL and the unsaved feature check.
    	if (OVFeatureManager.markExamUnsaved()) {
    		
	    	if (isFolder()){
	    		
	    		RemoteResource unsavedFile = getChild("UNSAVED.OVL", false, true);
	    		
	    		if (unsavedFile != null){
	    			
	    			if (!unsavedFile.exists()){

	    				try {

	    					OutputStream unsavedOut = null;
	    					try {
	    				
	    						unsavedOut = unsavedFile.getOutputStream();
	    						unsavedOut.close();
	    						unsaved = true;
	    						unsavedOut = null;
	    					} finally {
	    						if (unsavedOut != null) {
	    							try {
	    								unsavedOut.close();
	    							} 
	    							catch (IOException io12) {unsaved = false; unsavedFile.delete();}
	    						}						
	    					}
	    				} catch (IOException io){ unsaved = false;}
	    			}
	    		}
	    	}
    	} else {
    		unsaved = true;
    	}
    	
        return unsaved;    	
    }

    public RemoteServiceUtil makeUtil(){
		
		return new RemoteServiceUtilFile();
	}
	
	public RemoteResourceInformation getInformation(){
		
		File thisFile = new File(getFile());
		// File reports 0 for both length and last-modified time when the path does not exist.
		return new RemoteResourceInformation(thisFile.length(), thisFile.lastModified());
	}

	protected static String checkURLPrefix(String path) {
		
		String urlPath = null;
		int pathLength = path.length();
		
		// The check is case-insensitive and needs more than five characters, so "FILE:/x" is kept
		// as is, "C:/x" becomes "file:C:/x", and the bare string "file:" becomes "file:file:".
		if (pathLength > 5 && "file:".equalsIgnoreCase(path.substring(0, 5))) {
			
			urlPath = path;
		}
		
		if (urlPath == null) {
		
			urlPath = new StringBuffer().append("file:").append(path).toString();  
		}
		
		return urlPath;
	}
}
