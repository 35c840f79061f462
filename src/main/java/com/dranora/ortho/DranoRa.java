/*
 * Starts the program, either as a standalone application through main or as a browser applet whose
 * init reads applet parameters and then calls main. main runs a fixed startup sequence: parse
 * arguments, set the look and feel, create the feature manager and remote services, apply dynamic
 * configuration, check the instance socket, set the locale, initialise remote services, and check
 * libraries, software expiry and the JRE. Only when every check passes does it construct DranoRa,
 * which dispatches on the application type. Static fields shared across these steps hold the code
 * base URL, the applet flag and pane, the resource bundle and a queue of errors raised before any
 * window existed. A null code base means paths resolve against the working directory; otherwise
 * they resolve against the URL.
 */
package com.dranora.ortho;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.l2fprod.gui.plaf.skin.SkinUtils;
import com.dranora.dicomservices.DicomSender;
import com.dranora.dicomservices.DicomServiceUtils;
import com.dranora.env.OVAppletKillException;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.apps.LanguageInstaller;
import com.dranora.ortho.apps.DranoRaChecker;
import com.dranora.ortho.apps.TemplateInstaller;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.libraries.LibraryChecker;
import com.dranora.ortho.env.libraries.LibraryInstaller;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.MessageQueue;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.gui.splash.SplashPanel;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.http.RemoteResourceHTTP;
import com.dranora.ortho.remoteservices.srvl.RemoteResourceSrvl;
import com.dranora.ortho.series.Series;
import com.dranora.util.DebugUtils;
import com.dranora.util.HtmlPage;
import com.dranora.util.VersionTranslator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class DranoRa extends JApplet {

   /**
    * Bundle for user-facing strings; setLocale replaces it through resetResBundle once the final
    * language is known, so later lookups use that language.
    */
   private static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.ResBundle");


   /**
    * Content pane of the running applet, set in init; it stays null as an application, so main
    * adds the logo label only in applet mode.
    */
   private static Container mAppletPane = null;

   /**
    * Built by setLocale from the requested and the final language and country, then printed by
    * main through DebugUtils.
    */
   private static String mLanguageDebugString = null;

   /**
    * Base URL for remote mode; null means local file mode. It is set from the applet's
    * getCodeBase, from the code base argument, or from the fixed debug URL, and drives
    * getHomePath, getHomeResource, the theme pack path and library installation.
    */
   private static URL mCodeBase = null;

   /**
    * True in applet mode; it enables the console banner, the logo label and the web page library
    * check.
    */
   private static boolean mIsApplet = false;
   
   /**
    * Held for the life of the process so that a second instance binding the same port fails in
    * doSocketCheck.
    */
   private static ServerSocket mSock = null;

   /**
    * Number of applet starts not yet stopped; init waits while it is above zero and stop
    * decrements it.
    */
   private static int mNumStarted = 0;
   
   /**
    * When true, main uses a fixed localhost code base and checkExternalJars skips library
    * installation.
    */
   private static boolean mAppletDebug = false;
   
   /**
    * Applet reference read by kill to choose between closing the browser window and exiting the
    * JVM.
    */
   private static JApplet mApplet = null;
   
   /**
    * Errors raised by showErrorDialog while no dialog parent existed; initialise replays them and
    * then drops the queue.
    */
   private static MessageQueue mDelayedMessageQueue = null;

   /**
    * Does nothing; applet setup happens in init, which the applet container calls after creating
    * the instance.
    */
   public DranoRa() {
   }

   /**
    * Runs the chosen application once main's checks have passed. Types 2, 4, 5, 6 and 8 start the
    * help screen, template installer, language installer, checker and DICOM sender; any other
    * value runs initialise and then env.initialise with values from Arguments. Any exception is
    * logged and shown with the STEXC code, then the program quits.
    */
   public DranoRa(int applicationType, Vector files) {


       try {
           // The status bar maximum is set before any progress text is shown.
           SplashFrame.getSplashScreen().getStatusBar().setStatusBarMaximum(19);
           SplashFrame.getSplashScreen().setProgressText(mResBundle
              .getString("Initialising_"),
              1);
           // In-basket use follows the one-shot argument; initialise later reads it back through
           // InBasketEditor.useInBasket.
           InBasketEditor.setUseInBasket(com.dranora.ortho
              .env.Arguments.isOneShot());
           // An Environment is created for every type, installers included, from the license file
           // argument.
           Environment env = new Environment(com.dranora.ortho.
                                             env.Arguments.getLicenseFile(),
                                             applicationType);
           if (applicationType == 2) {
               SplashFrame.getSplashScreen().setProgressText(
                  mResBundle.getString("Starting_help_system_"), 3);
               HelpSystem.getHelpSystem().displayHelpScreen();
               SplashFrame.closeFrame(false);
           }
           else if (applicationType == 4) {
               SplashFrame.getSplashScreen().getStatusBar().reset2Blank();
               RemoteResource templates = null;
               // With no install folder argument, templates stays null and the installer is given
               // null.
               if (com.dranora.ortho.env.Arguments.getInstallFolder()
                   != null) {
                   File folder = new File(
                      com.dranora.ortho.env.Arguments.getInstallFolder());
                   templates = new RemoteResourceFile(folder);
               }
               new TemplateInstaller(
                  templates, false, false);
           }
           else if (applicationType == 5) {
               SplashFrame.getSplashScreen().getStatusBar().reset2Blank();
               RemoteResource templates = null;
               if (com.dranora.ortho.env.Arguments.getInstallFolder()
                   != null) {
                   File folder = new File(
                      com.dranora.ortho.env.Arguments.getInstallFolder());
                   templates = new RemoteResourceFile(folder);
               }
               new LanguageInstaller(
                  templates, false, false);
           }
           else if (applicationType == 6) {
               SplashFrame.getSplashScreen().getStatusBar().reset2Blank();
               new DranoRaChecker();
           }
           else if (applicationType == 8) {
              // Failures of the DICOM sender are swallowed here, so they never reach the outer
              // handler and do not cause the STEXC dialog and quit.
              try {
                 DicomSender dSender = new DicomSender();
                 dSender.start();
              }
              catch (Exception ex) {}
           }
           else {
               // initialise runs before env.initialise, so its check of env.mInitialised sees the
               // state left by the Environment constructor alone.
               initialise(com.dranora.ortho.env.Arguments.getUserName(),
                          com.dranora.ortho.env.Arguments.getFullUserName(),
                          files,
                          com.dranora.ortho.env.Arguments.getImageSeriesNum(),
                          com.dranora.ortho.env.Arguments.getReportSeriesNum(),
                          com.dranora.ortho.env.Arguments.
                          getUserPermissions(),
                          env);
               env.initialise(com.dranora.ortho.env.Arguments.getUserName(),
                              com.dranora.ortho.env.Arguments.
                              getFullUserName(), files,
                              com.dranora.ortho.env.Arguments.
                              getImageSeriesNum(),
                              com.dranora.ortho.env.Arguments.
                              getReportSeriesNum(),
                              com.dranora.ortho.env.Arguments.
                              getUserPermissions());
           }

       }
       catch (Exception e) {
           Log.getErrorLog().logln(OVFeatureManager.getProductName() +
                                   " is unable to start: Exception at startup. "
                                   + "[STEXC]", e);
           showErrorDialog(mResBundle.getString("unable_to_start",
              new Object[] {OVFeatureManager.getProductName(),
              "[STEXC]"}));
           Environment.quit(false, true);
       }
   }


   public static void main(String args[]) {

     // Pre-logging starts before any other step, argument parsing included.
     Log.startPreLogs();
     
     if (mAppletDebug == true)
     {
       try
       {
         // Fixed code base for debug mode; together with mIsApplet this runs the applet startup
         // path without a browser.
         mCodeBase = new URL("http", "localhost",  80, "/DranoRa/");
         mIsApplet = true;
       }
       catch (MalformedURLException ex)
       {
         Log.getErrorLog().logln("CodeBase Incorrect: " , ex);

         Environment.quit(false, true);
       }
     }

     // Argument state is reinitialised before parsing, because init calls main again for every
     // applet start within the same JVM.
     Arguments.reinitialise();

     Vector files = new Vector();

     // checkArgs fills files and returns the application type that every later branch tests.
     int applicationType = Arguments.checkArgs( args, files);

     // A code base given as an argument overrides the one set by init or by debug mode.
     if(Arguments.getCodeBase() != null)
        mCodeBase = Arguments.getCodeBase();

     // An empty list becomes null; initialise treats a null list as a start without data.
     if(files.size() == 0 )
      files = null;

      // Runs after the code base is settled, because the theme pack path depends on mCodeBase.
      setupLookAndFeel();

      // Types 6, 4 and 5 (checker and the two installers) get the other splash frame type.
      SplashFrame.setFrameType((applicationType == 6)
         || (applicationType == 4)
         || (applicationType == 5));
      
      boolean checkedOK = true;

      try
      {
        // The feature manager is told whether the program runs from a code base.
        new OVFeatureManager(mCodeBase != null);
      }
      catch (Exception e)
      {
        Log.getErrorLog().logln(
                "DranoRa is unable to start: Exception in OVFeatureManager Creation. [FM1EXC]", e);
        showErrorDialog(mResBundle.getString("unable_to_start",
           new Object[] {"DranoRa", "[FM1EXC]"}));
        Environment.quit(false, true);
      }
      
      // Build name captured before dynamic configuration, so it can be compared with the build
      // name read afterwards.
      String DranoRaBaseBuild = OVFeatureManager.getBuildName() + "[" + 
              OVFeatureManager.getBuildTypeName() + "]";

      // The parameter folder is processed after the feature manager exists and before remote
      // services are created.
      if (com.dranora.ortho.env.Arguments.getParamFile() != null)
          com.dranora.ortho.env.Arguments.processParamFolder(
                  com.dranora.ortho.env.Arguments.getParamFile());
      
      try
      {
        // Remote services receive the remote flag and the home path, which is the code base string
        // or the working directory.
        new RemoteServices(mCodeBase != null,getHomePath());
      }
      catch (Exception e)
      {
        Log.getErrorLog().logln(OVFeatureManager.getProductName() +
                                " is unable to start: Exception in RemoteServices Creation. " +
                                "[RS1EXC]", e);
        showErrorDialog(mResBundle.getString("unable_to_start",
           new Object[] {OVFeatureManager.getProductName(),
           "[RS1EXC]"}));
        Environment.quit(false, true);
      }


      try
      {
        // Dynamic configuration can change the build name, and main later reports that change.
        OVFeatureManager.doDynamicConfig();
      }
      catch (Exception e)
      {
        Log.getErrorLog().logln(OVFeatureManager.getProductName() +
                                  " is unable to start: Exception in FeatureManager Dynamic Creation. " +
                                  "[FM2EXC]", e);
        showErrorDialog(mResBundle.getString("unable_to_start",
           new Object[] {OVFeatureManager.getProductName(),
           "[FM2EXC]"}));
        Environment.quit(false, true);
      }

      // Font defaults are applied again after dynamic configuration; setupLookAndFeel already
      // applied them once.
      OVFontFactory.setDefaults();

      // A port of zero or less skips the check.
      doSocketCheck(com.dranora.ortho.env.Arguments.getSocketToCheck());

      // Type 7 ends here; checkedOK is cleared so none of the later steps run.
      if (applicationType == 7) {
          checkedOK = false;
          Environment.quit(false, true);
      }
      else if (applicationType == 6) {
         // The checker always runs in UK English
         setLocale(LocaleFactory.getUKEnglishInstance().getLocale().getLanguage(),
                  LocaleFactory.getUKEnglishInstance().getLocale().getCountry());
      }
      else {

          // Null language or country values fall back inside setLocale to the current
          // LocaleFactory locale.
          setLocale(com.dranora.ortho.env.Arguments.getLanguage(),
                    com.dranora.ortho.env.Arguments.getCountry());

          try {
              // An exception here means no version is set, and startup is aborted with the VERNUM
              // code.
              Version.getVersion();
          }
          catch (Exception ex) {
              Log.getErrorLog().logln(OVFeatureManager.getProductName() +
                                      " is unable to start: Version number not set. "
                                      + "[VERNUM]",
                                      ex);
              showErrorDialog(mResBundle.getString("unable_to_start",
                                                   new Object[] {OVFeatureManager.
                                                   getProductName(),
                                                   "[VERNUM]"}));
              Environment.quit(false, true);
              checkedOK = false;
          }
      }

      // Remote services are initialised only if the earlier checks passed, and reports run only
      // after that initialisation.
      if(checkedOK == true)
      {

         try
         {
            RemoteServices.initServices();
         }
         catch (Exception e)
         {
            checkedOK = false;
            Log.getErrorLog().logln(OVFeatureManager.getProductName() +
                                    " is unable to start: Exception in RemoteServices Initialisation. " +
                                    "[RS2EXC]", e);
            showErrorDialog(mResBundle.getString("unable_to_start",
               new Object[] {OVFeatureManager.getProductName(),
               "[RS2EXC]"}));
            Environment.quit(false, true);
         }

         OVFeatureManager.doReports();

      }


      if(checkedOK == true)
      {



         // In applet mode a logo goes into the applet pane and a banner is printed to the console.
         if (mIsApplet == true)
         {
           JLabel logoLabel = null;
           try {
              // A null icon or any exception while loading it falls back to a text label with the
              // product name.
              Icon icon = SplashPanel.getLogoIcon();
              if (icon != null)
                 logoLabel = new JLabel(icon);
           }
           catch (Exception ex) {}
           if (logoLabel == null)
              logoLabel = new JLabel(OVFeatureManager.getProductName() +
                 mResBundle.getString("text_tm"));
           if (mAppletPane != null) {
              mAppletPane.add(logoLabel, BorderLayout.CENTER);
           }
           System.out.println("*** " + OVFeatureManager.getProductName() +
              mResBundle.getString("text_tm") + " " +
              mResBundle.getString("applet") + " " +
              OVFeatureManager.getBuildName());
           System.out.println("*** " + mResBundle.getString("version") + " "
                 + Version.getVersionString() + " "
                 + Version.getBuildStageString() + " ["
                 + Version.getBuildString() + "]");
           System.out.println("*** " + mResBundle.getString("date") + " "
                              + Version.getReleaseDateString());
           System.out.println("*** " + Version.getCopyrightMessage());

         }

         // Debug signature and level are read after dynamic configuration, so they reflect the
         // reconfigured build.
         String currDebugSignature = OVFeatureManager.getCurrentDebugSignature();
         int currDebugLevel = OVFeatureManager.getCurrentDebugLevel();

         // just to initialise DebugUtils
         new DebugUtils(currDebugSignature, currDebugLevel);

         String DranoRaDynamicBuild = OVFeatureManager.getBuildName() + "[" + 
              OVFeatureManager.getBuildTypeName() + "]";

         // The base build is printed first; the same line ends with either the reconfigured build
         // or nothing when the two names match ignoring case.
         DebugUtils.print("DranoRa Build: " + DranoRaBaseBuild);
         if (!DranoRaBaseBuild.equalsIgnoreCase(DranoRaDynamicBuild))
            DebugUtils.println(" reconfigured to: " + DranoRaDynamicBuild);
         else
            DebugUtils.println("");
         
          DebugUtils.println("DranoRa DebugUtils: currDebugSignature=" +
                             currDebugSignature + ", currDebugLevel=" + currDebugLevel);

          DebugUtils.println(mLanguageDebugString);

         Arguments.writeArgs(args);

         if (applicationType != 8)
            SplashFrame.getSplashScreen();

         // Types 1 and 2 load the main splash screen at this point.
         if (applicationType == 1
             || applicationType == 2)
            SplashFrame.getSplashScreen().loadDranoRaScreen();

         DebugUtils.println("Paths",
                            "DranoRa.main() getHomePath()=" + getHomePath());

         // A false result from the library checks quits before any application starts.
         if (checkExternalJars() == false) {
             checkedOK = false;
             Environment.quit(false, true);
         }

         if(applicationType == 1)
         {
            // On expiry the queued notifications are logged before the SWEXP error and quit.
            if(Version.checkSoftware() == false)
            {
               ValidationManager.getManager().logNotifications();
               Log.getErrorLog().logln(OVFeatureManager.getProductName() +
                                       " is unable to start: Software expired (" +
                                       Version.getExpiryDateString() + ")." + "\n" +
                                       "[SWEXP]");
               Environment.quit(false, true);
               checkedOK = false;
            }

            // Java versions are flattened to integers for range comparison. A JRE reported as not
            // supported stops startup, while one outside the minimum and maximum only raises a
            // warning and startup continues.
            String jvm = System.getProperty("java.version");
            int sysJavaVersion = VersionTranslator.getFlatIntVersion(jvm);
            int minJavaVersion = VersionTranslator.getFlatIntVersion(OVFeatureManager.getJREMinimum());
            int maxJavaVersion = VersionTranslator.getFlatIntVersion(OVFeatureManager.getJREMaximum());

            if (OVFeatureManager.isJRENotSupported(jvm)) {
               ValidationManager.getManager().createWarning(5561,
                       jvm);
               Log.getErrorLog().logln(
                       OVFeatureManager.getProductName() +
                       " is unable to start: JRE not supported. " + "[JRENUM]");
               ValidationManager.getManager().logNotifications();
               Environment.quit(false, true);
               checkedOK = false;
            }
            else if(sysJavaVersion < minJavaVersion || sysJavaVersion >maxJavaVersion ){
               ValidationManager.getManager().createWarningFromToday(5562,jvm,5,30);
            }


         }
      }
      // The constructor, which runs the chosen application, is reached only if every check left
      // checkedOK true.
      if(checkedOK == true)
         new DranoRa(applicationType, files);


   }

/**
     * This method should be called to reset the resource bundle to the 
     * latest language.
     */
    public static void resetResBundle() {
        mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.ResBundle");
    }
    
   /**
    * Settles the language and country, installs them in LocaleFactory and reloads the bundles. A
    * null argument takes the current locale's value. An unsupported language, or a language other
    * than UK English with no bundle for language_country or language, becomes the UK English
    * language while the country is kept. Example: fr and CA with neither ResBundle_fr_CA nor
    * ResBundle_fr present raise warning 5563 and give the UK English language with country CA.
    */
   private static void setLocale(String language, String country)
   {
      StringBuffer errorMessage = new StringBuffer();
      if (language == null)
          language = LocaleFactory.getInstance().getLocale().getLanguage();
      if (country == null)
          country = LocaleFactory.getInstance().getLocale().getCountry();
	   
	  mLanguageDebugString = "DranoRa Language: requested=" + language + 
		      "_" + country;
      
	  // Only the language is replaced here; the requested country stays.
	  if (OVFeatureManager.isLanguageSupported(language, country) == false)
	  {
		  language = LocaleFactory.getUKEnglishInstance().getLocale().getLanguage();
	  }
	  // For the UK English language no bundle lookup is made and the base bundle serves.
	  if ((language != null) && 
	          (!(LocaleFactory.getUKEnglishInstance().getLocale().getLanguage().equals(language))))
	  {
		  OVResourceBundle bundle = null;
		  try
		  {
			  // The most specific bundle is tried first, then the language-only bundle.
			  bundle = OVResourceBundle.getBundle("com.dranora.ortho.ResBundle_" + language + "_" + country);
		  }
		  catch (MissingResourceException ex) {}
		    
		  if (bundle == null)
		  {
			  try
	          {
	             bundle = OVResourceBundle.getBundle("com.dranora.ortho.ResBundle_" + language);
	          }
	          catch (MissingResourceException ex) {}
		  }
		  
		  if (bundle == null)
		  {
	          ValidationManager.getManager().createWarningFromToday(5563, 
					  language + "_" + country, 5, 30);
		      errorMessage.append("DranoRa.setLocale() Language Pack <" + language + "_" + country + "> not installed.");
		  	  language = LocaleFactory.getUKEnglishInstance().getLocale().getLanguage();
		  }		  
	  }


      // A null or empty language leaves the previous locale and bundles unchanged, though the
      // debug string still records the result.
      if ((language != null) && (language.length() != 0))
      {
    	 Locale l = null;
    	 if ((country != null) && (country.length() != 0))
    		 l = new Locale(language, country);
    	 else
    		 l = new Locale(language, java.util.Locale.getDefault().getCountry());
    	  
         LocaleFactory.getInstance().setLocale(l, true);

         // Ensure Language Messages are replaced, by resetting these resource bundles  
         RemoteServices.resetResBundle();
         resetResBundle();
         DicomServiceUtils.resetResBundle();
         resetResBundle();	  
      }

      // The missing language pack error is reported after the fallback locale has been set.
      if (errorMessage.length() > 0)
         Log.reportError(errorMessage.toString());
      
      // Records the locale LocaleFactory holds after the change, which can differ from the
      // request.
      mLanguageDebugString = mLanguageDebugString +  " set to=" + LocaleFactory.getInstance().getLocale().getLanguage() +
	      "_" + LocaleFactory.getInstance().getLocale().getCountry();
   }


   public static String getHomePath() {
       if (mCodeBase == null)
          return System.getProperty("user.dir") + System.getProperty("file.separator");
       else
          return mCodeBase.toString();
   }
   
   /**
    * Wraps the home location as a resource: a file resource for the working directory in local
    * mode, otherwise a servlet resource when remote services report one and an HTTP resource if
    * not. A MalformedURLException leaves the result null.
    */
   public static RemoteResource getHomeResource()
   {
	  RemoteResource resource = null; 
	  
	  try
	  {
	      if (mCodeBase == null)
	      {
		      File local = new File(System.getProperty("user.dir") +
		              System.getProperty("file.separator"));
		      resource = new RemoteResourceFile(local);
		  }
		  else
		  {
	
			  if (RemoteServices.hasSrvlService() == true)
				  resource = new RemoteResourceSrvl(mCodeBase,true);
			  else
				  resource = new RemoteResourceHTTP(mCodeBase,true);
		  }
		  
	  }
	  catch (MalformedURLException ex) {}
	  
	  return resource;
	   
   }
   


   /**
    * Sets the frame title, replays errors queued before a dialog parent existed, quits if the
    * environment is not initialised, and then enforces launch rules when the program is neither
    * one-shot, nor using the in-basket, nor using Pathspeed.
    */
   public void initialise(String hostName,
                          String fullUserName,
                          Vector files,
                          int imageSeriesNum,
                          int reportSeriesNum,
                          int userPermissions,
                          Environment env) throws
      Exception {


       SplashFrame.getFrame().setTitle(OVFeatureManager.getProductName());

       SplashFrame.getSplashScreen().setProgressText(
            mResBundle.getString("Applying_Settings_"), 3);
       // The splash frame now provides a dialog parent, so queued errors are shown once and the
       // queue is dropped.
       if (mDelayedMessageQueue != null) {
           mDelayedMessageQueue.replay(getDialogParent());
           mDelayedMessageQueue = null;
       }
	        
	   if (env.mInitialised == false)
	   {
			Environment.quit();
	   }

      if ((com.dranora.ortho.env.Arguments.isOneShot() == false) &&
          (InBasketEditor.useInBasket() == false) &&
           (OVFeatureManager.usePathspeed() == false))
      {
         // The else branch runs whenever isLaunchedByIntegrator is true or permitDragNDrop is
         // false, and it quits after the must_launch_from message.
         if (!OVFeatureManager.isLaunchedByIntegrator() &&
             OVFeatureManager.permitDragNDrop())
         {
            // Only a null file list quits here; main turns an empty list into null.
            if (OVFeatureManager.permitDragNDrop() && files == null)
            {
               //Started without data and not from the Integrator
               String msg = mResBundle.getString("requires_data_first",
                     new Object[] {OVFeatureManager.getProductName(),
                     OVFeatureManager.getProductName()});
               showErrorDialog(msg);
               Environment.quit();
            }
         }
         else
         {
            String msg = mResBundle.getString("must_launch_from",
                  new Object[] {OVFeatureManager.getProductName(),
                  OVFeatureManager.getHostName()});
            showErrorDialog(msg);
            Environment.quit();
         }
      }



   }
   
   /**
    * Shows the error at once when a dialog parent exists; otherwise it queues the message under
    * 5285 for initialise to replay.
    */
   public static void showErrorDialog(String error)
   {
	   if (getDialogParent() != null)
		   OVDialogs.showMessageDialog(getDialogParent(), error, 0);
	   else{
        if (mDelayedMessageQueue == null)
           mDelayedMessageQueue = new MessageQueue();
        mDelayedMessageQueue.add(5285, error);
	   }
   }

   /**
    * Picks the parent in order: the visible main frame, then the splash screen if the splash frame
    * has one, then the splash frame itself, and otherwise null.
    */
   public static Component getDialogParent(){
	   Component parent = null;
	   if (MainFrame.hasVisibleFrame()) parent = MainFrame.getFrame();
	   else if (SplashFrame.getFrame() != null){
		   if (SplashFrame.getFrame().hasSplashScreen()) parent = SplashFrame.getSplashScreen();
		   else parent = SplashFrame.getFrame();
	   }
	   return parent;
   }

   /**
    * Applet entry point. It waits in two-second steps until no earlier start is still running,
    * counts itself, records the applet, code base and pane, and then runs main with the applet
    * parameters. The code base must be set before main, because main's remote flags and theme path
    * read it.
    */
   public void init() {
     Log.startPreLogs();
     
     try {
       while (mNumStarted > 0)
       {
         try
         {
           Thread.sleep(2000);
         }
         catch (InterruptedException ex1){}
       }
       mNumStarted++;
       
       Arguments.readAppletLanguages(this);
       mIsApplet = true;
       setApplet(this);
       mCodeBase = getCodeBase();
       mAppletPane = getContentPane();
       mAppletPane.setLayout(new BorderLayout());

       mAppletPane.setBackground(OVColorFactory.getBackgroundColor());
       String args[] = Arguments.readAppletParams(this);
       main(args);
     }
     catch (OVAppletKillException ex) {  //runtime exception is thrown when Browser is to exit
     }
   }

   public void start() {}

   /**
    * Ends the current series before the applet goes. If saving on stop is enabled, editing is not
    * idle and the series is not an archive, it shows a message, closes the main frame and ends the
    * series marked unsaved. Otherwise it ends the series with 4 or 1 depending on
    * shouldDeleteOnCancel, then closes the frame.
    */
   public void stop() 
   {
      try {
      Series ser = Series.getCurrentSeries();
      if (ser != null && ser.getSeriesPath() != null) {
          if (OVFeatureManager.saveOnStop() && !ser.getEditingIdle() &&
                  !ser.isArchive()) {
              DranoRa.showErrorDialog(
                      mResBundle.getString("active_exam_saving"));
              MainFrame.closeFrame();

              ser.setMarkUnsaved(true);
              ser.endSeries(3);
          }
          else {
            if(ser.shouldDeleteOnCancel() == true)
              ser.endSeries(4);
            else
              ser.endSeries(1);
            MainFrame.closeFrame();
          }
      }
      }finally{
        SplashFrame.closeFrame(false);
        if (MainFrame.getFrame() != null) MainFrame.disposeFrame();
        // Decremented in finally, so a failed stop still releases an init that is waiting.
        mNumStarted--;
      }
   }

   public void destroy() {
   }
   
   /**
    * Binds a server socket on the given port and keeps it in mSock, so the port stays taken while
    * the process runs. A bind failure is treated as another instance running: the already_running
    * message is shown and the program quits.
    */
   public static void doSocketCheck(int socketNum) {
       if (socketNum > 0)
       {
	      boolean doCheck = true;
	      while (doCheck)
	      {
	       try {
	         mSock = new ServerSocket(socketNum);
	         doCheck = false;
	       }
	       catch (IOException ex1)
	       {
	         showErrorDialog(mResBundle.getString("already_running"));
	         Environment.quit(false, true);
	       }
	      }
       }
   }
   
   
   /**
    * Loads the skin theme pack from Lib/Themes under the code base URL, or under the working
    * directory when there is no code base. Any failure falls back to the system look and feel, and
    * colour and font defaults are applied in every case.
    */
   public static void setupLookAndFeel()
   {

      try {
          String themepack = "dranora_themepack.zip";
          if (mCodeBase != null) {
              themepack = mCodeBase + "Lib/Themes/" + themepack;
              SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(new URL(themepack)));
          }
          else {
              themepack = System.getProperty("user.dir") +
                          System.getProperty("file.separator") +
                          "Lib" +
                          System.getProperty("file.separator") + "Themes" +
                          System.getProperty("file.separator") + themepack;
              SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(SkinUtils.
                      toURL(new File(themepack))));

          }

          SkinLookAndFeel.enable();
      }
      catch (Exception e) {
          Log.reportException(e);
          try {
              UIManager.setLookAndFeel(
                      UIManager.getSystemLookAndFeelClassName());
          }
          catch (Exception ex1) {
              Log.reportException(ex1);
          }

      }
      OVColorFactory.setDefaults();
      OVFontFactory.setDefaults();
   }

   /**
    * In applet mode this closes the main frame, tries to close the browser window and throws
    * OVAppletKillException, which init catches, instead of exiting. As an application it calls
    * System.exit.
    */
   public static final void kill(int exitCode) throws OVAppletKillException {
       try {
           JApplet applet = getApplet();
           if (applet != null) {
               MainFrame.closeFrame();
               try {
                   // Probes that the browser JavaScript bridge class can be loaded before
                   // HtmlPage.closeWindow is called.
                   Class.forName("netscape.javascript.JSObject");
                   HtmlPage.closeWindow(applet);
               }
               catch (ClassNotFoundException excl) {
                   Log.reportError(
                           "Environment.kill() External JRE Library <plugin.jar> not found. Not closing htmlpage.");
               }
               catch (Exception ex) {
                   Log.reportError(
                           "Environment.kill() Error in calling javascript. Not closing htmlpage.");
               }
               throw new OVAppletKillException();
           }
           System.exit(exitCode);
       }
       catch (OVAppletKillException ex) {
           // Rethrown so that the Throwable handler below, which exits the JVM on any other
           // failure, cannot swallow the applet kill.
           throw ex;
       }
       catch (Throwable ex) {
           System.exit(exitCode);
       }
   }

   public static final void setApplet(JApplet applet) {
       mApplet = applet;
   }

   public static final JApplet getApplet() {
       return mApplet;
   }
   
   /**
    * Returns whether startup may continue. status starts at 100. In remote mode, unless debugging,
    * libraries are installed and the installer's status is taken. Unless status is then 400, the
    * library checks run and the larger of the two statuses is kept. Example: installer 100 and
    * checker 401 give 401, so the launch stops; installer 400 skips the checker and also stops.
    */
   private static boolean checkExternalJars()
   {
	   int status = 100; 
	   
	   if ((mCodeBase != null) && (mAppletDebug == false))
	   {
	       OVProgressBar statusBar = SplashFrame.
                                 getSplashScreen().getStatusBar();
	       
	       LibraryInstaller installer = new LibraryInstaller(mCodeBase.toString(),
					  System.getProperty("java.home"));
	       // The status bar maximum is the installer's library count plus two.
	       statusBar.setStatusBarMaximum(
            installer.getMaxLibraries() + 2);
	       statusBar.setStatus(mResBundle.getString("Installing_libraries"),
                              1);
	       installer.installOrthoLib(false);
	       installer.installJAI(false);
	       status = installer.getStatus();
	   
	       statusBar.setStatusEnd(mResBundle.getString("Complete"));
	   }
	   
           if (status != 400) {
               LibraryChecker checker = new LibraryChecker();

               checker.checkDranoRaResources(true);

               checker.checkJavaHelpLibraries(mCodeBase, true);

               checker.checkJAILibraries(true);

               if (mIsApplet == true)
                   checker.checkWebPageLibaries(true);

               // The mail libraries are checked unless permitEmail is exactly "None", compared
               // case-sensitively.
               if (OVFeatureManager.permitEmail().equals("None") == false)
                   checker.checkMailLibraries(true);

               if (OVFeatureManager.permitDicom() == true)
                   checker.checkNCaseLibraries(true);

               if (OVFeatureManager.useLicenseSystem() == true)
                   checker.checkFlexLibraries(true);

               int checkerStatus = checker.getStatus();

               if (checkerStatus > status)
                   status = checkerStatus;
            
           }
	   
	   boolean runOrhoView = true;
	   
              // Statuses 300, 400, 401 and 402 stop the launch: the DranoRa splash screen is
              // loaded so the queued validation notifications can be logged against it, and false
              // is returned. Any other status, including the starting value of 100, lets startup
              // continue.
              switch (status) {
                 case 300:
                 case 400:
                 case 401:
                 case 402:
                  runOrhoView = false;
                  SplashFrame.getSplashScreen().loadDranoRaScreen();
                  ValidationManager.getManager().logNotifications();
                 break;
                 default:
                 break;
              }
	   
	  return runOrhoView; 
   }
   
}
