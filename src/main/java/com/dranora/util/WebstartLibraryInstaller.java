/*
 * Acts as a Java Web Start extension installer. main looks up the installer service, and the
 * constructor fetches the basic service and sets the progress heading. run then copies each
 * library named in the install.dll and install.jar system properties from the codebase into the
 * running JRE's bin and lib/ext folders. main reports installSucceeded or installFailed depending
 * on whether every copy worked. The installer service sits in a static field that main must set
 * before constructing the installer, because installerSetup and installFile both use it.
 */
package com.dranora.util;

import com.dranora.gui.OVDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.jnlp.BasicService;
import javax.jnlp.ExtensionInstallerService;
import javax.jnlp.ServiceManager;
import javax.swing.JOptionPane;

/**
 * This class handles installation of local libraries for a webstart
 * session.
 */

public class WebstartLibraryInstaller {

  private static ExtensionInstallerService mInstallerService;
  private BasicService mBasicService;

  private static boolean mDebug = false;

  public WebstartLibraryInstaller() throws Exception {
    try {
      installerSetup();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  public static final void main(String[] args) {

    // setProperty returns the earlier value and replaces it with "", so debug output is on only
    // when the debug property was exactly "true".
    mDebug = "true".equals(System.setProperty("debug",""));
    boolean passed = false;

    try {
      mInstallerService = (ExtensionInstallerService) ServiceManager.lookup("javax.jnlp.ExtensionInstallerService");
      WebstartLibraryInstaller installer = new WebstartLibraryInstaller();
      passed = installer.run();
    } catch (Throwable t) {
      System.out.println("ERROR:" + t.getMessage());
      t.printStackTrace();
    }

    if (passed) {
      if(mDebug) {
        OVDialogs.showMessageDialog(null,"InstallerService PASSED", "Webstart Library Installer", JOptionPane.ERROR_MESSAGE);
      }
      // The false argument tells the service that no reboot is needed.
      mInstallerService.installSucceeded(false);
    } else {
      if(mDebug) {
        OVDialogs.showMessageDialog(null,"InstallerService FAILED", "Webstart Library Installer", JOptionPane.ERROR_MESSAGE);
      }
      mInstallerService.installFailed();
    }
  }

  public void installerSetup() throws Exception {
    mBasicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");

    mInstallerService.setHeading("Installing Webstart Local Libraries");
    mInstallerService.setStatus("Installing Webstart Local Libraries");
  }

  public boolean run() throws Exception {
    boolean installed = true;

    URL jreURL = null;
    try {
      jreURL = new URL("http://java.sun.com/products/autodl/j2se");
    } catch (Exception e) {
      e.printStackTrace();
    }
    String version = System.getProperty("java.version");
    String jrePath = mInstallerService.getInstalledJRE(jreURL,version);
    File javaFile = new File(jrePath);
    // jreRoot is two directories above the returned path; for a/b/c it is a.
    String jreRoot = javaFile.getParentFile().getParent();
    printDebug("java: " + version + ", " + jrePath);

    // setProperty returns the previous value and clears the property
    String dllProperty = System.setProperty("install.dll","");
    String jarProperty = System.setProperty("install.jar","");
    printDebug("install.dll: " + dllProperty);
    // Every comma-separated name is tried even after a failure, and installed stays true only if
    // each copy succeeds.
    if(null != dllProperty) {
      String[] dllLibraries = dllProperty.split(",");
      for(int i=0; i<dllLibraries.length; i++) {
        boolean fileInstalled = installFile(dllLibraries[i],
          mBasicService.getCodeBase().toString(),jreRoot + "/bin");
        printDebug("dllLibraries: " + dllLibraries[i] + " - " + fileInstalled);
        installed = installed && fileInstalled;
      }
    }
    printDebug("install.jar: " + jarProperty);
    if(null != jarProperty) {
      String[] jarLibraries = jarProperty.split(",");
      for(int i=0; i<jarLibraries.length; i++) {
        // Jars come from the lib folder under the codebase, while DLLs come from the codebase
        // itself.
        boolean fileInstalled = installFile(jarLibraries[i],
            mBasicService.getCodeBase() + "/lib/",jreRoot + "/lib/ext");
        printDebug("jarLibraries: " + jarLibraries[i] + " - " 
        + fileInstalled);
        installed = installed && fileInstalled;
      }
    }

    return installed;
  }

  private static void printDebug(String message) {
    if(mDebug) {
      System.out.println(message);
    }
  }

  private boolean installFile(String filename, String fromPath, String toPath)
    throws Exception {

    boolean installed = false;
    printDebug("insatlling: " + filename + ", " + fromPath + " to " + toPath);
    File toFolder = new File(toPath);
    if(!toFolder.exists()) {
      toFolder.mkdirs();
    }
    File toFile = new File(toFolder,filename);
    // The target file is created before the download. A failure to open it propagates instead of
    // returning false, and on a failed download the file may be left partly written.
    FileOutputStream fos = new FileOutputStream(toFile);

    URL fromURL = null;
    try {
      fromURL = new URL(fromPath + filename);
      URLConnection jarConn = fromURL.openConnection();
      int len = jarConn.getContentLength();
      // The buffer is one hundredth of the content length, at least one byte, so progress updates
      // about 100 times. For 5000 bytes, the buffer is 50 bytes and the progress steps run 1, 2,
      // up to 100.
      int div = len / 100;
      InputStream is = jarConn.getInputStream();
      byte[] data = new byte[Math.max(div, 1)];
      try {
        int bytesRead, tot = 0;
        while ((bytesRead = is.read(data, 0, data.length)) != -1) {
          fos.write(data, 0, bytesRead);
          tot += bytesRead;
          mInstallerService.updateProgress(tot*100/len);
        }
      } finally {
        is.close();
      }
      printDebug(" INSTALLED!");
      installed = true;
    } catch (Exception ex) {
      printDebug(" NOT INSTALLED!\n > Exception: " + ex.getMessage());
    } finally {
      fos.close();
    }
    return installed;
  }
}
