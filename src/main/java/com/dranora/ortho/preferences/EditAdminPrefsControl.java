package com.dranora.ortho.preferences;

import com.dranora.gui.OVDialogEditControl;

/**
 * This class implements OVDialogEditControl for handling user values held in the OVPreferences
 * object.  The logic required to set and get user values separately from the underlying
 * preferences object is required as these values are not passed direct to Prefs when the OVPreferences
 * Editor Dialog is in use.
 */

public class EditAdminPrefsControl implements OVDialogEditControl {
    
    /**
     * Administrator Preferences.
     */
    private byte[] mUserEncryptionKey;                  // user encryption and decryption key
    private boolean mInhibitCommit;                     // suppresses commits of image to directory
    private double mMarkerSize;                        // default (nominal) size of marker
    private double  mDefaultHipAPOversize;              // default magnification for hip antero posteror  plan templating
    private double  mDefaultHipMLOversize;              // default magnification for hip medial lateral plan templating
    private double  mDefaultKneeOversize;              // default magnification for knee plan template
    private double  mDefaultShoulderOversize;           // default magnification for shoulder plan templating
    private double  mDefaultUnspecifiedOversize;        // default magnification for unspecified plans
    private String mAdminPanelPwd;                // administration panel password
    private String mSmtpServer;                   // SMTP server
    private String mToAddress;                    // email to address
    private String mCcAddress;                    // email cc address
    private String mFromAddress;                  // email from address
    private String  mWebPACSServer;             // URL of WebPACS server

    /**
     * Constructor loads current values from the OVPreferences instance
     */
    public EditAdminPrefsControl(){

        // Fields are filled once here; later changes to OVPreferences are not seen until a new
        // control is built.
        getPreferences();
    }


    /**
     * Get the current value of the private instance variable representing the decryption key
     */

    public final byte[] getUserEncryptionKey() {                // user encryption and decryption key
        return mUserEncryptionKey;
    }

    /**
     * Check whether the encryption key is empty or equal to the default encryption key
     */

