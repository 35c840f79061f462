package com.dranora.gui.dicom;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.help.HelpContext;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import ncase.util.DataSource;
import ncase.util.NCaseUI;

/**
 * QueryCDDialog
 * 
 * Active query for the user's drive for DICOM CDs, and displays them in the
 * datasource.
 * 
 */
public class QueryCDDialog extends QueryDialog
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.dicom.ResBundle"); //$NON-NLS-1$

  private static final String DICOM_DIR = "DICOMDIR"; //$NON-NLS-1$

  /**
     * Drive letter to query for DICOM CDs
     */
  private String mDriveLetter = null;

  // Methods

  /**
     * Constructs a QueryCDDialog
     */
  public QueryCDDialog()
  {
    super( HelpContext.QUERY_CD );
  }

  /**
     * get where the window should be located on the screen
     * 
     * @return location
     */
  public Rectangle getWindowLocation()
  {
    return OVPreferences.getQueryCDWindow();
  } // end getWindowLocation()

  /**
     * save where the window was opened
     */
  public void setWindowLocation()
  {
    Rectangle helpPos = new Rectangle( getX(), getY(), getWidth(), getHeight() );
    OVPreferences.setQueryCDWindow( helpPos );
  } // end setWindowLocation()

  /**
     * title for the window
     * 
     * @return translated title
     */
  public String getWindowTitle()
  {
    return mResBundle.getString( "querycd_dialog_title" ); //$NON-NLS-1$
  } // end getWindowTitle()

  public int getWindowHelpKey()
  {
    return 12001;
  } // end getWindowHelpKey()

  /**
     * Configure the data source to read a DICOMDIR on the selected drive
     */
  public void setupDataSource()
  {
    // parse out the path of the folder where the dicomdir is located
    String description = mDriveLetter;
    if( mDriveLetter != null )
    {
      // The last occurrence is searched so a folder named like DICOMDIR higher in the path is kept
      // in the description.
      int dicomdir = mDriveLetter.lastIndexOf( DICOM_DIR );
      if( dicomdir != -1 )
      { // strip the dicomdir name
        description = mDriveLetter.substring( 0, dicomdir );
      } // end if dicomdir found
    } // end if mDriveLetter != null

    // setup the datasource with our defaults and the DICOMDIR
    DataSource ds = new DataSource();
    ds.name = mResBundle.getString( "Dicom_CD" );
    ds.type = "Local";
    // Unlike the description, the query string keeps the DICOMDIR file name so the data source
    // reads that file.
    ds.queryString = "file:/" + mDriveLetter;
    ds.description = mResBundle.getString( "Drive" ) + " " + description;
    ds.selected = true;
    ds.search = true;
    ds.editable = true;
    ds.defaultQuery = 0; // no delay
    ds.refreshTime = -1; // no refresh
    ds.charset = OVFeatureManager.getDicomDefaultCharset();

    // set our query fields for each level to include our IDs
    NCaseUI.addProperty( "fields[" + ds.name + "][1]", // PAT
        OVFeatureManager.getPatientQueryFields() ); //$NON-NLS-1$
    NCaseUI.addProperty( "fields[" + ds.name + "][2]", // STUDY
        OVFeatureManager.getStudyQueryFields() ); //$NON-NLS-1$
    NCaseUI.addProperty( "fields[" + ds.name + "][3]", // SERIES
        OVFeatureManager.getSeriesQueryFields() ); //$NON-NLS-1$
    NCaseUI.addProperty( "fields[" + ds.name + "][4]", // IMAGE
        OVFeatureManager.getImageQueryFields() ); //$NON-NLS-1$

    // Exclude any of the IDs
    excludeQueries();
    createQuery( ds );
  } // end setupDataSource()

  public boolean useImportButton()
  {
    return true; // show the ImportButton
  } // end useImportButton()

  public boolean allowQueryParameters()
  {
    return true;
  } // end allowQueryParameters()

  public boolean warnIfNoQueryFilters()
  {
    return false;
  } // end warnIfNoQueryFilters()

  public boolean doImporting()
  {
    return true; // Always import
  } // end doImporting()

  // sub-methods

  /**
     * set the drive letter (path)
     * 
     * @param drive
     */
  public void setDrive( String drive )
  {
    String previousDrive = mDriveLetter;
    // A bare letter such as "D" gains ":\" here, giving "D:\DICOMDIR" after the next step; input
    // with no ":\" that is not an absolute path (such as "/media/cdrom") is treated as a drive letter.
    if( drive.indexOf( ":\\" ) == -1 && !new File( drive ).isAbsolute() )
    {
      drive = drive + ":\\";
    }

    // Appends the DICOMDIR file name unless already present, adding a separator first so "D:\CD"
    // becomes "D:\CD\DICOMDIR".
    if( !drive.toUpperCase().endsWith( DICOM_DIR ) )
    {
      if( !drive.endsWith( File.separator ) )
      {
        drive = drive + File.separator;
      }
      drive += DICOM_DIR;
    }
    // The disc's own spelling of the name is taken, as file names may be case-sensitive.
    File folder = new File( drive ).getParentFile();
    String[] names = folder == null ? null : folder.list();
    for( int i = 0; names != null && i < names.length; i++ )
    {
      if( names[i].equalsIgnoreCase( DICOM_DIR ) )
      {
        drive = new File( folder, names[i] ).getPath();
      }
    }

    // The new path is assigned before isOK() because isOK() tests the field; on failure the
    // previous path is restored and the panel is not refreshed.
    mDriveLetter = drive;
    if( isOK() )
    {
      refreshPanel();
    }
    else
    {
      mDriveLetter = previousDrive;
    }
  } // end setDrive()

  public boolean isOK()
  {
    boolean ok = false;
    // A path is usable only if non-empty and it exists on disk, so an empty drive or missing
    // DICOMDIR leaves the dialog not OK.
    if( mDriveLetter != null && mDriveLetter.length() > 0 && (new File( mDriveLetter )).exists() )
    {
      ok = true;
    }
    return ok;
  } // end isOK()

  /**
     * @return drivepath
     */
  public String getDrive()
  {
    return mDriveLetter;
  } // end getDrive()

  public void closeDialog()
  {
    // make sure to close it
    mDriveLetter = null;
    super.closeDialog();
  } // end closeDialog()

  public boolean getAutoClose()
  {
    return OVPreferences.getAutoCloseOnCDImport();
  }

  public void setAutoClose( boolean autoClose )
  {
    OVPreferences.setAutoCloseOnCDImport( autoClose );
  }

  private void excludeQueries()
  {
    // An empty exclude list leaves the filter options untouched.
    TreeSet list = OVPreferences.getQueryCDExcludeList();
    if( list.size() > 0 )
    {
      String[] stringArray = new String[list.size()];
      int count = 0;
      for( Iterator i = list.iterator(); i.hasNext(); )
      {
        // The list must hold only DicomElementTag entries; any other type fails the cast.
        stringArray[count] = ((DicomElementTag)i.next()).toBracesString();
        count++;
      }
      mInboxView.excludeFilterOptions( stringArray );
    }
  }

} // end public class QueryCDDialog
