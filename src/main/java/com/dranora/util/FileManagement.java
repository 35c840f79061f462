package com.dranora.util;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.ProductHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import javax.swing.filechooser.FileSystemView;

/**
 * This is a class of file utilities. This simplifies its usage (all static = no need
 * for instantiation since only one set of utitilies required)
 */

public class FileManagement {


	/**
	 * Method cleanString() replaces the filename characters that are specific to Windows systems with '_'
	 * character. This is so the destination image filename will not be rejected by Windows systems.
	 */
	public static String cleanString(String string2Clean)
	{
		// Only the listed characters are replaced; a null argument throws NullPointerException.
		String cleanedString = string2Clean;
		
		cleanedString = cleanedString.replace('"','_');
		cleanedString = cleanedString.replace(':','_');
		cleanedString = cleanedString.replace('/','_');
		cleanedString = cleanedString.replace('<','_');
		cleanedString = cleanedString.replace('>','_');
		cleanedString = cleanedString.replace('\\','_');
		cleanedString = cleanedString.replace('?','_');
		cleanedString = cleanedString.replace('|','_');

		return cleanedString;	
	}

	/**
	 * Method exec() is used for calling the external program such as imconvert etc. 
	 */
	public static void exec(String cmd) throws Exception
	{
		exec(cmd, true);
	}
	public static void exec(String cmd, boolean waitForExit) throws Exception
	{
		// Each command runs through the Windows shell, so this only works where cmd is present.
		Process execute = Runtime.getRuntime().exec("cmd /C " + cmd);
		// Any error message?
		StreamGobbler errorGobbler  = new 
		    StreamGobbler(execute.getErrorStream(), "ERROR");            
	        
		// Any output?
		StreamGobbler outputGobbler = new 
		    StreamGobbler(execute.getInputStream(), "OUTPUT");
		    
		// Kick them off
		errorGobbler.start();
		outputGobbler.start();
		
		if(waitForExit)
		{
			// With waitForExit false, the exit code is never checked and no error is thrown.
			int exitVal = execute.waitFor();
			if((exitVal) != 0 )
			{
				throw new IllegalStateException("Error running external command: " + cmd 
					+ ", lastoutput=" + outputGobbler.getStatus() 
					+ ", lasterror=" + errorGobbler.getStatus());
			}
		}
	}
	
	/**
	 * Check if the given folder is actually writable. This is required
	 * by exporting etc that writes to removable media, when the media
	 * may be write protected.
	 * Will remove a temporary file (called TEMPFILE) if creation is
	 * successful.
	 * @param folder Location to check.
	 * @return true if folder is writable.
	 */
	public static boolean canWriteInFolder(String folder)
	{
		return canWriteInFolder(new File(folder));
	}
	
	/**
	 * Check if the given folder is actually writable. This is required
	 * by exporting etc that writes to removable media, when the media
	 * may be write protected.
	 * Will remove a temporary file (called TEMPFILE) if creation is
	 * successful.
	 * @param file Folder to check, or file whose folder to check.
	 * @return true if folder is writable.
	 */
	public static boolean canWriteInFolder(File file)
	{
		boolean writable = false;
		// A path that is not an existing directory is treated as a file, and its parent folder is
		// the one tested.
		if(!file.isDirectory())
		{
			file = file.getParentFile();
		}
		
		// Any existing TEMPFILE is deleted first, so createNewFile reports on whether the folder
		// accepts writes, not on a leftover file.
		File tempFile = new File(file, "TEMPFILE");
		if(tempFile.exists())
		{
			tempFile.delete();
		}
		try
		{
			if(tempFile.createNewFile())
			{
				writable = true;
				tempFile.delete();
			}
			else
			{
				writable = false;
			}
		}
		catch (IOException ex)
		{
			writable =  false;
		}
		
		return writable;
	}

	/**
	 * copyFolder - self explanatory
	 * @param src the source folder
	 * @param dst the destination folder
	 * @param subFolders true if sub folders should be copied
	 * @return true if the copy was successful
	 * @throws IOException
	 */
	public static boolean copyFolder(File src, File dst, boolean subFolders) throws IOException
	{
		boolean copied = true;
		if (src != null && dst != null) 
		{
		     File [] fileList = FileSystemView.getFileSystemView().getFiles(src, false);
		     for (int i=0; i < fileList.length; i++)
		     {
		    	 if (subFolders && fileList[i].isDirectory()) 					// subfolders should be copied
		    	 {
		    		 // create a new File object for the sub folder
		    		 File newSubFolder = new File(dst.getPath() + File.separator + fileList[i].getName());
		    		 
		    		 // if error with sub-folder copy then this overall operation fails
		    		 if (copyFolder(fileList[i],newSubFolder, subFolders) == false)		
		    		 {
		    			 copied = false;
		    		 }
		    	 }
		    	 else
		    	 {
		    		 // file is to be copied from src to dst folder
		    		 String toFile = dst.getPath() + File.separator + fileList[i].getName();
		    		 if (copyFile(fileList[i], new File(toFile)) == false)
		    		 {
		    			 copied = false;
		    		 }
		    	 }
		     }
		}
		return copied;
	}
	
