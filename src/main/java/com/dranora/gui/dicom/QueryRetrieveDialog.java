package com.dranora.gui.dicom;

import com.dranora.dicomservices.DicomServiceUtils;
import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.help.HelpContext;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.TreeSet;

import ncase.dicom.DicomInBox;
import ncase.util.DataSource;
import ncase.util.NCaseUI;

/**
 * QueryRetrieveDialog
 * 
 * 
 * Configures the query/retrieve for a remote source
 */
public class QueryRetrieveDialog extends QueryDialog
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.dicom.ResBundle"); //$NON-NLS-1$

  /**
     * Constructs a QueryRetrieveDialog
     */
  public QueryRetrieveDialog()
  {
    super( HelpContext.QUERY_RETRIEVE );
  }

  /**
     * get where the window should be located on the screen
     * 
     * @return location
     */
  public Rectangle getWindowLocation()
  {
    return OVPreferences.getQueryWindow();
  } // end getWindowLocation()

  /**
     * save where the window was opened
     */
  public void setWindowLocation()
  {
    Rectangle helpPos = new Rectangle( getX(), getY(), getWidth(), getHeight() );
    OVPreferences.setQueryWindow( helpPos );
  } // end setWindowLocation()

  /**
     * title for the window
     * 
     * @return translated title
     */
  public String getWindowTitle()
  {
    return mResBundle.getString( "query_dialog_title" ); //$NON-NLS-1$
  } // end getWindowTitle()

  public int getWindowHelpKey()
  {
    return 12000;
  } // end getWindowHelpKey()

  public void setupDataSource()
  {
    // Put the DICOM Query-Retrieve item into the DataSource (DICOM service)
    DataSource dataSource = DicomServiceUtils.setupQueryRetrieveDataSource( mResBundle
        .getString( "Remote_Dicom_Archive" ) ); //$NON-NLS-1$
    // force selection in order to have a valid query
    dataSource.selected = true;
    dataSource.search = true;
    setWildcardScheme( dataSource );

    dataSource.defaultQuery = 0; // No delay
    // The preference is multiplied by ten; a preference of 3 gives a refresh time of 30.
    dataSource.refreshTime = OVFeatureManager.getDicomQueryRefreshTime() * 10;

    excludeQueries();
    // create the query
    createQuery( dataSource );
  } // end setupDataSource()

  public boolean useImportButton()
  {
    return false; // no import button
  } // end useImportButton()

  public boolean allowQueryParameters()
  {
    return true;
  } // end allowQueryParameters()

  public boolean warnIfNoQueryFilters()
  {
    return true; // warn pop up
  } // end warnIfNoQueryFilters()

  public boolean doImporting()
  {
    boolean doImporting = true; // import OK
    // check for a running in-box service on the incoming port
    Thread thread = NCaseUI.getService( OVPreferences.getDicomIncomingLocalPort() );
    // When images are moved with C-MOVE to a running in-box on the incoming port, the in-box
    // receives them, so the dialog must not import them again.
    if( thread != null && thread instanceof DicomInBox && OVPreferences.getDicomQueryUseCMove() )
    {
      // the in-box receives the images - do not import
      doImporting = false;
    }
    return doImporting;
  } // end doImporting()

  /**
     * test if it can be used or not
     */
  public boolean isOK()
  {
    // All local and remote AE titles, address and ports must be set; a zero port or empty title
    // disables the dialog.
    boolean ok = OVPreferences.getDicomQueryLocalAETitle().length() > 0
        && OVPreferences.getDicomQueryLocalPort() > 0
        && OVPreferences.getDicomQueryRemoteAETitle().length() > 0
        && OVPreferences.getDicomQueryRemoteIP().length() > 0
        && OVPreferences.getDicomQueryRemotePort() > 0;
    return ok;
  } // end isOK()

  /**
     * whether the dialog closes automatically after retrieving
     */
  public boolean getAutoClose()
  {
    return OVPreferences.getAutoCloseOnRetrieve();
  }

  public void setAutoClose( boolean autoClose )
  {
    OVPreferences.setAutoCloseOnRetrieve( autoClose );
  }

  private void setWildcardScheme( DataSource ds )
  {
    int wildcardScheme = OVPreferences.getDicomQueryNameWildcarding();
    // Only schemes 1 to 4 pass through; any other stored value falls back to 0.
    switch( wildcardScheme )
    {
    case 1:
      ds.wildcardScheme = 1;
      break;

    case 2:
      ds.wildcardScheme = 2;
      break;

    case 3:
      ds.wildcardScheme = 3;
      break;

    case 4:
      ds.wildcardScheme = 4;
      break;

    default:
      ds.wildcardScheme = 0;
    } // end switch

  } // end setWildcardScheme()

  private void excludeQueries()
  {
    // Uses the remote query exclude list, distinct from the CD dialog's list.
    TreeSet list = OVPreferences.getQueryExcludeList();
    if( list.size() > 0 )
    {
      String[] stringArray = new String[list.size()];
      int count = 0;
      for( Iterator i = list.iterator(); i.hasNext(); )
      {
        stringArray[count] = ((DicomElementTag)i.next()).toBracesString();
        count++;
      }
      mInboxView.excludeFilterOptions( stringArray );
    }
  }
} // end public class QueryRetrieveDialog
