/*
 * Static helpers for zip archives on the local file system. unzip extracts every file entry, or
 * one named entry, beneath an output folder and refuses entries whose canonical path leaves it;
 * zip packs the folder tree around the archive into the archive itself; merge rewrites a target
 * archive from a source archive plus the target's previous contents. All of them copy bytes
 * through copyInputStream, report exceptions to Log or swallow them, and return a boolean instead
 * of throwing.
 */
package com.dranora.util;

import com.dranora.ortho.env.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.filechooser.FileSystemView;

public class ZipFileHandler {

  /**
   * Method unzipAll.
   *
   * @param zipFileName  ends in .zip
   * @param outRootFolder  ends in \
   * @return true if unzip is successful
   */
  public static final boolean unzipAll(String zipFileName, String outRootFolder)
  {
    // A null entry name means that every non-directory entry is extracted.
    return unzip(null, zipFileName, outRootFolder);
  }


  /**
   * Method unzip.
   *
   * @param zipEntryToExtract may contain path along with file extension name, such
   *                as folder1\file1.ext1 or null
   * @param zipFileName  ends in .zip
   * @param outRootFolder  ends in \
   * @return true if extraction is successful
   */
  public static final boolean unzip(String zipEntryToExtract,
                                    String zipFileName, String outRootFolder)
  {

    boolean unziped = false;
    ZipFile zipFile = null;
    InputStream in = null;
    OutputStream out = null;

    try {
      zipFile = new ZipFile(zipFileName);

      Enumeration entries = zipFile.entries();

      while (entries.hasMoreElements())
      {
        ZipEntry entry = (ZipEntry) entries.nextElement();

        if (!entry.isDirectory() &&
            ( (zipEntryToExtract == null) ||
             (zipEntryToExtract.equals(entry.getName()))))
        {
          // The folder is concatenated directly, so it must end in a separator, e.g. "out\" +
          // "a/b.txt".
          File outputFile = new File(outRootFolder + entry.getName());

          // An entry such as "../x" resolves outside the base; the IOException ends the whole
          // extraction, files already written stay, and false is returned.
          if (!isInsideFolder(outputFile, outRootFolder))
            throw new IOException("Zip entry outside of target folder: " +
                                  entry.getName());

          // Parent folders are created here because directory entries themselves are skipped.
          if (! (outputFile.getParentFile()).exists())
            (outputFile.getParentFile()).mkdirs();

          in = zipFile.getInputStream(entry);
          out = new BufferedOutputStream(new FileOutputStream(outputFile));

          copyInputStream(in, out);
          // Each entry's stream is closed and nulled here, so the finally block only closes one
          // left open by an exception.
          if(in != null)
          {
            in.close();
            in = null;
          }

          out.flush();
          out.close();
          out = null;
        }
      }

      // Also set when zipEntryToExtract matched no entry, so true means no I/O error rather than
      // that a file was written.
      unziped = true;
    }
    catch (IOException ioe)
    {
      Log.reportException(ioe);
    }
    finally {
      try {
        if(in != null)
        {
          in.close();
        }
        if(out != null)
        {
          out.flush();
          out.close();
        }
        if(zipFile != null)
        {
          zipFile.close();
        }
      }
      catch (IOException ex)
      {
      }
    }

    return unziped;
  }

  /**
   * Method zip files in the folder in which zipFileName is saved and adds them
   * to zipFileName.
   *
   * @param zipFileName
   * @return always true
   */
  public static final boolean zip(String zipFileName)
  {
    ZipOutputStream out = null;

    try {
      // The absolute path lets addFiles skip the archive being written by comparing it with each
      // file's absolute path.
      zipFileName = (new File(zipFileName)).getAbsolutePath();
      out = new ZipOutputStream(new FileOutputStream(zipFileName));

      // The archive's parent folder is the root, and entry names are made relative to it.
      File rootInFolderFile = (new File(zipFileName)).getParentFile();

      addFiles(out, rootInFolderFile, rootInFolderFile.getAbsolutePath(),
               zipFileName);

      out.close();
    }
    catch (Exception e)
    {
      Log.reportException(e);
    }
    finally {
      try {
        if(out != null)
        {
          out.close();
        }
      }
      catch (IOException ex)
      {
      }
    }

    // Errors are only logged, so callers cannot detect failure from the result.
    return true;
  }