	/**
	 * copyFile - self explanatory
	 * @param src the source file
	 * @param dst the destination file
	 * @return true if the copy was successful
	  * @throws IOException
	 */
	public static boolean copyFile(File src, File dst) throws IOException
	{
		byte buff[] = new byte [2*1024*1024];
		// Data is copied into a temporary file first and then moved onto dst, so a failed read
		// never leaves a partial copy at the destination name.
		File tmp = File.createTempFile("OVIMAGE",null);
		boolean ok = false;
		boolean copied = false;
		try
		{
			FileInputStream in = null;
			FileOutputStream out = null;
			try
			{
				in = new FileInputStream(src);
				out = new FileOutputStream(tmp);

				int len;    
				while ((len = in.read(buff)) > 0){
			    	out.write(buff, 0, len);
				}    
			}
			finally
			{
				if(in != null)
				{
					try { in.close(); } catch (Exception ex){}
				}
				if(out != null)
				{
					try { out.close(); } catch (Exception ex){}
				}
			}
			
			buff = null;
			System.gc();
			
			File dir = dst.getParentFile();
			if(!dir.exists())
			{
				ok = dir.mkdirs();
			}
			copied = true;
		}
		finally
		{
			// dst is only replaced once the copy into the temporary file has completed.
			if(copied)
			{
				if(dst.exists())
				{
					dst.delete();
				}
				// A failed mkdirs is overwritten here; when the rename fails, as across file
				// systems, the temporary file is copied to dst instead.
				ok = tmp.renameTo(dst);
				if(!ok)
				{
					ok = copyTempTo(tmp, dst);
				}
			}
			else
			{
				tmp.delete();
			}
		}
		return ok;
	}

	private static boolean copyTempTo(File tmp, File dst) throws IOException
	{
		FileInputStream in = new FileInputStream(tmp);
		try
		{
			FileOutputStream out = new FileOutputStream(dst);
			try { copyStream(in, out); }
			finally { out.close(); }
		}
		finally { in.close(); }
		tmp.delete();
		return true;
	}

