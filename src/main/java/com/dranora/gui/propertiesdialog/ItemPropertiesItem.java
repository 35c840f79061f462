package com.dranora.gui.propertiesdialog;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.manufacturer.ProsthesisProperties;
import com.dranora.ortho.manufacturer.TemplateProperties;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;
import com.dranora.ortho.trauma.TraumaProperties;
import com.dranora.ortho.trauma.screws.ScrewProperties;
import com.dranora.ortho.wizard.WizardProperties;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;
import java.util.Observer;

public abstract class ItemPropertiesItem implements Observer,
        DranoRaArchivable {

    private ItemProperties mItemProps = null;

    public ItemPropertiesItem() {
    }

    /**
     * Dispose and release all references.
     */
    public void dispose() {
        if (mItemProps != null) {
            mItemProps.dispose();
            mItemProps = null;
        }
    }

    /**
     * Returns the {@link ItemProperties}. If no properties are set up, they are
     * set before return.
     *
     * @return The {@link ItemProperties}.
     */
    public ItemProperties getProperties() {
        if (mItemProps == null) {
            // setupProperties() is expected to call setProperties(); if it leaves the field null,
            // initialisation is skipped and null is returned.
            setupProperties();
            if (mItemProps != null)
                initialiseProperties();
        }
        return mItemProps;
    }

    /**
     * Set a new properties object for this item. The observers of the old
     * properties (if they exist) are removed.
     *
     * @param properties
     *            the new properties
     */
    public void setProperties(ItemProperties properties) {
        if (mItemProps != null)
            mItemProps.deleteObservers();
        mItemProps = properties;
        // A null argument throws a NullPointerException here.
        mItemProps.addObserver(this);
    }

    // ------------------------------------------------------------------------
    // abstract methods

    /**
     * implement if there are any properties for this item
     */
    protected abstract void setupProperties();

    /**
     * Restore saved (or default) properties and update the properties
     */
    protected void initialiseProperties() {
        updateFromProperties();
    }

    // ------------------------------------------------------------------------
    // item properties handling methods

    /**
     * A groupItem will be notified if any of the items in the group is changing
     * inside the properties dialog If arg is null, then a change still occurred
     * (NOTIFICATION!) This can be replaced with updateFromProperties() per
     * subclass or not wanted at all
     */
    public void update(Observable o, final Object arg) {
        updateFromProperties(o, arg);
    }

    /**
     * Update this item from its properties
     */
    public void updateFromProperties() {
        updateFromProperties(null, null);
    }

    /**
     * implement this method if the item changes with the information in its
     * properties
     */
    public abstract void updateFromProperties(Observable o, Object arg);

    // ------------------------------------------------------------------------
    // DranoRaArchiv methods

    /**
     * Saves all object attributes to archive.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {
        if (mItemProps != null)
            mItemProps.saveObjectArchive(save);
    }

    /**
     * Restores all object attributes from archive.
     *
     * @throws ClassNotFoundException
     * @throws OptionalDataException
     * @throws IOException
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {

        boolean objRestore = false;

        switch (restore.getClassID()) {

            // Each tag selects the concrete properties class to create before its data is read.
            case PROPERTIES_TOOL_ARC:
                mItemProps = new ToolProperties();
                objRestore = true;
                break;
            case PROPERTIES_WIZARD_ARC:
                mItemProps = new WizardProperties();
                objRestore = true;
                break;
            case PROPERTIES_TEMPLATES_ARC:
                mItemProps = new TemplateProperties();
                objRestore = true;
                break;
            case PROPERTIES_TRAUMA_ARC:
                mItemProps = new TraumaProperties();
                objRestore = true;
                break;
            case PROPERTIES_SCREW_ARC:
                mItemProps = new ScrewProperties();
                objRestore = true;
                break;
            case PROPERTIES_PROSTHESIS_ARC:
                mItemProps = new ProsthesisProperties();
                objRestore = true;
                break;

            default:
                restore.skipObject();
                break;
        }

        if (objRestore) {
            // Defaults are applied before the archived values, so the stored values win; this runs
            // while mItemProps has not yet been restored.
            initialiseProperties();
            mItemProps.restoreObjectArchive(restore);
        }

    }

    /**
     * Is called at the end of the restore if the current action shall restore
     * its cached 'OverlayItem' instances to itself.
     */
    public void restoreToAction(Object action) {
        if (action instanceof DrawingEnvironment) {
            // The properties get this item as the action, so they can attach to it as a
            // DisplayListItem.
            if (mItemProps != null)
                mItemProps.restoreToAction(this);
        }
    }

    /**
     * If implemented this method should reset all properties to its default.
     */
    public void restoreProperties() {
        if (mItemProps != null) {
            mItemProps.restoreProperties();
            // Observers are notified even if restoring changed nothing.
            mItemProps.notifyObservers();
        }
    }
}
