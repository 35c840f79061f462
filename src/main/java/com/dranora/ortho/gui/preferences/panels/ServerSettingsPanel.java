/*
 * Shows editable addresses for the HTTP and NFS services and a web PACS viewer, adding each row
 * only when RemoteServices or OVFeatureManager reports that service. The HTTP and NFS fields are
 * loaded from RemoteServices and are passed back only when isPanelOK runs. The web PACS address is
 * written to EditPrefsControl through a key-driven field updater. isPanelOK checks each present
 * service, shows one error dialog per failure and returns false if any check failed.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ServerSettingsPanel extends InternalPrefsPanel
{
    private static final OVResourceBundle mResBundle =
	OVResourceBundle.getBundle( "com.dranora.ortho.gui.preferences.panels.ResBundle" );
    /**
     * Id that the web PACS key adapter passes and the updater checks.
     */
    private static final int WEB_PACS_ADDRESS_FIELD = 1;

    private JTextField mServerAddressNFS = new JTextField();
    private JTextField mServerAddressHTTP = new JTextField();
    private JTextField mWebPACSAddress = new JTextField();


    public ServerSettingsPanel( EditPrefsControl editPrefsControl )
    {
        super( mResBundle.getString( "Settings_Server" ),
               mResBundle.getString( "Settings_Server_Tooltip" ),
               editPrefsControl );

        initComponents();
    }


    public void becomingVisible()
    {

    }

    /**
     * All checks run even after a failure, so one call can show several error dialogs. The HTTP
     * and NFS texts are passed on even when empty, whereas an empty web PACS address skips its
     * connection test.
     */
    public boolean isPanelOK()
    {
       boolean ok = true;

       if( RemoteServices.hasHttpService() )
       {
           if ( mServerAddressHTTP.getText() != null )
           {
               // The setter's boolean result is the check: false is treated as failure and
               // reported with the entered address.
               if ( !RemoteServices.setSavedHttpServer( mServerAddressHTTP.getText() ) )
               {
                   OVDialogs.showMessageDialog( this,
                                                 mResBundle.getString( "Can_t_find_http_server",
                                                                      new Object[] { mServerAddressHTTP.getText() } ),
                                                 JOptionPane.ERROR_MESSAGE );
                   ok = false;
               }
           }
       }
       if( RemoteServices.hasNfsService() )
       {
           if ( mServerAddressNFS.getText() != null )
           {
               if ( !RemoteServices.setSavedNfsServer( mServerAddressNFS.getText() ) )
               {
                   OVDialogs.showMessageDialog( this,
                                                 mResBundle.getString( "Can_t_find_nfs_server",
                                                                      new Object[] { mServerAddressNFS.getText() } ),
                                                 JOptionPane.ERROR_MESSAGE );

                   ok = false;
               }
           }
       }


       if( OVFeatureManager.hasWebPACSViewer() )
       {
           if(  mWebPACSAddress.getText() != null
                && mWebPACSAddress.getText().length() >  0 )
            {
                // The error message names the viewer and the address that failed the test.
                if ( !RemoteServices.testHttpConnection( mWebPACSAddress.getText() ) )
                {
                    OVDialogs.showMessageDialog( this,
                                                 mResBundle.getString( "Can_t_find_webpacs_server",
                                                                      new Object[] { OVFeatureManager.getWebPACSViewerName(), mWebPACSAddress.getText() } ),
                                                 JOptionPane.ERROR_MESSAGE );

                    ok = false;
                }
            }

       }
      return ok;
    }



    /**
     * mEnablePanel becomes true only when at least one of the three rows is added; with none of
     * the services it keeps its inherited value.
     */
    private void initComponents()
    {
       if( RemoteServices.hasHttpService() )
        {
            mEnablePanel = true;

            mServerAddressHTTP.setText( RemoteServices.getSavedHttpServer() );
            mServerAddressHTTP.setToolTipText( mResBundle.getString( "Enter_http_DranoRa" ) );
            mServerAddressHTTP.setCursor( new Cursor( Cursor.TEXT_CURSOR ) );



            addItem( mResBundle.getString(  "DranoRa_HTTP_Server_" ), mServerAddressHTTP , true );
        }

       if( RemoteServices.hasNfsService() )
       {
            mEnablePanel = true;

            mServerAddressNFS.setText( RemoteServices.getSavedNfsServer() );
            mServerAddressNFS.setToolTipText( mResBundle.getString( "Enter_nfs_DranoRa" ) );
            mServerAddressNFS.setCursor( new Cursor( Cursor.TEXT_CURSOR ) );

            addItem( mResBundle.getString(  "DranoRa_NFS_Server_" ), mServerAddressNFS , true );
        }



       if( OVFeatureManager.hasWebPACSViewer() )
       {
            mEnablePanel = true;

            FieldUpdater updater = new WebPACSAddressPrefUpdater();

           mWebPACSAddress.setText( mEditPrefsControl.getWebPACSServer() );
           mWebPACSAddress.setToolTipText( mResBundle.getString( "Web_PACS_Label_ToolTip",
                                                                 new Object[] { OVFeatureManager.getWebPACSViewerName() } ) );
           mWebPACSAddress.setCursor( new Cursor( Cursor.TEXT_CURSOR ) );

           // Edits reach preferences through the updater below, keyed by WEB_PACS_ADDRESS_FIELD;
           // the HTTP and NFS fields have no such listener.
           mWebPACSAddress.addKeyListener( new StringFieldAdapter( WEB_PACS_ADDRESS_FIELD, updater, this ) );

           addItem( mResBundle.getString(  "Web_PACS_Label", new Object[] { OVFeatureManager.getWebPACSViewerName() } ), mWebPACSAddress , true );

       }

    }

    /**
     * Stores the web PACS address under WEB_PACS_ADDRESS_FIELD; any other id throws.
     */
    private class WebPACSAddressPrefUpdater implements FieldUpdater
    {
        public void updateField( int id, String newVal )
        {
            switch( id )
            {
                case WEB_PACS_ADDRESS_FIELD:

                    mEditPrefsControl.setWebPACSServer( newVal );
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected field id: " + id + " with value: " + newVal );
            }
        }
    }


}
