/*
 * Drives application start-up and shutdown. The constructor picks and initialises the host API,
 * loads preferences and the main logs, moves staged server components into place and can install a
 * license file. initialise() then logs in or creates a user, checks licensing, loads image data,
 * starts DICOM networking, writes a version report and shows the main frame. Most state is static
 * (the active API, the series list, the DICOM listener, the PACS flag), so the constructor must
 * run before initialise() and before any static accessor that uses mAPI. Shutdown goes through
 * quit(defer, force), which asks about unsaved work and unsent DICOM files and then has
 * cleanUpBeforeQuit() release the series lock, the lease, the frame, the product database, the
 * preferences and the logs. newDataReady() moves exam data delivered by the host into a temporary
 * folder and opens it as the current series.
 */
package com.dranora.ortho.env;

import com.dranora.dicomservices.DicomAutoRetrieve;
import com.dranora.dicomservices.DicomIncoming;
import com.dranora.dicomservices.DicomOutgoing;
import com.dranora.env.typelists.UserGroups;
import com.dranora.examstorage.dicom.DicomLibrary;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVProgressBar;
import com.dranora.license.LicenseConstants;
import com.dranora.license.LicenseManager;
import com.dranora.mechanics.MechanicsTest;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.api.CommonAPI;
import com.dranora.ortho.api.CorbaAPI;
import com.dranora.ortho.api.PathspeedAPI;
import com.dranora.ortho.api.PathspeedTestAPI;
import com.dranora.ortho.apps.TemplateInstaller;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.extend.adapters.pathspeed.GEPathSpeed;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.LicenseDialog;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.UserDetailsDialog;
import com.dranora.ortho.gui.license.LicenseManagerDialog;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.manufacturer.ProductItem;
import com.dranora.ortho.manufacturer.ProductList;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceCustomFolder;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.DicomImport;
import com.dranora.ortho.series.ExamStorageAnalyser;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.SeriesList;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.resources.ResourceLoader;
import com.dranora.util.DebugUtils;
import com.dranora.util.ValidityDate;
import com.dranora.util.gui.MechanicsDisplay;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.filechooser.FileSystemView;

public class Environment implements LicenseConstants
{
	/**
	 * Text and image resource bundles used by the static methods for dialog messages, splash text
	 * and the icon path.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle( "com.dranora.ortho.env.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getBundle( "com.dranora.ortho.env.ResImages");

	/**
	 * Set to true only when the chosen API's init() succeeds in the constructor. A failed init
	 * leaves it false, and start-up still goes on.
	 */
	public boolean mInitialised			= false;

	public static native int nGetPID();
	public static native boolean setWindowPosNative(String windowTitle, int where);

	/**
	 * Name of the temporary exam folder that newDataReady() moves delivered data into and that
	 * deleteZombie() deletes on shutdown.
	 */
	private static final String DRANORA_TEMP_SERIES_NAME = "zzzTemp";

	private static final int W_TOPMOST = 0;  // 0 - top     1 - notop
	private static final int W_NO_TOPMOST = 1;
	private static final int W_TO_FG  = 2;  // 0 - to_fg   1 - to_bg
	private static final int W_TO_BG  = 3;

	// Force the window to the top of the Z order
	private static final boolean FORCE_TO_TOPMOST = false;

	/**
	 * Set by quit() to the defer argument when the user turns down a quit while a series is open;
	 * isQuitOnTerminateSet() exposes it.
	 */
	private static boolean mQuitOnTerminate = false;
	/**
	 * Cleared in the constructor and whenever newDataReady() opens a series; only
	 * setPACSDataAvailable() sets it to true.
	 */
	private static boolean mPACSDataWritten = false;      // Currently used to refresh the viewing patient info (New patient may be made)

	/**
	 * Created by initialiseSeriesList() during initialise(), so getSeriesList() returns null until
	 * that step has run.
	 */
	private static SeriesList mSeriesList;

	/**
	 * Fallback progress bar that getStatusBar() returns while the main frame, its menu or its
	 * status bar does not exist yet.
	 */
	private static OVProgressBar mFakeStatusBar = new OVProgressBar(false);
	
	private static File mSpecifiedFolder = null;

	/**
	 * Active host API, assigned once in the constructor. getActions(), quit() and the login steps
	 * all go through it, so they need the constructor to have run first.
	 */
	private static CommonAPI mAPI = null;

	private static String mHostName = null;           // Name of server we are connected to

	/**
	 * Current incoming DICOM listener; setupDicomNetworkIncoming() closes and replaces or clears
	 * it.
	 */
	private static DicomIncoming mDicomIncoming = null;
	
	/**
	 * Progress value for the final splash step. The earlier steps in the constructor and in
	 * initialise() pass smaller values, from 2 up to 17.
	 */
	public static final int COMPLETED_VALUE = 19;

	/**
	 * First start-up phase. It chooses and initialises the host API, loads preferences and the
	 * main logs, uploads staged server components for application type 1 and loads the product
	 * database. When a window is shown and licensing is on, it also installs a license file given
	 * at launch.
	 */
	public Environment(String licenseFile, int applicationType)
	{
		// Application type 8 skips the API window, the splash progress text and the license-file
		// handling below; type 1 also uploads staged server components.
		boolean showWindow = (applicationType != 8);
		boolean upload2Server = (applicationType == 1);
	 		
		mPACSDataWritten = false;	    
		// The API comes from the first feature flag that matches, in this order, with CommonAPI as
		// the fallback. The test-mode branch shows a connection-failure message for the configured
		// host before it installs the test API.
		if( OVFeatureManager.usePathspeedTestMode())
		{
			String msg = mResBundle.getString("Failed_to_connect_to", new Object[] { OVFeatureManager.getHostName() });
			DranoRa.showErrorDialog( msg );
			setAPI(new PathspeedTestAPI());
		}
		else if( OVFeatureManager.usePathspeed())
		{
			setAPI(new PathspeedAPI());
		}
		else if( OVFeatureManager.useCorba())
		{
			setAPI(new CorbaAPI());
		}
		else
		{
			setAPI(new CommonAPI());
		}

		// A failed init() is not fatal: mInitialised stays false and start-up goes on.
		if( mAPI.init() )
		{
			this.mInitialised = true;	            
		}

		if( showWindow )
		{
			mAPI.showWindow(); // Brings API to top of Z stack

			SplashFrame.getSplashScreen().setProgressText( 
					mResBundle.getString("Loading_preferences"), 
					2);
		}

		// An exception from the preferences constructor is only logged, so the log set-up, upload
		// and product database steps still run.
		try 
		{
			new OVPreferences();
		}
		catch(Exception e) 
		{ 
			Log.reportException(e); 
		}

		// Initialise the trouble shooting logs
		Log.startMainLogs();

		// Upload Notes and Templates
		if(upload2Server)
		{
			uploadServerComponents(showWindow);
		}
		
		// Load main product list
		ProductDatabase.getProductDB();

		// License-file handling only runs when a window is shown and the license system is
		// enabled.
		if( (showWindow) && (OVFeatureManager.useLicenseSystem()))
		{
			boolean close = false;

			// With a license file argument, start-up quits unless the file installs and the user
			// then chooses to go on in the dialog. A failed install leaves close set to true.
			if( licenseFile != null )
			{
				close = true;

			    SplashFrame.getSplashScreen().setProgressText( 
			    		mResBundle.getString("Installing_license"), 
			    		4);
			    
				LicenseManagerDialog license = new LicenseManagerDialog( true, mResBundle.getString("Quit"));
				
				if( license.installLicense( licenseFile ))
				{
					license.display();

					// Wait until the license dialog has been closed
					while( license.isVisible() )
					{
						// Polls every 500 ms until the dialog is no longer visible; an interrupt
						// stops the wait early.
						try { Thread.currentThread().sleep( 500 ); }
						catch( InterruptedException e ) { break; }
					}
					// Cancel relaunch if user selected quit from license
					// dialog (ie. chose not to use the newly installed license)                        
					close = license.quit();
				}
			}

			if( close )
			{
				quit();
			}
		}
	}
	
	
	/**
	 * Moves templates and custom notes staged in the server upload folder into their live
	 * locations, then deletes the staged copies. deleteFolder starts true and any failed transfer
	 * clears it, so the staged folders are kept and a validation warning is recorded instead. The
	 * updateStatus flag only controls the splash progress text.
	 */
	private void uploadServerComponents(boolean updateStatus)
	{
		
		boolean deleteFolder = true;
		
		RemoteResource uploadFolder = RemoteServices.getServerUploadFolder();
		
        // Templates are transferred only when the template service is not local and the staged
        // Templates folder holds files with the active database extension. The folder is deleted
        // afterwards unless the install failed.
        if( !RemoteServices.isTemplateServiceLocal())
        {
			RemoteResource templatesFolder = uploadFolder.makeChildFolder( "Templates");
			if( templatesFolder != null )
			{
				if( templatesFolder.containsFiles( RemoteResource.getActiveDBExtension()))
				{        		
			    	if( updateStatus )
			    	{
			    		SplashFrame.getSplashScreen().setProgressText( 
			    				mResBundle.getString("Transferring_Orthopaedic"), 
			    				3); 
			    	}
			    	
					// The install result decides whether the staged templates survive. On failure
					// a warning that names the live templates folder is recorded.
					if( !TemplateInstaller.install(DranoRa.getDialogParent(), templatesFolder, true, true))
					{
					    ValidationManager.getManager().createWarning( 
					    		ValidationManager.TRANSFERRING_ERROR_TEMPLATES, 
					    		RemoteServices.getTemplatesFolder().getFile());
					    deleteFolder = false;
					}
				}
				if(deleteFolder && templatesFolder.exists()) 
				{
			        templatesFolder.delete( true );
				}
			}
		}
        

		// Custom notes come from the locale-specific custom folder inside the upload folder; a
		// null folder skips the copy and its progress text.
		if( RemoteServices.canInstallCustomNotes())
		{
			RemoteResource customFolder = ServiceCustomFolder.getCustomFolder(
					LocaleFactory.getInstance().getLocale(),
					uploadFolder);
			
			if( customFolder != null )
			{
				if( updateStatus)
				{
					SplashFrame.getSplashScreen().setProgressText( 
							mResBundle.getString("Transferring_CustomNotes"), 
							3); 
				}
				
				RemoteResource localNotes = customFolder.makeChildFolder( "Notes" );
				if( localNotes != null )
				{
					boolean file = false;
					boolean folder = false;
					// The DTD file and the Default folder's xml files are copied into the live
					// notes forms folder. A failure in either one records a warning and keeps the
					// staged folders.
					RemoteResource remoteNotes = RemoteServices.getNotesFormsFolder();
					// Force the notes DTD across
					file = remoteNotes.copyFrom( localNotes, "notes_1_0.dtd" );
					folder = remoteNotes.copyFolderFrom( localNotes, "Default", 
							"xml", true );
					if(!file || !folder)
					{
					    ValidationManager.getManager().createWarning( 
					    		ValidationManager.TRANSFERRING_ERROR_CUSTOM_NOTES, 
					    		RemoteServices.getNotesFormsFolder().getFile());
					    
					    deleteFolder = false;
					}					
				}
				
				if(deleteFolder)
				{
					if(localNotes != null && localNotes.exists())
					{
						// Delete local copy on client
						localNotes.delete(true);
					}   					
				}
			}
			
			// The whole upload folder is removed only inside the custom-notes branch, and only
			// when no earlier transfer failed. When custom notes cannot be installed, the upload
			// folder is left in place.
			if(deleteFolder)
			{
				if(uploadFolder.exists())
				{
					// Delete local copy on client
					uploadFolder.delete(true);
				}   					
			}
		}
	}
	
	
	private static void setAPI(CommonAPI api)
	{
		mAPI = api;
	}