  public static final boolean merge(String fromZipFileName, String toZipFileName)
  {
    // Names written so far; the first occurrence wins, so source entries take precedence over
    // same-named entries from the old target.
    TreeSet tree = new TreeSet();
    boolean unziped = false;
    ZipFile zipFile = null;
    InputStream in = null;
    ZipOutputStream out = null;
    File outZip = new File(toZipFileName);
    // Fixed name beside the target, deleted before merging and after the target is written or
    // restored; the "\\" separator assumes Windows.
    File tmpZip = new File(outZip.getParent() + "\\tmp.jar");

    // A stale copy is removed so that tmpZip.exists() later means this call backed up the old
    // target.
    if(tmpZip.exists())
      tmpZip.delete();

    try {
      boolean copiedOK = true;

      if(outZip.exists())
        copiedOK = FileManagement.copyFile(outZip, tmpZip);

      if (copiedOK)
      {
        try {
          zipFile = new ZipFile(fromZipFileName);

          Enumeration entries = zipFile.entries();
          // Opening the output truncates the target, which is why the backup must exist first.
          out = new ZipOutputStream(new FileOutputStream(toZipFileName));
          ZipEntry entry;

          while (entries.hasMoreElements())
          {
            entry = (ZipEntry) entries.nextElement();

            if ( (!entry.isDirectory()) &&
                 !tree.contains(entry.getName()))
            {
              in = zipFile.getInputStream(entry);
              out.putNextEntry(new ZipEntry(entry));
              copyInputStream(in, out);
              tree.add(entry.getName());

              out.closeEntry();
              in.close();
            }
          }

          if (tmpZip.exists())
          {
            zipFile.close();
            // The second pass reads the backup, which holds the old target contents, and adds only
            // names the source did not supply.
            zipFile = new ZipFile(tmpZip);
            entries = zipFile.entries();

            while (entries.hasMoreElements())
            {
              entry = (ZipEntry) entries.nextElement();

              if ( (!entry.isDirectory()) &&
                   !tree.contains(entry.getName()))
              {
                in = zipFile.getInputStream(entry);
                out.putNextEntry(new ZipEntry(entry));
                copyInputStream(in, out);
                tree.add(entry.getName());

                out.closeEntry();
                in.close();
              }
            }
          }

          unziped = true;
        }
        catch (IOException ioe)
        {
          Log.reportException(ioe);
        }
        finally {
          try {
            if(in != null)
            {
              in.close();
            }
            if(zipFile != null)
            {
              zipFile.close();
            }
            if(out != null)
            {
              out.close();
            }
          }
          catch (IOException ex)
          {
          }
          // The backup is deleted after success, when no backup was made, or after it has been
          // copied back over the target; if that restore copy fails, the backup is kept.
          if(unziped || !tmpZip.exists() || FileManagement.copyFile(tmpZip, outZip))
            tmpZip.delete();
        }
      }
    }
    catch (Exception ex1)
    {
    }

    return unziped;
  }

  /**
   * Method addFiles adds files to ZipOutputStream.
   *
   * @param out
   * @param dir
   * @param topLevel
   * @param jarFile
   */
  private static void addFiles(ZipOutputStream out, File dir, String topLevel,
             String jarFile) throws Exception
  {
    FileSystemView fsv = FileSystemView.getFileSystemView();

    // Hidden files are listed because file hiding is off, but the first loop skips hidden
    // subfolders; it recurses into the others before adding this folder's files, so deeper files
    // are written first.
    File[] filelist = fsv.getFiles(dir, false);
    String file2Add;
    File curr;
    for (int i = 0; i < filelist.length; i++)
    {
      curr = filelist[i];

      if (curr.isDirectory() && !curr.isHidden())
      {
        addFiles(out, curr, topLevel, jarFile);
      }
    }

    for (int i = 0; i < filelist.length; i++)
    {
      if (!filelist[i].isDirectory() &&
          !filelist[i].getAbsolutePath().equals(jarFile))
      {
        file2Add = filelist[i].getAbsolutePath();
        InputStream in = new FileInputStream(file2Add);

        // The entry name is the path after topLevel and its separator, e.g. "C:\data" and
        // "C:\data\sub\a.txt" give "sub\a.txt".
        int cutPoint = file2Add.indexOf(topLevel);

        if (cutPoint != -1)
        {
          file2Add = file2Add.substring(cutPoint + topLevel.length() + 1,
                                        file2Add.length());
        }

        // Add entry to the jar file
        out.putNextEntry(new ZipEntry(file2Add));

        //copy data from in to out
        copyInputStream(in, out);

        out.closeEntry();
        in.close();
      }
    }
  }


  private static boolean isInsideFolder(File file, String folder) throws
      IOException
  {
    // A null or empty folder means the current directory; the trailing separator keeps "C:\out"
    // from accepting "C:\output\x".
    String base = new File( (folder == null || folder.length() == 0) ? "." :
                           folder).getCanonicalPath();
    if (!base.endsWith(File.separator))
      base = base + File.separator;

    return file.getCanonicalPath().startsWith(base);
  }

  private final static void copyInputStream(InputStream in, OutputStream out) throws
      IOException
  {

    // Each call allocates its own 1 MB buffer.
    byte[] buffer = new byte[1024 * 1024];

    int len;

    // Stops when read returns -1; neither stream is closed here, so callers close them.
    while ( (len = in.read(buffer)) >= 0)
    {
      out.write(buffer, 0, len);
    }
  }
}
