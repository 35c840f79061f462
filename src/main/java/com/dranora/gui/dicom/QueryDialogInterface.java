package com.dranora.gui.dicom;

import java.awt.Rectangle;

/**
 * Each query dialog implements these hooks so the shared dialog can adapt placement, title, help,
 * data source and import behaviour.
 */
public interface QueryDialogInterface
{
  /**
     * get where the window should be located on the screen
     * 
     * @return location
     */
  public Rectangle getWindowLocation();

  /**
     * save where the window was opened
     */
  public void setWindowLocation();

  /**
     * title for the window
     * 
     * @return translated title
     */
  public String getWindowTitle();

  /**
     * @return help key for the window
     */
  public int getWindowHelpKey();

  /**
     * As the querydialog is opened based on which method is present and active
     * in the drop list, this method configures the DataSource accordingly.
     */
  public void setupDataSource();

  /**
     * @return boolean if the ImportButton should be shown
     */
  public boolean useImportButton();

  /**
     * @return boolean if the query filters should be provided
     */
  public boolean allowQueryParameters();

  /**
     * @return boolean if no query filters - warn pop up
     */
  public boolean warnIfNoQueryFilters();

  /**
     * @return boolean if GUI should allow importing or just returning
     */
  public boolean doImporting();

  /**
     * Just close down the dialog
     */
  public void closeDialog();

  /**
     * is allowed to close
     * 
     * @return true if the dialog closes automatically
     */
  public boolean getAutoClose();

  /**
   * Stores the auto-close choice; each implementation keeps its own persisted preference.
   */
  public void setAutoClose( boolean autoClose );
} // end public interface QueryDialogInterface