	/**
	 * Called from initialise() before findImageData(), which may scan in-basket exams into this
	 * list.
	 */
	private static void initialiseSeriesList()
	{
		mSeriesList = new SeriesList();
	}

	/**
	 * Second start-up phase; it needs mAPI from the constructor. Without the license system it
	 * checks registration details and then loops on the splash login. With it, it creates a first
	 * user or resolves the passed-in user, runs the same login loop, then installs and validates
	 * the license and lease. Afterwards it checks the license agreement, sets an empty current
	 * series, loads image data, starts DICOM networking, writes version info and shows the main
	 * frame.
	 */
	public void initialise(String passedInUsername, String passedInFullname, Vector files, 
			int imageSeriesNum, int reportSeriesNum, int userPermissions) throws Exception
	{
		// Set what the user is allowed to do within this application
		mAPI.setUserPermissions(userPermissions);

		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Building_help_system_"), 
				5);
		HelpSystem.getHelpSystem();

		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Setting_up_printing_"), 
				6); 

		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Building_user"), 
				7); 

		// The frame must exist before getCurrentFrame() serves as the dialog parent in the login
		// steps below, and before findImageData() swaps in the in-basket panel.
		MainFrame.makeFrame( OVFeatureManager.getProductName());

		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Validating"), 
				8);

		// Counted once, before any user is created here, so the later one-user and zero-user
		// checks see the number from before login.
		int numberOfSetupUsers = OVPreferences.getUserNames().size();

		if( !OVFeatureManager.useLicenseSystem() )
		{
			// A false result means the user cancelled registration or refused the license
			// agreement, and start-up quits.
			if( checkMainRegistrationDetails())
			{
				User passedInUser = null;
				if( passedInUsername != null)
				{
					passedInUser = OVPreferences.getUser( passedInUsername );
				}
				
				// If we have a username passed in but no matching account, tell the user and 
				// allow them to create it.
				if(passedInUser == null  && !OVFeatureManager.usePasswords() && !OVFeatureManager.checkUsers())
				{
					OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString("New_User_add",
           		 			 new Object[] { passedInUsername }), 1); 
					
				    // If the account is not created, because the dialog was cancelled or the
				    // agreement refused, the application quits.
				    if(!editUserDetails( passedInUsername, passedInFullname) )
				    {
				    	quit();
				    }  
				}
				else
				{
					// With at most one configured user the default-user message is shown,
					// otherwise the select-user message. In both cases passedInUsername is
					// cleared, so the splash login starts with no name preset.
					if( numberOfSetupUsers <= 1 )
					{
					    OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString("New_User_default",
					            new Object[] { passedInUsername }), 0); 
					}
					else
					{
					    OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString("New_User_select",
					            new Object[] { passedInUsername }), 0); 
					}
					// Don't use passed in user if multiple username configured
					// user should now just select a user and proceed.				
					passedInUsername = null;	
				}

				// The splash login buttons are preset with passedInUsername, which may be null by
				// now.
				SplashFrame.getSplashScreen().showLoginButtons(passedInUsername);

				boolean isPasswordValid = false;
				// Repeats until a password check succeeds. Each round waits for the splash buttons
				// and resets the splash on failure.
				while(!isPasswordValid)
				{
					String stdMessage = mResBundle.getString("Initialising_user");
					StringBuffer logonMessageSB = new StringBuffer(mResBundle.getString("Please_select_a_user"));
					// dotCount rises on every 500 ms tick, and a dot is added only while it is
					// below 11, so at most 10 dots are ever appended. For example, when a username
					// is chosen on the first tick, ticks 1 to 10 add dots and later ticks leave
					// the text unchanged.
					int dotCount = 0;
					// wait for the Login/Cancel button to be pushed
					while(!SplashFrame.getSplashScreen().allFinished())
					{
						dotCount++;
						if(SplashFrame.getSplashScreen().getUsername() == null)
						{
							SplashFrame.getSplashScreen().setProgressText( stdMessage, 9);
						}
						else
						{
							// limit the number of progress dots shown
							if( dotCount < 11 ) 
							{
								logonMessageSB.append( "." );
							}

							// When checkLogin() returns false, the application ends through
							// quit().
							if( !SplashFrame.getSplashScreen().checkLogin())
							{
								this.quit();
							}

							SplashFrame.getSplashScreen().setProgressText( logonMessageSB.toString(), 9);
						}

						try { Thread.currentThread().sleep( 500 ); }
						catch(InterruptedException e) { break; }
					}
					SplashFrame.getSplashScreen().setProgressText( mResBundle.getString("Loading_user_preferences"), 10);

					String splashHost = null;
					String password = null;

					// A name chosen on the splash takes precedence; the passed-in name is tried
					// only when the splash has none. If neither is set, isPasswordValid stays
					// false and the outer loop runs again.
					splashHost = SplashFrame.getSplashScreen().getUsername();
					password = SplashFrame.getSplashScreen().getPassword();

					if( splashHost != null ) 
					{
						// Set user in preference manager - only if valid password
						isPasswordValid = OVPreferences.setCurrentUser(splashHost, password);
					}
					else
					{
						if( passedInUsername != null )
						{
							// Set host user in preference manager - only if valid password
							isPasswordValid = OVPreferences.setCurrentUser( passedInUsername, password);
						}
					}

					if(isPasswordValid)
					{
						// The host user name and full name given to the API are the passed-in
						// values, with the password entered on the splash.
						mAPI.setHostUserName( passedInUsername, password );
						mAPI.setHostFullUserName( passedInFullname );
					}
					else
					{
						SplashFrame.getSplashScreen().reset();
					}
				}
			}
			else
			{
				quit();
			}
		} // !OVFeatureManager.useLicenseSystem()
		else
		{
			User passedInUser = null;
			// No accounts exist yet. A first account is created without a dialog when passwords
			// and usernames are both off and a name was passed in; otherwise the user is told and
			// the details dialog is shown. Failure quits.
			if(numberOfSetupUsers == 0)
			{
				boolean okLicence = false;
				
				if(!OVFeatureManager.usePasswords() && !OVFeatureManager.useUsername() && (passedInUsername != null)) 
				{
					if(createNewUser(passedInUsername, passedInFullname, UserGroups.USER, ""))
					{
						okLicence = true;
					}
				}
				else
				{
					OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString("create_user",
								 		            new Object[] { OVFeatureManager.getProductName() }), 0); 
				
					if(editUserDetails( passedInUsername, passedInFullname) )
					{
						okLicence = true;
					}
				}

				if(okLicence)
				{
					// After a successful create, the new current user from preferences replaces
					// the passed-in name and user.
					passedInUser = OVPreferences.getUser(OVPreferences.getCurrentUser());
					passedInUsername = OVPreferences.getCurrentUser();
				}
		    	else
		    	{
		    		quit();
		    	}
					 

				SplashFrame.getSplashScreen().setProgressText(mResBundle.getString("Loading_user_preferences"), 10);

				// The stored credentials of the new current user become the API host user. The
				// name is set only when a name was passed in, and the full name only when it is
				// non-null.
				User currentUser = OVPreferences.getUser(OVPreferences.getCurrentUser());
				String splashHost = null;
				String password = null;
				
				splashHost = currentUser.getUserName();
				password = currentUser.getPassword();
				
				if( splashHost != null )
				{
					// Set host user in preference manager
					// no need to check password is valid as this is a create
					OVPreferences.setCurrentUser( splashHost, password );

					if( passedInUsername != null )
					{
						mAPI.setHostUserName(splashHost, password);
					}
					if( passedInFullname != null )
					{    
						mAPI.setHostFullUserName(passedInFullname);
					}
				}
			}
			else
			{
				// Set user passed in from commandline/API
				if( passedInUsername != null )
				{
					// An existing account whose stored full name is missing or differs from the
					// passed-in one is updated, and the shared account list is exported again.
					passedInUser = OVPreferences.getUser(passedInUsername);
					if( (passedInUser != null) && (passedInFullname != null))
					{
						String oldFullName = passedInUser.getFullName();
						if(oldFullName == null || !oldFullName.equals(passedInFullname ))
						{
							passedInUser.setFullName(passedInFullname);
							OVPreferences.setUser(passedInUser);
							updateMasterUserAccountPrefs();
						}
					}
				}
				else
				{
					// No username passed in - set preferences from first user if not checking for logins
					if( !OVFeatureManager.checkUsers() )
					{
						// set user in preference manager
						passedInUser = OVPreferences.getUser(OVPreferences.getCurrentUser());
						// Falls back to the first configured name when preferences have no current
						// user; passedInUser can stay null in that case.
						passedInUsername = OVPreferences.getCurrentUser();
						
						if( (passedInUsername == null) || (passedInUsername.length() == 0))
						{
							Vector userList = OVPreferences.getUserNames();
							if( userList != null && userList.size() > 0 )
							{
								passedInUsername = (String)userList.firstElement();
							}
						}
					}
				}
				// Passed in user has no account: create one, or fall back to user selection
				
				if(OVFeatureManager.checkUsers() && (passedInUsername != null) && (passedInUser == null))
				{
				    // Without passwords, an account is made for the unknown name (directly when
				    // usernames are off, otherwise through the details dialog), and a failed
				    // create quits. With passwords the user is told and must pick an existing
				    // account from the splash.
				    if( !OVFeatureManager.usePasswords() )
					{
						boolean okLicence = false;
						
					    if(!OVFeatureManager.useUsername())
					    {
					    	if(createNewUser( passedInUsername, passedInFullname, UserGroups.USER, ""))
					    	{
					    		okLicence = true;
					    	}
					    }
					    else
					    {
						    OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString( "New_User_add",
						             new Object[] { passedInUsername }), 1); 	
						    
						    if(editUserDetails( passedInUsername, passedInFullname) )
						    {
						    	okLicence = true;
						    }
					    }
						
						 if(okLicence)
						 {
							passedInUser = OVPreferences.getUser(OVPreferences.getCurrentUser());
							passedInUsername = OVPreferences.getCurrentUser();
						 }
						 else
						 {
					 		quit();
						 }
					 }
					 else
					 {  
						if( numberOfSetupUsers <= 1 )
						{
						    OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString("New_User_default",
						            new Object[] { passedInUsername }), 0); 
						}
						else
						{
						    OVDialogs.showMessageDialog( Environment.getCurrentFrame(), mResBundle.getString("New_User_select",
						            new Object[] { passedInUsername }), 0); 
						}
						// Don't use passed in user if multiple username configured
						// user should now just select a user and proceed.				
						passedInUsername = null;
					}
				}
				
				SplashFrame.getSplashScreen().showLoginButtons(passedInUsername);

				boolean isPasswordValid = false;
				// Same polling login as in the path without the license system: a splash name wins
				// over the passed-in one, and a failed check resets the splash and waits again.
				while(!isPasswordValid)
				{
					String stdMessage = mResBundle.getString("Initialising_user");
					String logonMessage = mResBundle.getString("Please_select_a_user");
					// Dots are added here by string concatenation; the cap of 10 works as in the
					// other loop.
					int dotCount = 0;
					// wait for the Login/Cancel button to be pushed
					while(!SplashFrame.getSplashScreen().allFinished())
					{
						dotCount++;
						if(SplashFrame.getSplashScreen().getUsername() == null)
						{
							SplashFrame.getSplashScreen().setProgressText( stdMessage, 9);
						}
						else
						{
							// limit the number of progress dots shown
							if( dotCount < 11 ) 
							{
								logonMessage += ".";
							}


							if( !SplashFrame.getSplashScreen().checkLogin())
							{
								this.quit();
							}

							SplashFrame.getSplashScreen().setProgressText( logonMessage, 9);
						}

						try { Thread.currentThread().sleep( 500 ); }
						catch(InterruptedException e) { break; }
					}
					
					SplashFrame.getSplashScreen().setProgressText( mResBundle.getString("Loading_user_preferences"), 10);

					String splashHost = null;
					String password = null;

					splashHost = SplashFrame.getSplashScreen().getUsername();
					password = SplashFrame.getSplashScreen().getPassword();

					if( splashHost != null ) 
					{
						// Set user in preference manager - only if valid password
						isPasswordValid = OVPreferences.setCurrentUser(splashHost, password);
					}
					else
					{
						if( passedInUsername != null )
						{
							// Set host user in preference manager - only if valid password
							isPasswordValid = OVPreferences.setCurrentUser( passedInUsername, password);
						}
					}

					if(isPasswordValid)
					{
						mAPI.setHostUserName( passedInUsername, password );
						mAPI.setHostFullUserName( passedInFullname );
					}
					else
					{
						SplashFrame.getSplashScreen().reset();
					}
				}
			}

			// initialise license clients
			SplashFrame.getSplashScreen().setProgressText(  mResBundle.getString("Checking_license"), 
					11);

			boolean installImport = false;
			boolean installDelete = false;

			// Find license resources
			RemoteResource installedLicense = RemoteServices.getLicenseFile();
			// A license.ovlf file in the home directory is treated as a license waiting to be
			// imported.
			RemoteResource importLicense = new RemoteResourceFile(
							new File( PathSettings.getHomeDirectory().getPath(), 
									"license.ovlf"));

			boolean alreadyExsits 	= (installedLicense != null) && installedLicense.exists();
			boolean importExsits	= (importLicense != null) && importLicense.exists();
						
			// When both exist, the user picks Install (0), Delete import (1) or Cancel (2), and
			// the message differs for network licenses. When only the import exists, it is
			// installed without asking. When there is no import file, nothing happens.
			if( alreadyExsits && importExsits )
			{
				String message = mResBundle.getString("install_license_local");
				if( RemoteServices.hasNetworkLicense())
				{
					message = mResBundle.getString("install_license_network");
				}

				int status = OVDialogs.showConfirmDialog( Environment.getCurrentFrame(), 
							message,
							mResBundle.getString("install_license_title"),
							new String[] {
							  mResBundle.getString("installLicense"),
							  mResBundle.getString("deleteLicense"),
							  mResBundle.getString("cancelLicense") }, 
							0 );

				switch( status )
				{
				  case 0: // Install
					  installImport = true;

					  Log.getUsageLog().println("Updating new found license to " + RemoteServices.getLicenseFolder());
					  break;

				  case 1: // Remove imported license 
					  installDelete = true;
					  break;
					  
				  case 2: // Do nothing
					  break;
				}
			}
			else if( !alreadyExsits && importExsits )
			{
				installImport = importExsits;
			}
			
			if( installImport )
			{
				SplashFrame.getSplashScreen().setProgressText(  mResBundle.getString("Installing_license"), 
							12);
				
				// An empty error buffer means success, and the import file is then deleted. On
				// error, the user's answer to the confirm dialog decides whether the import file
				// is deleted.
				StringBuffer licenseError = LicenseManager.installLicense( importLicense );
				if( licenseError.length() == 0 )
				{
					OVDialogs.showMessageDialog( Environment.getCurrentFrame(),
								mResBundle.getString("install_license_ok", 
									new Object[] { licenseError }),
									mResBundle.getString("install_license_title"), 
									1 );
					// Remove temporary file that will interfere with new license
					installDelete = true;
				}
				else
				{
					installDelete = OVDialogs.showConfirmDialog( Environment.getCurrentFrame(), mResBundle.getString("install_license_error", 
														new Object[] { licenseError }),
														mResBundle.getString("install_license_title"), 
														0 );
				}
			}
			
			// importExsits guards the delete, so a file that was absent at the start is not
			// deleted.
			if( installDelete && importExsits )
			{				
				importLicense.delete();
			}

            SplashFrame.getSplashScreen().setProgressText(  mResBundle.getString("Checking_license"), 
            								11);

			// Validate DranoRa license
			int leaseOK = 112;
			//used to cope licenses that need updating
			while( leaseOK != 111 )
			{
				LicenseManagerDialog license = null;

				boolean ok = LicenseManager.getManager().checkLicense();
				// Until checkLicense() succeeds, the user picks License Manager (0) or Quit. A
				// single LicenseManagerDialog is reused across retries and polled every 500 ms
				// until it is hidden.
				while( !ok )
				{
					if( !ok )
					{
						int result = OVDialogs.showConfirmDialog( Environment.getCurrentFrame(),
								mResBundle.getString("Run_license_config", 
									new Object[] { LicenseManager.getManager().getWarnings().toString() }),
									mResBundle.getString("Valid_license_not_found"),
									new String[] { 
									  mResBundle.getString("License_Manager"),
									  mResBundle.getString("Quit")}, 
									0, 
									0 );

						if( result == 0 )
						{
							//show license manager
							if( license == null )
							{
								license = new LicenseManagerDialog( false, mResBundle.getString("Continue"));
							}

							license.display();

							// Loop and wait until license manager has been closed
							while( license.isVisible() )
							{
								try { Thread.currentThread().sleep( 500 ); }
								catch( InterruptedException ie ) { break; }
							}
						}
						else
						{
							//lets quit because we can't run without a valid license
							quit();
						}
					}

					ok = LicenseManager.getManager().checkLicense();
				}

				// 102 and 103 show the write-error dialog and 112 the concurrent-limit dialog. Any
				// other value that is not 111 repeats the loop without a dialog. Quit ends the
				// application; Try Again checks the license and the lease again.
				leaseOK = LicenseManager.getManager().updateLease();
				
				String dialogTitle = null;
				String dialogMessage = null;

				switch( leaseOK )
				{
					case 102:
					case 103:
						dialogTitle = mResBundle.getString("Lease_Write_title");
						dialogMessage = mResBundle.getString("Lease_Write_Error", 
								new Object[] { LicenseManager.getManager().getWarnings() }); 
						break;
						
					case 112:
						dialogTitle = mResBundle.getString("Lease_Invalid_title");
						dialogMessage = mResBundle.getString("Lease_Invalid_limit", 
														new Object[] { OVFeatureManager.getFlexConcurrentCount() + "" }); 
						break;
				}

				if( dialogTitle != null && dialogMessage != null )
				{
					int lockResult = OVDialogs.showConfirmDialog( DranoRa.getDialogParent(),
							dialogMessage,
							dialogTitle,
							new String[] { 
							  mResBundle.getString("Try_Again"),
							  mResBundle.getString("Quit")}, 
							0,
							0 );

					if( lockResult != 0 )
					{
						quit();
					}
				}
			}

			// Non-permanent licenses with an expiry date get countdown warnings. Type 1001 gets
			// one expiry countdown. Other types get an expiry countdown plus a maintenance
			// warning, which is a countdown when maintExpiry.daysToNow() is positive and a
			// before-date warning otherwise.
			if( !LicenseManager.getManager().isPermanent() )
			{
				ValidityDate licenseExpiry = LicenseManager.getManager().getExpirationDate();
				if( licenseExpiry != null )
				{
					if( LicenseManager.getManager().getLicenseType() == 1001 )
					{
						ValidationManager.getManager().createCountdownWarning( 
								5502, 
								licenseExpiry, 
								LicenseManager.getManager().getSerialNumber(), 
								ValidationManager.LICENSE_DEMO_EXPIRING_COUNTDOWN );
					}
					else
					{
						ValidationManager.getManager().createCountdownWarning( 
								5501, 
								licenseExpiry, 
								LicenseManager.getManager().getSerialNumber(), 
								ValidationManager.LICENSE_EXPIRING_COUNTDOWN);

						ValidityDate maintExpiry = LicenseManager.getManager().getMaintenanceExpiryDate();
						if( maintExpiry != null )
						{
							int days = maintExpiry.daysToNow();
							if(days > 0)
							{
								ValidationManager.getManager().createCountdownWarning( 
										5510, 
										maintExpiry, 
										LicenseManager.getManager().getSerialNumber(), 
										ValidationManager.LICENSE_EXPIRING_COUNTDOWN );
							}
							else
							{
								ValidationManager.getManager().createWarningBeforeDate( 
										5511, 
										maintExpiry, 
										LicenseManager.getManager().getSerialNumber(), 
										"0",
										5, 
										15 );
							}
						}
					}
				}
			}
		}// OVFeatureManager.useLicenseSystem()

    	// The main frame allows switching users only when the user was not passed in through the
    	// API.
    	MainFrame.setCanChangeUsers( !mAPI.isPassedIn());
    	SplashFrame.getSplashScreen().setLoggedInText( OVPreferences.getCurrentUser() );
    	// For an unregistered user, the error names the API host user, or the API's current user
    	// when the host name is null.
    	if( mAPI.isUserUnregistered() )
        {
    		String name = mAPI.getHostUserName();
    		if( name == null )
    		{
    			name = mAPI.getCurrentUserName();
            }
            
    		DranoRa.showErrorDialog( mResBundle.getString("Unregistered_user_dlg", new Object[] { name }));
            Log.reportError( "Unregistered user <" + name + ">" );
        }

		// Refusing the agreement calls quit(false, true), whose force flag skips the
		// unsaved-series and unsent-DICOM questions.
		if( !checkLicenseAgreement() )
		{
			quit(false, true);
		}

		// Set up an empty current series
		Series.setCurrentSeries( new Series());
		mAPI.setNewImageSeriesNumber( imageSeriesNum );
		mAPI.setNewReportSeriesNumber( reportSeriesNum );

		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Initialising_Wizards_"), 
				13);

		// The check for unsaved exam data runs through the API's action only when the feature
		// marks exams as unsaved.
		if(OVFeatureManager.markExamUnsaved())
		{
			String unsavedHeadersMessage = mResBundle.getString("Checking_for_unsaved_data");
			SplashFrame.getSplashScreen().setProgressText( unsavedHeadersMessage, 15);
			getActions().getCheckUnsavedAction().perform();
		}

		// The splash text switches to the retrieve message when a DICOM retrieve string was given
		// on the command line.
		String imageHeadersMessage = mResBundle.getString("Initialising_Image_Headers_");
		if( Arguments.getDicomRetrieveString() != null )
		{
			imageHeadersMessage = mResBundle.getString("Retrieve_Images_From_server");
		}
		
		SplashFrame.getSplashScreen().setProgressText( imageHeadersMessage, 14);
		
		// The series list must exist before findImageData(), which may scan the in-basket into it.
		initialiseSeriesList();
		findImageData( files );

		// DICOM networking is set up when either imports or exports are enabled; each setup method
		// checks its own flag again.
		if( OVFeatureManager.doDicomNetworkImports() || OVFeatureManager.doDicomNetworkExports() )
		{
			SplashFrame.getSplashScreen().setProgressText( 
					mResBundle.getString("dicom_network_setup"), 
					15);

			setupDicomNetworkIncoming();
			setupDicomNetworkOutgoing();			
		}
		
		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Loading_Orthopaedic"), 
				16); 

		ProductDatabase.getProductDB();
		
		SplashFrame.getSplashScreen().setProgressText( 
				mResBundle.getString("Updating_System_details"), 
				17);

		// The version report is written after the product database load so it can list the
		// products. A product that fails to load throws out of initialise() from there.
		writeVersionInfoFile();
		OVPreferences.exportPrefs();

		ProductDatabase.loadPreferredProstheses();

		ValidationManager.getManager().logNotifications();
	
		SplashFrame.getSplashScreen().setProgressText( mResBundle.getString("Complete"), COMPLETED_VALUE);

		// Show the frame!
		Runnable runner = new FrameShower( MainFrame.getFrame());
		EventQueue.invokeLater( runner );

		SplashFrame.closeFrame( false );
		mAPI.showWindow();

		// The launch log line names the license type and expiry when licensing is used, and
		// otherwise the registration key from getCurrentRegistrationNumber().
		if( OVFeatureManager.useLicenseSystem() )
		{
			if( OVFeatureManager.isUserUnregistered() )
			{
				Log.getUsageLog().println( "Launch complete for Unlicensed user." );						
			}
			else
			{
				String logMessage = "Launch Complete: " + LicenseManager.getLicenseTypeString() + ".";

				ValidityDate expDate = LicenseManager.getManager().getExpirationDate();
				if( expDate != null )
				{
					logMessage += "(" + expDate + ")";
				}

				Log.getUsageLog().println( logMessage );						
			}
		}
		else
		{						
			if( OVFeatureManager.isUserUnregistered() )
			{
				Log.getUsageLog().println( "Launch complete for Unregistered user." );
			}
			else
			{
				Log.getUsageLog().println( "Launch complete for Registration Key: " + getCurrentRegistrationNumber() );
			}
		}

		MainFrame.getStatusBar().reset2Idle();

		// An active debug signature opens a mechanics test display over the main frame.
		if( DebugUtils.isSignatureActive( "show_mechanics_test" ))
		{
			new MechanicsDisplay( "Mechanics Test", MainFrame.getFrame(), new MechanicsTest());
		}		
	}
	
	/**
	 * Can be called again after settings change. An existing listener is closed and dropped first,
	 * and a new one is created only when incoming associations are accepted or C-MOVE retrieval is
	 * on, so with both off the field ends up null. With DICOM imports disabled, the current
	 * listener is left as it is.
	 */
	public static void setupDicomNetworkIncoming()
	{
		if( OVFeatureManager.doDicomNetworkImports() )
		{
			if( mDicomIncoming != null )
			{
				// data has changed we should reset
				mDicomIncoming.close();
				mDicomIncoming = null;
			}
			
			// Incoming associations are also needed when retrieving with C-MOVE
			if( OVPreferences.getDicomIncomingAccept() 
				|| OVPreferences.getDicomQueryUseCMove())
			{
				mDicomIncoming = new DicomIncoming();			
			}
		}
	}
	
	/**
	 * Null when imports are off, setup has not run, or neither accept nor C-MOVE is enabled.
	 */
	public static DicomIncoming getDicomIncoming()
	{
		return mDicomIncoming;
	}
	
	/**
	 * With exports enabled, it optionally launches the sender service, starts the outgoing service
	 * and checks for unsent files without prompting.
	 */
	public static void setupDicomNetworkOutgoing()
	{
		if( OVFeatureManager.doDicomNetworkExports() )
		{		
        	DicomOutgoing dicomOutgoing = DicomOutgoing.getDicomOutgoing();

			// Pass the http root / shared root arguments to the sender service if set
			if( Arguments.launchDicomSender())
			{
				// The array holds a flag and a value for each root that is set. With both roots,
				// numArgs is 4: the first pass fills -HTTPROOT, its path, -SHAREDROOT and its
				// path, leaving i at 4, and the loop's own i++ makes 5, which ends it. With only
				// the HTTP root, i reaches 2 and then 3 and the loop ends. With neither root, the
				// loop does not run.
				int numArgs = 0;
				
				if( Arguments.getHttpRoot() != null ) numArgs += 2;
				if( Arguments.getSharedRoot() != null ) numArgs += 2;

				String[] args = new String[numArgs];
				
				for( int i = 0; i < args.length; i++)
				{
					if( Arguments.getHttpRoot() != null )
					{
						args[i++] = new String("-HTTPROOT");
						args[i++] = new String(Arguments.getHttpRoot());
					}
					
					if( Arguments.getSharedRoot() != null )
					{						
						args[i++] = new String("-SHAREDROOT");
						args[i++] = new String(Arguments.getSharedRoot());
					}
				}
              
				// The sender service gets the auto-launch flag, the code base and the root
				// arguments built above.
				dicomOutgoing.launchSenderService( Arguments.autoLaunchDicomSender(), Arguments.getCodeBase(), args );
			}

			// Start service running
            dicomOutgoing.start();

            // Check for any unsent files without prompting the user
            dicomOutgoing.checkUnsentFiles( false );
        }		
	}

	/**
	 * Reads the flag that the constructor and newDataReady() clear and setPACSDataAvailable()
	 * sets.
	 */
	public static boolean isPACSDataAvailable()
	{
		return mPACSDataWritten;
	}

	public static void setPACSDataAvailable(boolean avail)
	{
		mPACSDataWritten = avail;
	}

	// Returns the PathSpeed server, or null if not using the PathSpeed API
    public static GEPathSpeed getHostServer()
	{
		GEPathSpeed server = null; 

		if( mAPI instanceof PathspeedAPI )
		{
			server = ((PathspeedAPI)mAPI).getHostServer();
		}

		return server;
	}

	public static SeriesList getSeriesList()
	{
		return mSeriesList;
	}

	/**
	 * Throws NullPointerException if called before the constructor has set mAPI.
	 */
	public static  ActionSet getActions()
	{
		return mAPI.getActions();
	}

	public static CommonAPI getAPI()
	{
		return mAPI;
	}

	public static String getHostName()
	{
		return mHostName;
	}

	public static boolean isStandAlone()
	{
		return !OVFeatureManager.isLaunchedByIntegrator();
	}

	// Import DICOM images from the given folder, returning any warnings
	public static StringBuffer importDicomImages( RemoteResource dicomDir)
	{
		DicomImport dImport = new DicomImport();

		dImport.importDicom( dicomDir );
		
		return dImport.getWarnings();
	}

	public static TemplatingView getCurrentView()
	{
		Series ser = Series.getCurrentSeries();
		// Null when there is no current series.
		return ser == null ? null : ser.getCurrentView();
	}
	
	public static boolean storedSettings()
	{
		// True exactly when preferences hold a registration name; the registration number is not
		// checked.
		String userName = OVPreferences.getRegistrationName();
		if( null == userName )
		{
			return(false);
		}
		return(true);
	}


    /**
     * Tries the API's current user, then the API's host user, then the registration name from
     * preferences, treating an empty string as missing. It can return null when preferences have
     * no registration name.
     */
    public static String getCurrentUserName()
    {
        String userName = "";
	        
		// Start with name of user in the API
		if( getAPI() != null )
		{
	        userName = getAPI().getCurrentUserName();
	        if( (userName == null) || (userName.length() == 0))
	        {
	            userName = getAPI().getHostUserName();
	        }
	    }

        // If no user set up then get from prefs
        if( (userName == null) || (userName.length() == 0))
        {
            userName = OVPreferences.getRegistrationName();
        }
        return userName;
    }
	
    /**
     * Accounts are consulted only when more than one exists. The account whose name matches the
     * current user, ignoring case, supplies the full name. With 0 or 1 accounts, or no match, the
     * current user name itself is returned.
     */
    public static String getCurrentRegistrationName()
    {
        String regName = null;

        // Check for internal registered user in Prefs
        int activeUsers = OVPreferences.getNumberOfUsers();
        if( activeUsers > 1 )
        {
        // Try and get user details from Preferences
	        Iterator accountIterator = OVPreferences.getUserNames().iterator();
	        // The loop is bounded both by the account count and by the iterator, so a shorter name
	        // list just ends early; a later case-insensitive match overwrites an earlier one.
	        for( int row = 0; row < activeUsers; row++ )
	        {
	            if( accountIterator.hasNext() )
	            {
		            String userName = (String)(accountIterator.next());
		            if( userName.equalsIgnoreCase( Environment.getCurrentUserName() ))
		            {
		                regName = (OVPreferences.getUser( userName )).getFullName();
		            }
	            }
	        }
        }
        
        // If registered name not setup get from prefs
        if( regName == null )
        {
            regName = Environment.getCurrentUserName();
        }
        return regName;
    }
	
    /**
     * Same lookup as getCurrentRegistrationName(), but returns the matching account's licence code
     * and falls back to the registration number in preferences.
     */
    public static String getCurrentRegistrationNumber()
    {
        String regNumber = null;

        // Check for internal registered user in Prefs
        int activeUsers = OVPreferences.getNumberOfUsers();
        if( activeUsers > 1 )
        {
        // Try and get user details from Preferences
	        Iterator accountIterator = OVPreferences.getUserNames().iterator();
	        for( int row = 0; row < activeUsers; row++ )
	        {
	            if( accountIterator.hasNext() )
	            {
		            String userName = (String)(accountIterator.next());
		            if( userName.equalsIgnoreCase( Environment.getCurrentUserName() ))
		            {
		                regNumber = (OVPreferences.getUser( userName )).getLicenceCode();
		            }
	            }
	        }
        }
        
        // If registration number not setup get from prefs
        if( regNumber == null )
        {
            regNumber = OVPreferences.getRegistrationNumber();
        }
        return regNumber;
    }

	/**	Return the DranoRa logo image.
	 */
	public static Image getIconImage()
	{
		// May return null; the image path that could not be loaded is logged.
		Image img = null;

		// Get the icon image
		String imagePath = mImgBundle.getString( "orthoviewbag_gif");

		img = ResourceLoader.getResourceAsImage(imagePath );
		if( img == null )
		{
			Log.reportError( "Environment.getIconImage(): Can't find image " + imagePath );
		}

		return img;
	}
	
	/**
	 * Before the main frame, its menu and its status bar all exist (for example during start-up),
	 * callers get the fallback bar, so progress calls made then do not reach a visible status bar.
	 */
	public static OVProgressBar getStatusBar()
	{
	    if( (MainFrame.getFrame() == null)
	          || (MainFrame.getFrame().getMainMenu() == null)
	  		  || (MainFrame.getFrame().getMainMenu().getStatusBar() == null))
	    {
	        return mFakeStatusBar;
	    }
	    else
	    {
	        return MainFrame.getFrame().getMainMenu().getStatusBar();
	    }
	}

	/**
	 * A quit that is neither deferred nor forced.
	 */
	public static void quit()
	{
		quit( false, false );
	}

	public static boolean isQuitOnTerminateSet()
	{
		return mQuitOnTerminate;
	}
	
	/**
	 * Returns whether the quit went ahead. Import files are cleaned first; then an open series is
	 * closed, with the user asked to confirm unless forced or the series allows closing. Unsent
	 * DICOM files may be checked, cleanUpBeforeQuit() runs and the process ends. With no current
	 * series, okToQuit stays true.
	 */
	public static boolean quit(boolean defer, boolean force)
	{
	    boolean okToQuit = true;

		try 
		{
			cleanupDicomImport();
			
		    Series ser = Series.getCurrentSeries();
	
			// check with user to see if ok to quit - they may be saving data
		    if(ser != null) 
		    {
				// force skips both the series' own okToClose() check and the confirmation prompt.
				if(force || ser.okToClose()) 
				{
				    okToQuit = true;
				}
				else 
				{
				    okToQuit = MainFrame.getFrame().userConfirms(mResBundle.getString("oktoquit"));
				}
		    
			    if(okToQuit == true) 
			    {
			    	ser.cleanUpOnQuit();
			    }
		    }
	
			if(okToQuit == true) 
			{
				// Unsent DICOM files prompt the user only when the quit is not forced, the
				// application type is not 8, exports are enabled and the outgoing service is
				// ready.
				if(!force && (DicomOutgoing.filesNotSent() > 0) && (Arguments.getApplicationType() != 8))
				{
		            DicomOutgoing dicomOutBox = DicomOutgoing.getDicomOutgoing();
		
		            // check for unsent files if the outgoing service is running
		            if( OVFeatureManager.doDicomNetworkExports()
		                    && dicomOutBox.isReady() )
		            {
						getAPI().showWindow();
		
						dicomOutBox.checkUnsentFiles( true );
					}
				}
				
				cleanUpBeforeQuit();
				
				// A quit that is not deferred calls DranoRa.kill(0) at once; a deferred one starts
				// KillerThread, which exits the JVM after one second.
				if( !defer )
				{
				    DranoRa.kill(0);
				}
				else
				{
				    startKillerThread();
				}
			}
			else 
			{
				// Remembers defer as mQuitOnTerminate when the user declined with a series open;
				// isQuitOnTerminateSet() reads it.
				if(ser != null) 
				{
				    mQuitOnTerminate = defer;
				}
			}
		} 
		catch(Throwable ex) 
		{
		    // Any Throwable during quit is logged and DranoRa.kill(0) is still called.
		    Log.reportException("Exception during quit.", ex);
		    DranoRa.kill(0);
		}
		
		return(okToQuit);
	}

	public static void wipeSettings()
	{
		OVPreferences.flush();
	}
	
	public static void integrationOpen()
	{
		// Asks the API to open the next examination, with a null argument, only when launched by
		// an integrator, not one-shot, with the current series idle and the in-basket in use. The
		// current series must be non-null when the first two conditions hold, since it is
		// dereferenced.
		if( OVFeatureManager.isLaunchedByIntegrator() && !Arguments.isOneShot() && (Series.getCurrentSeries().getEditingIdle())
			&& InBasketEditor.useInBasket()) 
		{
			DebugUtils.println( "Centricity", "Environment.intgrationOpen() editing idle & not using CORBA");
			mAPI.openExamination( null );
		}
	}
	
    /**
     * With a local service, deletes the zzzTemp folder beside the first examination, or logs when
     * it cannot be resolved. It returns true on every path.
     */
    public static boolean deleteZombie()
    {
		boolean ok = true;
       
	    if(RemoteServices.hasLocalService())
	    {
		    RemoteResource foundSeries = RemoteServices.getFirstExamination();
	
		    if(foundSeries != null)
		    {
	            // remove old session data
		        RemoteResource tempFolder = foundSeries.makeRemoteResource( "zzzTemp", foundSeries.getParent(), true);
	            if(tempFolder != null) 
	            {
	                ExamStorageAnalyser.deleteSeriesFile( tempFolder );
	
	                DebugUtils.println("Centricity", "Environment.deleteZombie() deleted " + tempFolder);
	            }
	            else 
	            {
	            	URL parentURL = null;
	            	// The parent URL is used only for the debug message; a failure to get it
	            	// leaves it null.
	            	try { parentURL = foundSeries.getParent().getURL(); } catch( Exception ec) {}    
	                DebugUtils.println("Centricity", "Environment.deleteZombie() FAILED to delete zzzTemp within " + parentURL );           
	            }
		    }
	    }
		 
		return ok;
	}

	/**  New examination data has been delivered by the host.
	 *   Moves it into temporary storage and opens it.
	 */
	public static boolean newDataReady()
	{
		boolean seriesToBeOpened = false;
		boolean okToReplace;
	
		RemoteResource foundSeries = RemoteServices.getFirstExamination();
	
		// This should never happen but I have put the check in just in case
		if( foundSeries == null )
		{
			Log.reportError( "No new data was detected despite getting a newImageDataReady signal. Ignoring" );
		}
		else
		{
			DebugUtils.println("Centricity", "Environment.newDataReady() FirstSeriesFile = " + foundSeries );
		
			// tempFolder ends up as the folder that is opened, whichever branch below is taken.
			RemoteResource tempFolder = null;
			ExaminationStorage storage = null;
		
			// An old zzzTemp folder was still present - open it
			if( DRANORA_TEMP_SERIES_NAME.equals( foundSeries.getName()))
			{
			    Log.reportError("Environment.newDataReady() No new data was detected despite getting a newImageDataReady signal. An old session was still present. Opening it");
			    
			    tempFolder = foundSeries;
			    seriesToBeOpened = true;	
			}
			else
			{
			    // Resolves the zzzTemp sibling of the delivered exam folder; the next branch
			    // depends on whether that folder already exists.
			    tempFolder = foundSeries.makeRemoteResource(DRANORA_TEMP_SERIES_NAME, foundSeries.getParent(), true);
		    
			    // When the temp folder exists, the current series must be ended first through
			    // removeCurrent(); if the user refuses, the delivered exam is deleted and nothing
			    // is opened.
			    if(tempFolder != null && tempFolder.exists()) 
			    {
					ExaminationStorage newSer = new ExaminationStorage( foundSeries );
					
					// Same examination as the one being edited: not handled, carry on
					String newSerName = newSer.getExamID();
					String currentSerName = Series.getCurrentSeries().getExamID();
					if(newSerName.equals(currentSerName)) 
					{
						DebugUtils.println("Centricity", "Environment.newDataReady() SAME SERIES UPDATE NOT IMPLEMENTED Carrying on anyway");
					}
					
					okToReplace = removeCurrent();
					
					if(okToReplace) 
					{
					    // Get rid of the examination already existing in the temp folder
					    if(ExaminationStorage.deleteStorage( tempFolder )) 
					    {
					        DebugUtils.println("Centricity", "Environment.newDataReady() deleted temporary storage successfully");
					
					        // Once the old temporary storage is gone, the delivered folder is
					        // renamed to the temp name.
					        foundSeries.rename(tempFolder);
					    }
					    else
					    {
					    	// Could not delete the existing temporary storage - try to re-use it
						    tempFolder = foundSeries.makeRemoteResource(DRANORA_TEMP_SERIES_NAME, foundSeries.getParent(), true);
						    if( tempFolder == null || !tempFolder.exists()) 
						    {
						        DebugUtils.println("Centricity", "Environment.newDataReady() renamed temporary storage successfully");
						
						        foundSeries.rename(tempFolder);
						    }
						    else
						    {
						        DebugUtils.println("Centricity", "Environment.newDataReady() could not delete temporary storage. Trying to re-use it");
						
						        // Once ok is false, the && short-circuits, so later files are not
						        // renamed; problems are only logged and the temp folder is still
						        // opened.
						        boolean ok = true;
		
						        RemoteResource[] list = RemoteServices.getExamResourceList(foundSeries);
						        for(int i = 0; i < list.length; i++) 
						        {
						            // Do not touch folders
	
						            if( (list[i] != null) && !list[i].isFolder() ) 
						            {
						                RemoteResource movedFile = null;
						            	try { movedFile = new RemoteResourceFile(list[i].getName(), tempFolder); }
						        	    catch(MalformedURLException ex)
						        	    {
						        	        ok = false;
						        	    }
						
						                ok = (ok && list[i].rename(movedFile));
						            }
						        }
						
						        if(ok) 
						        {
						            DebugUtils.println("Centricity", "Environment.newDataReady() moved new series into temporary storage successfully");
						
						            // Remove the now empty new examination folder
						            ok = foundSeries.delete();
						        }
						
						        if(!ok) 
						        {
						            Log.reportError("Environment.newDataReady(): moved new examination into temporary storage with problems. Attempting to carry on");
						        }
						    }
					    }
					    
					    // Set even when the file moves had problems, so the temp folder is opened
					    // anyway.
					    seriesToBeOpened = true;
					}
					else
					{
					    newSer.deleteSeries();
					}
			    }
			    else 
			    {
			        // No temp folder yet: a plain rename of the delivered folder, and if that
			        // fails nothing is opened.
			        if(foundSeries.rename(tempFolder)) 
			        {
			            DebugUtils.println("Centricity", "Environment.newDataReady() renamed " + foundSeries + " to " + tempFolder);
			
			            seriesToBeOpened = true;
			        }
			        else 
			        {
			            DebugUtils.println("Centricity", "Environment.newDataReady() failure renaming " + foundSeries + " to " + tempFolder);
			        }
			    }
			}
		
			if (seriesToBeOpened ) 
			{
				mPACSDataWritten = false; // a new patient may have arrived
		
				DebugUtils.println("Centricity", "Environment.newDataReady() opening series in temporary storage: " + tempFolder);
		
				// Storage marked as archive or save is restored through restoreArchive(); any
				// other storage becomes the current series' storage.
				storage = new ExaminationStorage( tempFolder );
		
				// Refresh the view
				if( !storage.isArchive() && !storage.isSave() )
				{
					Log.getUsageLog().println( "OPENING new Examination" );
				
					Series.getCurrentSeries().setStorage(storage);
				}
				else
				{
				    //start up straight in archive/restore
					storage.restoreArchive();
				}
			}
		}

		// The status bar returns to idle on every path, including when no data was found.
		MainFrame.getStatusBar().reset2Idle();

		return(seriesToBeOpened);
	}
	
	public static boolean useDemoCode()
    {
        return OVFeatureManager.isDemo();
    }

	/**
	 * Decides how launch data reaches the user. A command-line retrieve runs first. In in-basket
	 * mode, files passed at launch are added through the add-images action; otherwise
	 * auto-retrieved data goes to readyForData(null); otherwise waiting DICOM exams may be
	 * imported and the in-basket is scanned. Without the in-basket, the files go straight to
	 * readyForData().
	 */
	private static void findImageData(Vector files)
	{
		boolean autoRetrieved = false;
		
		// If retrieving from command line then do this before reading inbasket.
		if( Arguments.getDicomRetrieveString() != null )
		{
		    // A successful command-line retrieve is remembered, so in-basket mode hands over to
		    // readyForData(null) instead of scanning.
		    if( DicomAutoRetrieve.getImages( Arguments.getDicomRetrieveString()))
		    {
		        // Will indicate to readyForData that GUI already setup by AutoRetrieve  
		        autoRetrieved = true;
		    }
		}
		
		if( InBasketEditor.useInBasket() )
		{
			// show the in basket
			MainFrame.getFrame().replaceCurrentCurtainPanel(InBasketEditor.getInBasketEditor());
			
			
			// Import the files passed in
			if( files != null )
			{
				// Files passed at launch go through the add-images action and take priority over
				// auto-retrieved data and the in-basket scan.
				mAPI.getActions().getAddImagesAction().setFiles( files );
				mAPI.getActions().getAddImagesAction().doIt();
			}
			else if( autoRetrieved )
			{
			    // Note indicates files have been AutoRetrieved but does not keep track
			    // We will launch Import GUI after all have been retrieved
			    mAPI.readyForData( null );
			}
			else
			{
			    // Import any DICOM exams waiting in the DICOM folder
			    if( OVPreferences.getDicomAutoImport() )
			    {
				    // Waiting DICOM exams are imported only when auto import is on; the in-basket
				    // list is then scanned into the series list.
				    DicomImport dImport = new DicomImport();
				    dImport.importDicom( RemoteServices.getDicomFolder());
			    }
			    
			    // list exams from in basket
			    getSeriesList().scan(RemoteServices.getInBasketList());
			}
		}
		else
		{
			//fire up the image data arrived framework
		    mAPI.readyForData( files );
		}
	}
	
	/**
	 * Ends the current series so new data can replace it. An idle series is ended without asking.
	 * Otherwise the user is asked to cancel the edit, and if they decline, to commit it instead.
	 * It returns false only when both prompts are declined. endSeries gets 1 after the cancel
	 * prompt or for an idle series, and 2 after the commit prompt.
	 */
	private static boolean removeCurrent()
	{
		Series ser;
		boolean okToReplace = true; // optimistic
	
		ser = Series.getCurrentSeries();
		String msg;
	
		if( !ser.getEditingIdle()) 
		{ 
	        // check with user that they wanted to start a new ExaminationStorage
		    okToReplace = MainFrame.getFrame().userConfirms( mResBundle.getString("cancel_series_edit"));
		
		    if(okToReplace) 
		    {
		        ser.endSeries(1);
		    }
		    else 
		    {
		      	// check with the user whether to commit the data
		        if( OVFeatureManager.hasPatientNotes())
		        {
		            msg = mResBundle.getString("commit");
		        }
		        else 
		        {
	               msg = mResBundle.getString("commit1");
		        }
	
		        okToReplace = MainFrame.getFrame().userConfirms(msg);
		
		        if(okToReplace) 
		        {
		            ser.endSeries(2);
		        }
		    }
		}
		else
		{
		    ser.endSeries(1);
		}	
		
		return okToReplace;
	}
	
	/**
	 * Shutdown steps that quit() runs before ending the process. Apart from application type 8, it
	 * unlocks the current series, removes the zzzTemp folder and, for two floating license types,
	 * renews and disposes of the lease, perhaps after asking for a persistence time.
	 */
	private static void cleanUpBeforeQuit()
	{
		if( Arguments.getApplicationType() != 8 )
		{
			Series ser = Series.getCurrentSeries();
	
			if( ser != null )
			{
				ser.unlock( false );
			}
	
			deleteZombie();
			
			int persistentTime = 0;
			
			// Floating licenses support persistence
			int type = LicenseManager.getManager().getLicenseType();
			// Only these two license types touch the lease here. A renew result of 111 or 113
			// counts as success, and only then is the lease disposed of.
			if( (type == 1103)
					|| (type == 1204))
			{
				int leaseStatus = LicenseManager.getManager().updateLease();
				boolean leaseOK = (leaseStatus == 111) || (leaseStatus == 113);

				if( leaseOK )
				{
					if( Arguments.isOneShot() )
					{
						// Map values to names
						int[] values = OVFeatureManager.getFlexLeasePersistentTimes();
						String[] buttonStrings = new String[values.length];
						for( int i = 0; i < values.length; i++ )
						{
							int currentValue = values[i];
							if( currentValue == 0 )
							{
								buttonStrings[i] = mResBundle.getString("None");
							}
							else if( currentValue == 1 )
							{
								buttonStrings[i] = mResBundle.getString("Minute");
							}
							else
							{
								buttonStrings[i] = mResBundle.getString("Minutes", new Object[] { currentValue + "" });					
							}
						}

						// Prompt for persistent time
						int option = OVDialogs.showConfirmDialog( MainFrame.getFrame(), 
										mResBundle.getString("persistent_text",
												new Object[] { OVFeatureManager.getProductName() }), 
										mResBundle.getString("persistent_title"), 
										buttonStrings, 0);
						
						// A negative option, which means the dialog was closed, gives no
						// persistence.
						if( option < 0 ) 
						{
							persistentTime = 0;
						}
						else
						{
							persistentTime = values[option];					
						}
					}

					// The error dialog appears only when dispose fails with a non-zero persistence
					// time.
					if( !LicenseManager.dispose( persistentTime ) && persistentTime > 0 )
					{
						OVDialogs.showMessageDialog( MainFrame.getFrame(),
														mResBundle.getString("persistent_text_error",
														new Object[] { OVFeatureManager.getProductName() }),
														0);
					}
				}
			}
		} // !Anon

		// The main frame, the product database and the preferences export (skipped for type 8) are
		// closed before the logs, so every earlier step can still log.
		if( MainFrame.getFrame() != null )
		{
			MainFrame.getFrame().close();
		}

		ProductDatabase.closeProductDB();
			
		if( Arguments.getApplicationType() != 8 )
		{
			OVPreferences.exportPrefs();	   // save changes made in OVPreferences
		}
		stopLog();
	}

	private static void stopLog()
	{
		Log.getUsageLog().closeLog();
		Log.getErrorLog().closeLog();
		Log.closeConsoleLog();
	}

	/**
	 * Builds a multi-line error that adds each optional part only when it is non-null, then logs
	 * and shows it. For example, class X with archive version 2 and nothing else gives "Unable to
	 * restore an item of class", X, "Archive version: 2" on three lines.
	 */
	public static void missingRestoreDlg(String className, String arcVer, String appName, String appBuild, String appVers)
	{
		String errorString = new String("Unable to restore an item of class\n" + className);
		if (arcVer != null) {
			errorString += "\nArchive version: " + arcVer;
		}
		if (appName != null) {
			errorString += "\nArchived by " + appName;
		}
		if (appBuild != null) {
			errorString += "\n(" + appBuild + ")";
		}
		if (appVers != null) {
			errorString += "\n(Version: " + appVers + ")";
		}
		Log.reportError( errorString );
		DranoRa.showErrorDialog( errorString );
	}

	public static void showErrorDialog(String error)
	{
		DranoRa.showErrorDialog( error );
	}
	
	/**
	 * Prefers the main frame once it is visible, then the splash frame; returns null when neither
	 * exists.
	 */
	public static JFrame getCurrentFrame()
	{
		JFrame current = null;
		
		if( MainFrame.hasVisibleFrame() )
		{
			current = MainFrame.getFrame();
		}
		else if( SplashFrame.getFrame() != null )
		{
			current = SplashFrame.getFrame();
		}
		
		return current;
	}
	
	private static void startKillerThread()
	{
	    
	    KillerThread t = new KillerThread();

	    t.start();
	}
	
	/**
	 * Tries up to 10 times to take the shared user-account lock. While another holder has it, each
	 * try waits 500 ms, so about 5 seconds at most; when lockUserAccounts() fails on a free lock,
	 * the next try follows at once. Once locked, the accounts are exported and the lock is
	 * released in finally even if the export throws. Failing to get the lock is logged.
	 */
	private static void updateMasterUserAccountPrefs()
	{
		boolean locked = false;
		
		for(int i = 0; (i < 10) && !locked; i++)
		{
			if( !RemoteServices.isUserAccountsLocked())
			{
				locked = RemoteServices.lockUserAccounts();
				if(locked)
				{
					try
					{
						OVPreferences.exportUserAccounts(); 
					}
					catch(Exception ex)
					{
						Log.reportException( "Failed to export user accounts", ex);
					}
					finally				
					{
						RemoteServices.unlockUserAccounts();
					}
				}
			}
			else
			{					
				try 
				{ 
					Thread.currentThread().sleep( 500 ); 
				}
				catch(InterruptedException ex) {}	
			}					
		}

		if( !locked )
		{
			Log.reportError("Unable to update User Accounts as locked");
		}
	}

	/**
	 * Empties the command-line import folder but keeps the folder itself. Any failure is logged
	 * rather than thrown, so quit() can carry on.
	 */
	public static void cleanupDicomImport()
	{
		// The dicom import file structure is removed after we have finished creating
		// the exam.
		if( Arguments.getImportFolder() != null )
		{
			try
			{
				File dicomDir = new File( Arguments.getImportFolder());
				if( dicomDir.exists() )
				{
					deleteContents( dicomDir );
				}
			}
			catch( Throwable ex )
			{
				Log.reportException("Failed to cleanup " + Arguments.getImportFolder() + " folder.", ex );				
			}
		}		
	}
	
	/**
	 * Hidden files are included because file hiding is turned off. Subfolders are emptied
	 * recursively before their own delete, and delete() results are ignored. An exception stops
	 * this level and is logged.
	 */
	private static void deleteContents( File folder )
	{
		try
		{
			if( folder.exists() )
			{		
				File[] fileList = FileSystemView.getFileSystemView().getFiles( folder, false );
				for( int i = 0; i < fileList.length; i++)
				{
					File curr = fileList[i];
					if( curr.isDirectory() )
					{
						deleteContents( curr );
						curr.delete();
					}
					else
					{
						curr.delete();
					}
				}
			}
		}
		catch( Exception ex )
		{
			Log.reportException("Failed to cleanup " + folder.getAbsolutePath() + " folder.", ex );				
		}
	}
	
	/**
	 * Runnable passed to EventQueue.invokeLater so the frame is shown on the AWT event thread.
	 */
	private static class FrameShower implements Runnable
	{
		final Frame frame;
		
		public FrameShower(Frame frame)
		{
			this.frame = frame;
		}
		
		public void run()
		{
			frame.setVisible( true );
		}
	}
	
	/**
	 * Used by a deferred quit: exits the JVM with status 0 after one second, and an interrupt
	 * during the sleep cancels the exit.
	 */
	private static class KillerThread extends Thread
	{
	    public void run()
	    {
	        try
	        {
	            sleep( 1000 );
	            System.exit( 0 );
	        }
	        catch( InterruptedException ie )
	        {}
	    }
	}
	
	/**
	 * Appends the line and a newline; every report line goes through here.
	 */
	private void writeVersionLine(StringBuffer info, String line)
	{
	    info.append(line);
	    info.append("\n");
	}
	
	/**
	 * Deletes the previous version log and writes a fresh report as sections of "label,value"
	 * lines separated by blank lines, for example "Operating System," followed by the os.name
	 * property. A product whose template fails to load is logged and rethrown as
	 * IllegalStateException, which stops initialise().
	 */
	private void writeVersionInfoFile()
	{
		RemoteServices.deleteVerInfoLog();

	    StringBuffer info = new StringBuffer(500);

	    writeVersionLine(info, "Version Information File");
	
	    writeVersionLine(info, "## System ##");
	    writeVersionLine(info, "Operating System," + System.getProperty("os.name"));
	    writeVersionLine(info, "Version," + System.getProperty("os.version"));
	    writeVersionLine(info, "Time/Date," + new GregorianCalendar().getTime());
	    writeVersionLine(info, "");
	    
	    writeVersionLine(info, "## Java ##");
	    writeVersionLine(info, "Version," + System.getProperty("java.version"));
	    writeVersionLine(info, "Path," + System.getProperty("java.home"));
		writeVersionLine(info, "Memory (Total)," + Runtime.getRuntime().totalMemory() + " bytes" );
		writeVersionLine(info, "Memory (Free)," + Runtime.getRuntime().freeMemory() + " bytes" );
		writeVersionLine(info, "" );
	
		writeVersionLine(info, "## DranoRa ##");
		writeVersionLine(info, "Version," + Version.getVersionString() + " " + Version.getBuildStageString());	
		writeVersionLine(info, "Build Number," + BuildIdentification.getBuildNumber());	
		writeVersionLine(info, "Path," + DranoRa.getHomePath());
		writeVersionLine(info, "Build Date," + Version.getReleaseDateString());
		writeVersionLine(info, "Language," + LocaleFactory.getInstance().getLocale().getLanguage() + "_" + LocaleFactory.getInstance().getLocale().getCountry() );
		writeVersionLine(info, "Verification Code 1," + OVFeatureManager.getInitialHashCode() );		
		writeVersionLine(info, "Verification Code 2," + OVFeatureManager.getFinalHashCode() );		
	    writeVersionLine(info, "");

	    writeVersionLine(info, "## License ##,(current loaded license entry only)");
	    // With licensing, the license section lists the license details and the host ID; without
	    // it, only the registration code from preferences.
	    if( OVFeatureManager.useLicenseSystem())
	    {
		    writeVersionLine(info, "License Type," + LicenseManager.getLicenseTypeString());
		    writeVersionLine(info, "Licensed Insitution," + LicenseManager.getManager().getInstitutionName());
		    writeVersionLine(info, "Issuer Insitution," + LicenseManager.getManager().getIssuerName());
		    
		    if( LicenseManager.getManager().isPermanent())
		    {
			    writeVersionLine(info, "License Expiries,Permanent");		    	
		    }
		    else
		    {
			    writeVersionLine(info, "License Expiries," + LicenseManager.getManager().getExpirationDate());
		    }
		    
		    writeVersionLine(info, "Maintenance Expiries," + LicenseManager.getManager().getMaintenanceExpiryDate());
		    writeVersionLine(info, "Enabled Features," + LicenseManager.getManager().getDranoRaFeatures());
		    writeVersionLine(info, "HostID," + LicenseManager.getManager().getHostIDString());
	    }
	    else
	    {
		    writeVersionLine(info, "License Type,Registration Code:" + OVPreferences.getRegistrationNumber());	    	
	    }
	    writeVersionLine(info, "");
	    
	    writeVersionLine(info, "## Monitors ##");
	    
		writeVersionLine(info, "Total Available Size,x=" + Monitors.getMultiMonitorBounds().x 
								+ " y=" + Monitors.getMultiMonitorBounds().y 
								+ " width=" + Monitors.getMultiMonitorBounds().width 
								+ " height=" + Monitors.getMultiMonitorBounds().height );
	    
		writeVersionLine(info, "Default Monitor(System),x=" + Monitors.getSystemMonitorBounds().x 
								+ " y=" + Monitors.getSystemMonitorBounds().y 
								+ " width=" + Monitors.getSystemMonitorBounds().width 
								+ " height=" + Monitors.getSystemMonitorBounds().height );		

		String monitor = "Default";
		if( OVFeatureManager.useLeftmostMonitor())
		{
			monitor = "Left";
		}
		else if( OVFeatureManager.useRightmostMonitor())
		{
			monitor = "Right";
		}
		
		Rectangle monitorRect = Monitors.getDranoRaMonitorBounds();
		writeVersionLine(info, "Default Monitor(DranoRa),x=" + monitorRect.x
								+ " y=" + monitorRect.y 
								+ " width=" + monitorRect.width 
								+ " height=" + monitorRect.height + "," + monitor + "" );		

		Rectangle windowRect = OVPreferences.getMainWindow();
		writeVersionLine(info, "DranoRa Application(Prefs),x=" + windowRect.x 
				+ " y=" + windowRect.y 
				+ " width=" + windowRect.width 
				+ " height=" + windowRect.height );		

		Rectangle[] bounds = Monitors.getMonitorBounds();
		// Per-monitor lines are written only when there is more than one monitor.
		if( bounds.length > 1)
		{
			for( int i = 0; i < bounds.length; i++ )
			{
			    writeVersionLine(info, "Monitors[" + i +"]," 
			    		+ "x=" + bounds[i].x 
				        + " y=" + bounds[i].y 
				        + " width=" + bounds[i].width
				        + " height=" + bounds[i].height);
			}    
		}

		writeVersionLine(info, "");

		writeVersionLine(info, "## Dicom Library ##");
	    writeVersionLine(info, "Library Name," + DicomLibrary.getLibrary().getLibraryName() );
	    writeVersionLine(info, "Library Version," + DicomLibrary.getLibrary().getLibraryVersion() );
		writeVersionLine(info, "");

	    writeVersionLine(info, "## DranoRa Server ##");
	    writeVersionLine(info, "Network Volume," + RemoteServices.getNetServerRpt() );
	    writeVersionLine(info, "HTTP Server Path," + RemoteServices.getHttpServerRpt() );
	    writeVersionLine(info, "HTTP Servlet Version," + RemoteServices.getSrvlVersionRpt() );
	    writeVersionLine(info, "HTTP Servlet Compatibility Version," + RemoteServices.getSrvlCompatibilityRpt() );
		writeVersionLine(info, "");

	    writeVersionLine(info, "## Orthopaedic Products ##");
	    ProductList products = ProductDatabase.getProductDBList();
	    
		// An empty product list gives one placeholder line; otherwise a header row and then one
		// CSV row per non-null product.
		if( products.size() == 0 )
	    {
		    writeVersionLine(info, "No Valid Templates Found.");
	    }
		else
		{
		    writeVersionLine(info, "Manufacturer,Name,Expiration,DataVersion,CompatibilityVersion");
		    
		    Iterator i =  products.getIterator();
			while( i.hasNext() )
		    {
		    	ProductItem product = (ProductItem)i.next();

		    	// Skip empty entries
		    	if( product != null ) 
		    	{
			    	try
			    	{
					    writeVersionLine(info, product.getManufacturer() + "," + product.getProductName() + "," + product.getExpirationDate() + "," + product.getVersion() + "," + product.getCompatibilityVersion());				    	
			    	}
			    	catch( TemplateLoadingException ex )
			    	{
			    		Log.getErrorLog();
			    		Log.reportException("Product not loaded correctly, but should have been. Product=" + product, ex);
			            throw new java.lang.IllegalStateException("Environment.writeVersionInfoFile() " + ex.getMessage());    			    		
			    	}
		        }
		    }	    	
		}

		RemoteServices.writeLog( 4, info.toString() );
	}
	
	/**	Shows the registration and license dialogs when no registration details are stored,
	 * 	or when the demo registration key is used outside demo mode.
	 */

	private boolean checkMainRegistrationDetails()
	{
		boolean regOK = true;
		User user = null;
		UserDetailsDialog rDialog = null;
		
		String registrationName = OVPreferences.getRegistrationName();
		String registrationNumber = OVPreferences.getRegistrationNumber();

		if( registrationName != null )
		{
			user = OVPreferences.getUser(registrationName);
		}
		
		// With both name and number stored, the dialog appears only when the number equals the
		// literal key (ignoring case) and the product is not in demo mode. A missing name or
		// number always opens the dialog, prefilled with the stored name or the OS user name.
		if( (registrationNumber != null) && (registrationName != null) )
		{
			if ( "DEMO-USER-1234-5678".equalsIgnoreCase(registrationNumber) && !OVFeatureManager.isDemo())
			{
				rDialog = new UserDetailsDialog( DranoRa.getDialogParent(), user, true);
			}
		}
		else
		{
			if( registrationName == null )
			{
				registrationName = System.getProperty("user.name");
			}
			
			rDialog = new UserDetailsDialog( getCurrentFrame(), registrationName, null, true);    
		}
		if( rDialog != null )
		{
			if( !rDialog.registrationDetailsOK() )
			{
				return false;	// user cancelled out of details
			}
			else
			{
				LicenseDialog rLicense = new LicenseDialog( DranoRa.getDialogParent(), true);
				if( !rLicense.agreed() )
				{
					return false;	// user did not agree to licensing conditions
				}
				
				// The accepted user is marked as agreed and stored as the registration, the
				// account and the current user. The agreement is then recorded as seen and the
				// shared accounts exported.
				user = rDialog.getUser();
				user.setAgreed(true);
				OVPreferences.setRegistrationName(user.getUserName());
				OVPreferences.setRegistrationNumber(user.getFullName());
				OVPreferences.setUser(user);
				OVPreferences.setCurrentUser(user.getUserName(), user.getPassword() );
				OVPreferences.seenLicenceAgreement();
				updateMasterUserAccountPrefs();
			}
		}
			
		return regOK;
	}

	
	/**
	 * Opens the details dialog, prefilled with the given name or the OS user name, then creates
	 * the account from the dialog's values. It returns false when the dialog is cancelled or the
	 * agreement refused.
	 */
	private boolean editUserDetails(String hostName, String fullName)
	{
		boolean regOK = true;
		
		if( hostName == null )
		{
			hostName = System.getProperty("user.name");
		}
		
		UserDetailsDialog rDialog = new UserDetailsDialog( getCurrentFrame(), hostName, fullName, true);    
		if( !rDialog.registrationDetailsOK() )
		{
			regOK = false;	// user cancelled out of details
		}
		else
		{
			regOK = createNewUser(  rDialog.getUser().getUserName(), rDialog.getUser().getFullName(), rDialog.getUser().getGroup(),
									rDialog.getUser().getPassword());
		}
		
		return regOK;
	}
	
	/**
	 * Shows the license agreement first. Only on agreement are the registration name, the fixed
	 * literal key, the new account and the current user stored and the shared accounts exported.
	 * That same key makes checkMainRegistrationDetails() prompt again outside demo mode.
	 */
	private boolean createNewUser(String username, String fullname, UserGroups group, String password)
	{
		boolean regOK = true;
		
		LicenseDialog rLicense = new LicenseDialog( DranoRa.getDialogParent(), true);
		if( !rLicense.agreed() )
		{
			regOK = false;	// user did not agree to licensing conditions
		}
		else
		{
			OVPreferences.setRegistrationName( username );
			OVPreferences.setRegistrationNumber( "DEMO-USER-1234-5678" );
			User newUser = new User( username, fullname, "DEMO-USER-1234-5678", true, group, password);
			OVPreferences.setUser( newUser );
			OVPreferences.setCurrentUser( username, password );
			OVPreferences.seenLicenceAgreement();
			updateMasterUserAccountPrefs();
		}
		
		return regOK;
	}

	// Users must have agreed to the license agreement; if they have not previously 
	// seen it, display the license dialog.

	private boolean checkLicenseAgreement()
	{
		boolean displayAgreement = true;
		
		User currentUser = OVPreferences.getUser( OVPreferences.getCurrentUser() );
		if( currentUser == null )
		{
			if( !OVFeatureManager.checkUsers()
					&& (OVFeatureManager.getDefaultUserCount() > 0 ))
			{
				// If at least one default user - we ignore check user flag
				displayAgreement = !OVPreferences.hasSeenLicenceAgreement();
			}
		}
		else
		{
			displayAgreement = false;
			if( !currentUser.getAgreed() )
			{
				// Only display dialog if they have not agreed
				displayAgreement = !OVPreferences.hasSeenLicenceAgreement();
			}
		}

		if( displayAgreement )
		{					
			LicenseDialog rLicense = new LicenseDialog( DranoRa.getDialogParent(), true);
			if( !rLicense.agreed() )
			{
				return false;	// user did not agree to licensing conditions
			}

			if( currentUser != null )
			{
				currentUser.setAgreed( true );
				OVPreferences.setUser( currentUser );
			}
			
			OVPreferences.seenLicenceAgreement();
			updateMasterUserAccountPrefs();
		}

		return true;
	}

}
