package com.dranora.ortho.trauma.screws;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.ScrewType;
import com.dranora.gui.propertiesdialog.ItemPropertiesItem;
import com.dranora.gui.propertiesdialog.types.ScrewTypePropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.Geometry;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * Properties class for screw definition info
 * 
 */
public class ScrewSpec extends ItemPropertiesItem {

    // ResourceBundle specific to the screws package
    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getBundle("com.dranora.ortho.trauma.screws.ResBundle");

    // Key in the resource bundle for the info pane label to describe screws
    private static final String SCREW_KEY = "Screw_Name";

    //The diameter of the screw
    protected float mDiameter;

    //The length of the screw
    protected float mLength;

    //Type of the screw
    protected transient ScrewType tType;

    // Available screw types in this model
    protected transient ScrewType[] tAvailableType;

    // Protrusion beyond the bone
    private double mProtrusion;

    //Angle relative to vertical
    protected double mMLAngle;

    //Angle relative to vertical
    protected double mAPAngle;

    /*******************
     *   public methods   
     ********************/

    /**
     * Create a properties object for a specific type of screw. These are
     * used to instantiate new screw properties without needing to load
     * properties files.
     * @param type The specific type of this screw
     * @param availableTypes The screw types available for this screw
     */
    public ScrewSpec(ScrewType type, ScrewType[] availableTypes) {
        // These are kept only until initialiseProperties copies them into the property entries.
        tType = type;
        tAvailableType = availableTypes;
    }

    /**
     * Create a properties object for a specific template. This is used when
     * the properties object is loaded from the files
     */
    public ScrewSpec() {
        super();
    }

    /**
     * Creates the properties object for this screw.
     */
    protected void setupProperties() {
        setProperties(new ScrewProperties(getKeyName(),
                mResBundle.getString(getKeyName()), 0));
    }

    /**
     * Initialise the properties for this object: the available types, the
     * type and the insertion order.
     */
    protected void initialiseProperties() {
        // Initialise the available types before we assign the type, otherwise 
        //the default type might not be available
        if (tAvailableType != null) {
            // The list of available types has to be set before the type itself, or the default
            // type might be rejected as unavailable.
            getProperties().setEntry(ScrewProperties.ENTRY_KEY_TYPE, tAvailableType, false);
        }
        if (tType != null) {
            // Both entries use false here, while setType and setInsertionOrder pass true.
            getProperties().setEntry(ScrewProperties.ENTRY_KEY_TYPE, tType, false);
        }

        // Initialise the insertion order
        getProperties().setEntry(ScrewProperties.ENTRY_KEY_INSERTION,
                ScrewProperties.UNSPECIFIED_ORDER + "", false);
        // The screw entries are set before the parent's initialisation runs.
        super.initialiseProperties();
    }

    /**
     * Returns a more specific reference to the properties belonging to this
     * screw.
     * @return The <CODE>ScrewProperties</CODE> for this screw
     */
    final public ScrewProperties getScrewProperties() {
        return (ScrewProperties) getProperties();
    }

    /**
     * Takes a change in an object with Properties and changes this class in
     * line with those changes.
     * As we don't yet support changing screw properties, this method currently
     * does nothing
     * @param o The object which has change (ie the properties)
     * @param arg The additional change data
     */
    public void updateFromProperties(Observable o, Object arg) {
    }

    /**
     * Method to return the keyname of the prosthesis family to look up text 
     * for the UI.
     */
    public String getKeyName() {
        return SCREW_KEY;
    }

    /**
     * Return the insertion order for this screw.
     */
    public String getInsertionOrder() {
        // The value is "0" until set, because initialiseProperties stores UNSPECIFIED_ORDER as a
        // string.
        return StringPropertyType.getValue(getProperties(), ScrewProperties.ENTRY_KEY_INSERTION);
    }

    /**
     * Set the insertion order for this screw.
     */
    public void setInsertionOrder(String insertionOrder) {
        getProperties().setEntry(ScrewProperties.ENTRY_KEY_INSERTION, insertionOrder, true);
    }

    /**
     * Set the diameter of this screw
     * @param diam Diameter in mm
     */
    public void setDiameter(float diam) {
        mDiameter = diam;
    }

    /**
     * Set the length of this screw
     * @param length Length in mm
     */
    public void setLength(float length) {
        mLength = length;
    }

    /**
     * Set the type of this screw
     * @param type
     */
    public void setType(ScrewType type) {
        getProperties().setEntry(ScrewProperties.ENTRY_KEY_TYPE, type, true);
    }