	/**
	 * copyFile - supports the importing of files from the template folder
	 * @param src the source file as an inputstream
	 * @param dst the destination file as a file
	 * @return true if the copy was successful
	  * @throws IOException
	 */
	public static boolean copyFile(InputStream src, File dst) throws IOException
	{
		byte buff[] = new byte [2*1024*1024];
		File tmp = File.createTempFile("OVIMAGE",null);
		boolean ok = false;
		File deletetmp = null;
		try
		{
			// This extra handle lets the finally block remove the temporary file if the rename
			// never ran or failed.
			deletetmp = new File(tmp.getParentFile(), tmp.getName());
			
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(tmp);
				int len;    
				while ((len = src.read(buff)) > 0){
			    	out.write(buff, 0, len);
				}
				    
			}
			finally
			{
				// The caller's stream is always closed here, even on success.
				if( src != null)
				{
					try { src.close(); } catch (Exception ex){}
				}
				if(out != null)
				{
					try { out.close(); } catch (Exception ex){}
				}
			}
			
			buff = null;
			System.gc();
			
			File dir = dst.getParentFile();
			if(!dir.exists())
			{
				ok = dir.mkdirs();
			}

			if(dst.exists())
			{
				dst.delete();
			}
			ok = tmp.renameTo(dst);
			if(!ok)
			{
				ok = copyTempTo(tmp, dst);
			}
		}
		finally
		{
			if(deletetmp != null && deletetmp.exists())
			{
				deletetmp.delete();
			}
		}
		return ok;
	}

	/**
	 * Copy data from URL to local file.
	 * IMPORTANT: If this call finishes without an exception, the caller
	 * is otherwise assured that the file is not locked. 
	 * @param src URL locating the source file.
	 * @param dest Target file location. Note that this method will create
	 * folders as required to the parent of the target file.
	 * @throws Exception
	 */
	public static void copyFile (URL src, File dest) throws Exception
	{
		java.net.URLConnection connection;
		java.io.InputStream is = null;
		java.io.FileOutputStream fos = null;
		
		byte[] buff = new byte[8*1024];
	
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		// Make sure the parent folder exists
		dest.getParentFile().mkdirs();

		try
		{
			connection = src.openConnection();

			is = connection.getInputStream();
			fos = new java.io.FileOutputStream(dest);

			// Read in 8K blocks to speed things up...
			in = new BufferedInputStream(is, buff.length);
			out = new BufferedOutputStream(fos, buff.length);
			int i;
			int count = 0;
			while((i=in.read(buff, 0, buff.length)) != -1) 
			{
				out.write(buff, 0, i);
				count+=i;
			} 
		}
		finally
		{	
			if( in != null)
			{
				try { in.close(); } catch (Exception ex){}
			}
			if(out != null)
			{
				try { out.close(); } catch (Exception ex){}
			}
			if( is != null)
			{
				try { is.close(); } catch (Exception ex){}
			}
			if( fos != null)
			{
				try { fos.close(); } catch (Exception ex){}
			}
		}
	}
	
	/**
	 * copyStream - self explanatory
	 * @param src the source stream
	 * @param dst the destination stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream src, OutputStream dst) throws IOException 
	{
		byte buff[] = new byte [128*1024];
		while (true) {
			int bytesRead = src.read(buff);
			// A zero-byte read does not end the loop; only end of stream does, which read reports
			// with a negative count.
			if (bytesRead < 0)
				break;
			if (bytesRead > 0) {
				dst.write(buff, 0, bytesRead);
			}
		}
	}

	/**
	 * moveFile() - moves source file to the destination.
	 * Will work even if source and dest on different file system
	 * By trying to do copy, and only deleting source if copy succeeds.
	 * @param src the source file as a File
	 * @param dst the destination file as a File
	 * @return true if the copy was successful
	 */
	public static boolean moveFile(File src, File dst)
	{
		try
		{
			// try copy, only delete in the event
			// that the copy succeeds
			boolean ok = copyFile(src, dst);
			if(ok)
			{
				// The source is removed only after a successful copy; if the delete fails, it is
				// left to be removed at JVM exit.
				if(!src.delete())
				{
					// we can't deal with allocated files, it appears that Windows
					// assures that handles are deleted eventually, but not immediately
					src.deleteOnExit();
				}
			}
			return ok;
		}
		catch (IOException ex)
		{
			return false;
		}
	}
	
	/**
	 * getFileSeparator() - returns the file separtor in the folder string provided
	 * or the empty string if one can't be found
	 */
	public static String getFileSeparator(String key)
	{	
		// A backslash anywhere in the key wins over a forward slash, so a mixed path reports "\\".
		int index = key.lastIndexOf("\\");
		if (index != -1)
			return "\\";
		
		index = key.lastIndexOf("/");
		if (index != -1)
			return "/";	
		return "";
	}

	public static String[] getDrives() {
		return getDrives(null);
	}
	
	public static String[] getDrives(String folder)
	{
		String[] driveList = {};
		try
		{
			Vector list = new Vector();
			// Windows and Linux
			File[] roots = File.listRoots();
			for(int i = 0; i < roots.length ; i++)
			{
				File check = roots[i];
				// With a folder given, each entry is that folder placed under a root, not the root
				// alone.
				if (folder != null) {
					check = new File(roots[i],folder);
				}
				
				list.add(check.getPath());
			}
			
			int item = 0;
			driveList = new String [list.size()];
			for(Iterator key = list.iterator();key.hasNext();)
			{
				String element = (String)key.next();
				driveList[item] = element;
				item++;
			}
		}
		catch (Exception e)
		{
			// On failure the empty list, or a list with entries never filled, is returned.
			Log.getCheckerLog().println("EXCEPTION: FileManagement.getDrives()");
		}
		
		return driveList;
	}
	
	   public static boolean versionTemplateJar (JarOutputStream outStream, JarInputStream inStream, String extraName, ProductHeader metadata)
	   {
		   boolean ok = false;
		   try
		   {
			   // copy the existing jar file
			   JarEntry inEntry = null;
			   while((inEntry = inStream.getNextJarEntry()) != null)
			   {
				   JarEntry outEntry  = new JarEntry(inEntry.getName());
				   outStream.putNextEntry(outEntry);
				   // copyStream reads until the current jar entry ends, because JarInputStream
				   // reports end of stream at each entry boundary.
				   copyStream(inStream, outStream);
				   outStream.closeEntry();
			   }
			   // write the additional entry
			   if(extraName != null && metadata != null)
			   {
				   outStream.putNextEntry(new JarEntry(extraName));
				   // The metadata is not written into this buffer, so the extra entry is created
				   // empty.
				   ByteArrayOutputStream outbuff = new ByteArrayOutputStream();
				   byte [] buff = outbuff.toByteArray();
				   ByteArrayInputStream inbuff = new ByteArrayInputStream(buff);
				   copyStream(inbuff, outStream);
				   outStream.closeEntry();
			   }
			   ok = true;
		   }
		   catch (Exception e)
		   {
			   System.out.println(e);
		   }
		   finally
		   {
			   // Both streams are closed here whatever the result, so callers must not reuse them.
			   try {outStream.close(); inStream.close();} catch (Exception cex){}
		   }
		   return ok;
	   }
}