    public final boolean usesDefaultEncryption() {              // user encryption and decryption key

        // Comparison is done on Strings built with the platform default charset, so a key that
        // differs from the default only in bytes that decode the same would count as default; a
        // null key would throw here.
        String userKey = new String(getUserEncryptionKey());
        String defaultKey = new String(OVPreferences.getUserDefaultEncryptionKey());
        // An empty key is treated the same as the default key, so clearing the key in the editor
        // reports default encryption rather than "no encryption".
        if (userKey.length() == 0 || userKey.equals(defaultKey)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Get the current value of the private instance variable representing the inhibit image write transaction behaviour
     */
    public final boolean getInhibitCommit() {                               // suppresses commits of image to directory
        return mInhibitCommit;
    }

    /**
     * Get the  current nominal size for marker used by template.
     */
    public final double getDefaultMarkerSize() {
        return mMarkerSize;
    }

    /**
     * Get the  default AP magnification for hip anterior posterior plan templating
     */
    public final double getDefaultHipAPOversize() {
        return mDefaultHipAPOversize;
    }

    /**
     * Get the  default ML magnification for hip medial lateral plan templating
     */
    public final double getDefaultHipMLOversize() {
        return mDefaultHipMLOversize;
    }

    /**
     * Get the  default magnification for knee plan templating
     */
    public final double getDefaultKneeOversize() {
        return mDefaultKneeOversize;
    }

    /**
     * Get the  default magnification for shoulder plan templating
     */
    public final double getDefaultShoulderOversize() {
        return mDefaultShoulderOversize;
    }

    /**
     * Get the  default magnification for unspecified plan templating
     */
    public final double getDefaultUnspecifiedOversize() {
        return mDefaultUnspecifiedOversize;
    }

    /**
     * Get the current value of the private instance variable representing the administration panel password
     */
    public final String getAdminPanelPwd() {                // administration panel password
        return mAdminPanelPwd;
    }

    public final boolean usesAdminPanelPwd() {              // administration pannel password is in use

        // Throws if the password is null; an empty string is the only value meaning "no password".
        if (mAdminPanelPwd.equals("")) {
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Get the current value of the private instance variable representing the SMTP server address
     */
    public final String getSmtpServer() {                // SMTP server

        return mSmtpServer;
    }

    /**
     * Get the current value of the private instance variable representing the "to" email address
     */
    public final String getToAddress() {                // email to address

        return mToAddress;
    }

    /**
     * Get the current value of the private instance variable representing the "cc" address
     */
    public final String getCcAddress() {                // email cc address

        return mCcAddress;
    }

    /**
     * Get the current value of the private instance variable representing the "from" address
     */
    public final String getFromAddress() {                // email from address

        return mFromAddress;
    }

    /**
     * Get the current value of the private instance variable representing the web PACS server address
     */
    public final String getWebPACSServer() {                // WebPACS server address
        return mWebPACSServer;
    }

    /**
     * Set the current value of the private instance variable representing the decryption key
     * @param userEncryptionKey The new value of this object's encryption key
     */
    public final void setUserEncryptionKey(String userEncryptionKey) {                // user encryption and decryption key

        // Bytes come from the platform default charset, so the stored key for non-ASCII text can
        // differ between machines; a null argument throws.
        mUserEncryptionKey = userEncryptionKey.getBytes();
    }


    /**
     * Set the current value of the private instance variable representing the inhibit image write transaction behaviour
     * @param inhibitCommit The new value of this object's inhibit commit value
     */
    public final void setInhibitCommit(boolean inhibitCommit) {                               // suppresses commits of image to directory

        mInhibitCommit = inhibitCommit;
    }


    /**
     * Set the current value of the private instance variable representing the define marker size
     * @param marker The new value of this object's default marker size
     */
    public final void setDefaultMarkerSize(double marker) {

        mMarkerSize = marker;
    }

    /**
     * Set the current value of the private instance variable representing the define oversize value
     * @param osz The new value of this object's default hip ap oversize
     */
    public final void setDefaultHipAPOversize(double osz) {

        mDefaultHipAPOversize = osz;
    }

    /**
     * Set the current value of the private instance variable representing the define oversize value
     * @param osz The new value of this object's default hip ml oversize
     */
    public final void setDefaultHipMLOversize(double osz) {

        mDefaultHipMLOversize = osz;
    }

    /**
     * Set the current value of the private instance variable representing the define oversize value
     * @param osz The new value of this object's default knee oversize
     */
    public final void setDefaultKneeOversize(double osz) {

        mDefaultKneeOversize = osz;
    }

    /**
     * Set the current value of the private instance variable representing the define oversize value
     * @param osz The new value of this object's default shoulder oversize
     */
    public final void setDefaultShoulderOversize(double osz) {

        mDefaultShoulderOversize = osz;
    }

    /**
     * Set the current value of the private instance variable representing the define oversize value
     * @param osz The new value of this object's default unspecified  oversize
     */
    public final void setDefaultUnspecifiedOversize(double osz) {

        mDefaultUnspecifiedOversize = osz;
    }

    /**
     * Set the current value of the private instance variable representing the administration panel password
     * @param password the new value to be set as the admin panel password
     */
    public final void setAdminPanelPwd(String password) {   // administration panel password

        mAdminPanelPwd = password;
    }

    /**
     * Set the current value of the private instance variable representing the SMTP server address
     * @param smtpServer the new value to be set as the SMTP server
     */
    public final void setSmtpServer(String smtpServer) {   // SMTP server

        mSmtpServer = smtpServer;
    }

    /**
     * Set the current value of the private instance variable representing the "to" address for email communication
     * @param toAddress the new value to be set as the to email address
     */
    public final void setToAddress(String toAddress) {   // email to address

        mToAddress = toAddress;
    }
    /**
     * Set the current value of the private instance variable representing the "cc" address for email communication
     * @param ccAddress the new value to be set as the "cc" address
     */
    public final void setCcAddress(String ccAddress) {   // email cc address

        mCcAddress = ccAddress;
    }
    /**
     * Set the current value of the private instance variable representing the "from" address for email communication
     * @param fromAddress the new value to be set as the "from" address
     */
    public final void setFromAddress(String fromAddress) {   // email from address

        mFromAddress = fromAddress;
    }

    /**
     * Set the current value of the private instance variable representing the web PACS server address
     * @param webPACSServer the new value to be set as the WebPACS server address
     */
    public final void setWebPACSServer(String webPACSServer) {   // WebPACS Server address

        mWebPACSServer = webPACSServer;
    }

    /**
     * Save or apply the preference values currently held by this class to the main prefs object and
     * export them.
     *
     * @return true if a restart is required
     */

    public boolean save(){
        boolean res;
        // Always exports, so a save writes the whole preference set out, not just this control's
        // values.
        res = putPreferences(true);     // update main preferences object
        return res;
    }

    /**
     * Cancel outstanding changes; nothing needs undoing for this preference set
     * @return always false
     */

    public boolean cancel(){
        // Edits live only in this object's fields, so discarding them needs no action on
        // OVPreferences.
        return false;
    }

    /**
     * Implements method of EditContol interface always returns false as no changes to this preference set need restart
     *
     * @return true if a restart is required
     */

    public boolean checkRestart() {

        return false;
    }

    /**
     * Collect preference values and initialise this class from the OVPreferences instance
     */
    protected void getPreferences() {

        // Synchronise first so the editor starts from the latest stored values rather than a stale
        // in-memory copy.
        OVPreferences.synchronisePrefs();
        mUserEncryptionKey = OVPreferences.getUserEncryptionKey();
        mInhibitCommit = OVPreferences.getInhibitCommit();
        mMarkerSize = OVPreferences.getDefaultMarkerSize();
        mDefaultHipAPOversize = OVPreferences.getDefaultHipAPOversize();
        mDefaultHipMLOversize = OVPreferences.getDefaultHipMLOversize();
        mDefaultKneeOversize = OVPreferences.getDefaultKneeOversize();
        mDefaultShoulderOversize = OVPreferences.getDefaultShoulderOversize();
        mDefaultUnspecifiedOversize = OVPreferences.getDefaultUnspecifiedOversize();
        mAdminPanelPwd = OVPreferences.getAdminPanelPwd();
        mSmtpServer = OVPreferences.getSmtpServer();
        mToAddress = OVPreferences.getToAddress();
        mCcAddress = OVPreferences.getCcAddress();
        mFromAddress = OVPreferences.getFromAddress();
        mWebPACSServer = OVPreferences.getWebPACSAddress();
   }

    /**
     * Push stored preference values to the main OVPreferences object, optionally exporting them.
     *
     * @param savePrefs if true then export the preferences after setting the new values
     * @return true if a restart is required
     */
    protected boolean putPreferences(boolean savePrefs) {

        // The restart flag is taken before any values are pushed; checkRestart always returns
        // false, so save never asks for a restart from this control.
        boolean restart = checkRestart();

        // Every field is pushed, changed or not, so the editor overwrites any value altered in
        // OVPreferences since this control loaded its copy.
        OVPreferences.setUserEncryptionKey(mUserEncryptionKey);
        OVPreferences.setInhibitCommit(mInhibitCommit);
        OVPreferences.setDefaultMarkerSize(mMarkerSize);
        OVPreferences.setDefaultHipAPOversize(mDefaultHipAPOversize);
        OVPreferences.setDefaultHipMLOversize(mDefaultHipMLOversize);
        OVPreferences.setDefaultKneeOversize(mDefaultKneeOversize);
        OVPreferences.setDefaultShoulderOversize(mDefaultShoulderOversize);
        OVPreferences.setDefaultUnspecifiedOversize(mDefaultUnspecifiedOversize);
        OVPreferences.setAdminPanelPwd(mAdminPanelPwd);
        OVPreferences.setSmtpServer(mSmtpServer);
        OVPreferences.setToAddress(mToAddress);
        OVPreferences.setCcAddress(mCcAddress);
        OVPreferences.setFromAddress(mFromAddress);
        OVPreferences.setWebPACSAddress(mWebPACSServer);

        // Values are set in memory first and only written out on export; with savePrefs false they
        // remain unsaved until something else exports.
        if (savePrefs) {
            OVPreferences.exportPrefs();
        }

        return restart;
    }

}
