package com.dranora.gui.dicom;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.help.HelpContext;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Rectangle;

import ncase.util.DataSource;

/**
 * Query a Folder for DICOM data
 * <p>
 * 
 * Allows you to search a particular location for DICOM data.
 */
public class QueryFolderDialog extends QueryDialog
{

  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.dicom.ResBundle"); //$NON-NLS-1$

  /**
     * The folder path we are to be browsing for DICOM
     */
  private String mFolderPath = null;

  /**
     * Constructor
     *  
     */
  public QueryFolderDialog()
  {
    super( HelpContext.QUERY_FOLDER );
  }

  /**
     * @return Location for the window
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#getWindowLocation()
     */
  public Rectangle getWindowLocation()
  {
    return OVPreferences.getQueryFolderWindow();
  }

  /**
     * Save the dialog location
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#setWindowLocation()
     */
  public void setWindowLocation()
  {
    Rectangle helpPos = new Rectangle( getX(), getY(), getWidth(), getHeight() );
    OVPreferences.setQueryFolderWindow( helpPos );
  }

  /**
     * Name for the window
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#getWindowTitle()
     */
  public String getWindowTitle()
  {
    return mResBundle.getString( "queryfolder_dialog_title" ); //$NON-NLS-1$
  }

  /**
     * Help page for help menu
     * 
     * @return help key
     */
  public int getWindowHelpKey()
  {
    return 12002;
  }

  /**
     * Construct the folders datasource
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#setupDataSource()
     */
  public void setupDataSource()
  {
    DataSource ds = new DataSource();
    ds.name = mResBundle.getString( "Folder_Search" ); //$NON-NLS-1$
    ds.type = "File"; //$NON-NLS-1$
    // The path is used unchecked; isOK() must be true first, otherwise the query string ends in
    // "null".
    ds.queryString = "file:/" + mFolderPath; //$NON-NLS-1$
    // Unlike the other dialogs, this description text is fixed in English rather than taken from
    // the resource bundle.
    ds.description = "All Files in " + mFolderPath; //$NON-NLS-1$
    ds.selected = true;
    ds.search = true;
    ds.editable = true;
    ds.defaultQuery = 0; // no delay
    ds.refreshTime = -1; // no refresh

    ds.charset = OVFeatureManager.getDicomDefaultCharset();

    // setup the datasource
    createQuery( ds );
  }

  /**
     * Yes you can import
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#useImportButton()
     */
  public boolean useImportButton()
  {
    return true;
  }

  /**
     * No query filters
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#allowQueryParameters()
     */
  public boolean allowQueryParameters()
  {
    // The folder search offers no query filters, so no warning about missing filters is raised
    // either.
    return false; // not on the folder
  }

  /**
     * No warning
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#warnIfNoQueryFilters()
     */
  public boolean warnIfNoQueryFilters()
  {
    return false;
  }

  /**
     * Yes, import into this application
     * 
     * @see com.dranora.gui.dicom.QueryDialogInterface#doImporting()
     */
  public boolean doImporting()
  {
    return true;
  }

  /**
     * Set the Folder
     * 
     * @param folder
     */
  public void setFolder( String folder )
  {
    mFolderPath = folder;
  }

  /**
     * @return Folder we are browsing
     */
  public String getFolder()
  {
    return mFolderPath;
  }

  /**
     * @return if there is folder first
     */
  public boolean isOK()
  {
    boolean ok = false;
    // Only checks that a path was set; unlike the CD dialog, existence on disk is not tested.
    if( mFolderPath != null && mFolderPath.length() > 0 )
    {
      ok = true;
    }
    return ok;
  }

  public void closeDialog()
  {
    // make sure to close it
    mFolderPath = null;
    super.closeDialog();
  }

  public boolean getAutoClose()
  {
    // Folder imports keep an auto-close setting separate from CD imports and retrieves.
    return OVPreferences.getAutoCloseOnFolderImport();
  }

  public void setAutoClose( boolean autoClose )
  {
    OVPreferences.setAutoCloseOnFolderImport( autoClose );
  }

} // end public class QueryFolderDialog