    /**
     * Returns the diameter of the screw in mm
     */
    public float getDiameter() {
        return mDiameter;
    }
    /**
     * Returns the length of the screw in mm
     */
    public float getLength() {
        return mLength;
    }
    /**
     * Returns the type of the screw
     */
    public ScrewType getType() {
        // The type is read from the properties, not from the tType field, so setType changes what
        // this returns.
        return ScrewTypePropertyType.getValue(getProperties(), ScrewProperties.ENTRY_KEY_TYPE);
    }

    public String toString() {
        return "<Screw " + getType() + ", D=" + getDiameter() + ", L=" + getLength() + ">";
    }

    public void setHeadProtrusion(double protrusion) {
        mProtrusion = protrusion;
    }

    /**
     * Returns the amount by which the screw protrudes beyond the planned
     * point of placement. Negative values mean that it falls short; positive
     * values mean that it goes too far.
     * @return The amount of protrusion in mm
     */
    final public double getHeadProtrusion() {
        return mProtrusion;
    }

    public double getMLAngle() {
        return mMLAngle;
    }

    public double getAPAngle() {
        return mAPAngle;
    }

    /*
     * Set the current AP angle of this screw, in radians.
     * @param angle in radians
     * @param maxAPAngle - the max freedom of angulation in degrees out of image plane
     */
    public void setAPAngle(double angle, float maxAPAngle) {
        // The limit is given in degrees and converted to radians; the angle argument is already in
        // radians.
        double holeFreedom = Math.toRadians(maxAPAngle);
        // A locking screw cannot be angled, so its range becomes zero and any angle is limited to
        // zero. Example: with a 10 degree limit, a non-locking screw keeps angles within about
        // ±0.1745 radians.
        if (getType().isLocking()) {
            holeFreedom = 0.0;
        }
        double limitedAngle = Geometry.limitAngle(angle, -holeFreedom, holeFreedom);
        mAPAngle = limitedAngle;
    }

    /*
     * Set the current ML angle of this screw, in radians.
     * @param angle in radians
     * @param maxMLAngle - the max freedom of angulation in degrees out of image plane
     */
    public void setMLAngle(double angle, float maxMLAngle) {
        // Same rule as setAPAngle: the limit is in degrees, and a locking screw is held at zero.
        double holeFreedom = Math.toRadians(maxMLAngle);
        if (getType().isLocking()) {
            holeFreedom = 0.0;
        }
        double limitedAngle = Geometry.limitAngle(angle, -holeFreedom, holeFreedom);
        mMLAngle = limitedAngle;
    }

    /**
     * Saves the instance of this object to the ObjectArchiveStream
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Uses the same archive ID, 6010060, as ScrewProsthesisSpec.
        save.writeComplexObject(this, 6010060);
    }

    /**
     * Writes the data for this object to the ObjectArchiveStream
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {

        // Save screw instance data.
        save.writeFloat(mDiameter, 6010061);
        // Each value is tagged with its own ID, and restoreObjectArchiveData matches on the same
        // IDs, so the two methods must be changed together.
        save.writeFloat(mLength, 6010062);
        save.writeDouble(mProtrusion, 6010083);
        save.writeDouble(mMLAngle, 6010084);
        save.writeDouble(mAPAngle, 6010085);

        // The parent's data is written after the screw values.
        super.saveObjectArchiveData(save);
    }

    public void restoreToAction(Object o) {
    }

    /**
     * Restores the data for an object of this class from the ObjectRestoreStream
     * 
     * @throws OptionalDataException
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException,
            ClassNotFoundException, IOException {
        restore.readComplexObject(this);
    }

    /**
     * Restores the data for an object of this class from the ObjectRestoreStream
     * 
     * @throws OptionalDataException
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
            ClassNotFoundException, IOException {

        // Tags are matched one at a time, so their order in the archive does not matter here; any
        // unknown tag is passed to the parent class.
        switch (restore.getClassID()) {
            case 6010061:
                mDiameter = restore.readFloat();
                break;
            case 6010062:
                mLength = restore.readFloat();
                break;
            case 6010083:
                mProtrusion = restore.readDouble();
                break;
            case 6010084:
                mMLAngle = restore.readDouble();
                break;
            case 6010085:
                mAPAngle = restore.readDouble();
                break;
            default:
                super.restoreObjectArchiveData(restore);
        }
    }

}
