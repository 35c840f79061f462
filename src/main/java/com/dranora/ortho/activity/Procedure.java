/*
 * Procedure is the abstract base for a selectable surgical procedure. It holds a name, display
 * name, tooltip and left and right icon sets loaded from resource bundles, and subclasses state
 * which procedure type, body areas, life stages and panel IDs they apply to. Each applicability
 * check passes through isActive, so an inactive procedure matches nothing. getPriority packs these
 * answers into a sort-key string that is built once and cached for compareTo. Each icon getter
 * falls back along a chain that ends at DEFAULTICON, and NOT_SET is an inactive sentinel that
 * matches nothing.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.resources.ResourceLoader;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.ResourceBundle;

import javax.swing.Icon;

public abstract class Procedure implements Comparable, DranoRaArchivable {
    
    /**
     * Static initializers run in textual order, so both bundles must stay declared above
     * DEFAULTICON and NOT_SET, which read from them while the class loads.
     */
    private static final ResourceBundle mImgBundle = ResourceBundle.getBundle( "com.dranora.ortho.activity.ResImages" );
    private static final ResourceBundle mResBundle = ResourceBundle.getBundle( "com.dranora.ortho.activity.ResBundle" );
    
    /**
     * Last fallback of getUnselectedIcon; getIcon returns null when the resource is missing, so
     * this can be null and icon getters can still return null.
     */
    private static Icon DEFAULTICON = getIcon( mImgBundle.getString( "Default" ));
    /**
     * Sentinel built with the no-argument constructor: it has no icons, empty applicability arrays
     * and isActive false, and only its name comes from the bundle.
     */
    public static final Procedure NOT_SET = new NotSetProcedure( mResBundle.getString( "Not_Set" ));
    
    /*
     * Priority Codes -- JointReplacement
     */
    private static final String LEG_GROUP = "L";
    /**
     * Group letters sort by character code: "L" (76) < "a" (97) < "t" (116) < "z" (122), so within
     * one type leg entries come before arm, trunk and general ones.
     */
    private static final String ARM_GROUP = "a";
    private static final String TRUNK_GROUP = "t";
    private static final String GEN_GROUP = "z";
    protected static final String TYPE_JOINT_REPLACEMENT = "P";               //the base implied for joint replacement
    
    /*
     * Priority Codes -- Osteotomy
     */
    protected static final String TYPE_OSTEOTOMY = "Q";
    
    /*
     * Priority Codes -- Trauma (general screws, plates, IM nails, Extern Fixation)
     */
    protected static final String TYPE_SCREW = "R";
    /**
     * Type letters P to U order types inside getPriority's key: joint replacement, osteotomy,
     * screw, general plate, nail, then periarticular plate.
     */
    protected static final String TYPE_GENERAL_PLATE = "S";
    protected static final String TYPE_NAIL = "T";
    protected static final String TYPE_PERIARTICULAR_PLATE = "U";
    
    /**
     * One digit per body area within a group, with lower digits sorting first; in the shown code
     * HIGHER is used only for the cervical spine.
     */
    private static final String HIGHEST = "0";
    private static final String HIGHER = "1";
    private static final String HIGH = "2";
    private static final String MIDDLE = "3";
    private static final String LOW = "4";
    private static final String LOWER = "5";
    private static final String LOWEST = "6";
    
    /**
     * Untranslated name from the constructor; returned by getI18NName and matched by
     * isUnicompartmental.
     */
    private String mProcedureType;
    
    private String mDisplayName;
    private String mToolTip;
    
    /**
     * Left and right icon sets; the bilateral constructor loads the same four names into both.
     */
    private Icon mUnselectedLeftIcon;
    private Icon mSelectedLeftIcon;
    private Icon mRolloverLeftIcon;
    private Icon mDisabledLeftIcon;
    private Icon mUnselectedRightIcon;
    private Icon mSelectedRightIcon;
    private Icon mRolloverRightIcon;
    private Icon mDisabledRightIcon;
    
    /**
     * Cache filled by the first getPriority call and never reset, so it keeps whatever the
     * subclass hooks answered at that moment.
     */
    private transient String mPriorityCode;
    
    /**
     * Copy Constructor
     */
    protected Procedure(final Procedure proc) {
        // Icon references are shared, not reloaded; mPriorityCode is not copied, so the copy
        // builds its own key.
        mProcedureType = proc.mProcedureType;
        mDisplayName = proc.mDisplayName;
        mToolTip = proc.mToolTip;
        
        mUnselectedLeftIcon = proc.mUnselectedLeftIcon;
        mSelectedLeftIcon = proc.mSelectedLeftIcon;
        mRolloverLeftIcon = proc.mRolloverLeftIcon;
        mDisabledLeftIcon = proc.mDisabledLeftIcon;
        mUnselectedRightIcon = proc.mUnselectedRightIcon;
        mSelectedRightIcon = proc.mSelectedRightIcon;
        mRolloverRightIcon = proc.mRolloverRightIcon;
        mDisabledRightIcon = proc.mDisabledRightIcon;
    }
    
    /**
     * Bilateral form: passes the same four icon names for both the left and the right set.
     */
    protected Procedure(final String name, final String displayName, final String toolTip, final String bilatunselectedIcon, final String bilatselectedIcon, final String bilatrolloverIcon, final String bilatdisabledIcon) {
        this(name, displayName, toolTip, bilatunselectedIcon, bilatselectedIcon, bilatrolloverIcon, bilatdisabledIcon, bilatunselectedIcon, bilatselectedIcon, bilatrolloverIcon, bilatdisabledIcon);
    }
    
    /**
     * Loads all eight icons at construction time; a null or unknown name leaves that slot null,
     * and the getters then fall back.
     */
    protected Procedure(final String name, final String displayName, final String toolTip, final String leftunselectedIcon, final String leftselectedIcon, final String leftrolloverIcon, final String leftdisabledIcon, final String rightunselectedIcon, final String rightselectedIcon, final String rightrolloverIcon, final String rightdisabledIcon) {
        mProcedureType = name;
        mDisplayName = displayName;
        mToolTip = toolTip;
        
        mUnselectedLeftIcon = getIcon( leftunselectedIcon );
        mSelectedLeftIcon = getIcon( leftselectedIcon );
        mRolloverLeftIcon = getIcon( leftrolloverIcon );
        mDisabledLeftIcon = getIcon( leftdisabledIcon );
        mUnselectedRightIcon = getIcon( rightunselectedIcon );
        mSelectedRightIcon = getIcon( rightselectedIcon );
        mRolloverRightIcon = getIcon( rightrolloverIcon );
        mDisabledRightIcon = getIcon( rightdisabledIcon );
    }
    
    /**
     * Leaves every field null; NotSetProcedure relies on it and overrides getI18NName because
     * mProcedureType stays null here.
     */
    public Procedure() {
    }
    
    public abstract ProcedureType getAppropriateProcedureType();
    
    public abstract BodyArea[] getAppropriateBodyAreas();
    
    public abstract LifeStage[] getAppropriateLifeStages();
    
    public abstract int[] getAppropriateOVStages();
    
    public ProcedureLaterality getDefaultLaterality() {
        return ProcedureLaterality.NOT_SET;
    }
    
    /**
     * The nail subclasses override this with 1.
     */
    public int getDefaultXrayProjection() {
        return 0;
    }
    
    /**
     * should the procedure is active?
     */
    public boolean isActive() {
        // Gate for all the is*Appropriate checks; overriding it to false makes the procedure match
        // nothing.
        return true;
    }
    
    /**
     * Return a localized version of the name.
     */
    public String toLocaleString() {
        return mDisplayName;
    }
    
    public String getToolTip() {
        return mToolTip;
    }
    
    /**
     * Returns the i18n-ized String for a procedure.
     */
    public String getI18NName() {
        return mProcedureType;
    }
    
    public boolean isUnicompartmental() {
        // Returns false when the name is null, as with the no-argument constructor.
        return mProcedureType != null && mProcedureType.equals( Product.PARTIAL_KNEE_REPLACEMENT );
    }
    
    /**
     * Goes through getI18NName so subclass overrides, such as the sentinel's name, show up.
     */
    public String toString() {
        return getI18NName();
    }
    
    /**
     * get unselected Icon
     *
     * @param laterality ProcedureLaterality
     * @return Icon
     */
    public Icon getUnselectedIcon(final ProcedureLaterality laterality) {
        // Central laterality uses the left set; a laterality that is neither left, right nor
        // central, or an empty slot, gives DEFAULTICON.
        Icon image = null;
        
        if (laterality.isLeft() || laterality.isCentral()) {
            image = mUnselectedLeftIcon;
        } else if (laterality.isRight()) {
            image = mUnselectedRightIcon;
        }
        
        if (image == null) {
            image = DEFAULTICON;
        }
        
        return image;
    }
    
    public Icon getSelectedIcon(final ProcedureLaterality laterality) {
        Icon image = null;
        
        if (laterality.isLeft() || laterality.isCentral()) {
            image = mSelectedLeftIcon;
        } else if (laterality.isRight()) {
            image = mSelectedRightIcon;
        }
        
        // Falls back to the unselected icon, which in turn falls back to DEFAULTICON.
        if (image == null) {
            image = getUnselectedIcon(laterality);
        }
        
        return image;
    }
    
    public Icon getUnselectedRolloverIcon(final ProcedureLaterality laterality) {
        Icon image = null;
        
        if (laterality.isLeft() || laterality.isCentral()) {
            image = mRolloverLeftIcon;
        } else if (laterality.isRight()) {
            image = mRolloverRightIcon;
        }
        
        // Three-step chain: rollover, then selected, then unselected, then DEFAULTICON.
        if (image == null) {
            image = getSelectedIcon(laterality);
        }
        
        return image;
    }
    
    public Icon getUnselectedDisabledIcon(final ProcedureLaterality laterality) {
        Icon image = null;
        
        if (laterality.isLeft() || laterality.isCentral()) {
            image = mDisabledLeftIcon;
        } else if (laterality.isRight()) {
            image = mDisabledRightIcon;
        }
        
        // Skips the selected icon and falls straight back to the unselected one.
        if (image == null) {
            image = getUnselectedIcon(laterality);
        }
        
        return image;
    }
    
    public boolean equalsI18NName(final Object procedureName) {
        final String thisProcedure = getI18NName();
        
        // Uses String.equals, so only a String with the same text matches; a null name never
        // matches.
        if (thisProcedure != null && thisProcedure.equals(procedureName)) {
            return true;
        }
        
        return false;
    }
    
    public int compareTo(final Object object) {
        // A non-Procedure argument throws ClassCastException; ordering is plain lexicographic
        // comparison of the priority keys.
        final Procedure proc = (Procedure) object;
        
        return getPriority().compareTo(proc.getPriority());
    }
    
    /**
     * Key layout: trauma flag, type letter, group letter, age digit, order digit, name, ": ".
     * Example: an active trauma nail whose only area is THIGH and only stage is ADULT gives
     * "T"+"T"+"L"+"9"+"2"+name+": ". An inactive procedure fails every check and gives
     * "EPz03"+name+": ".
     */
    public String getPriority() {
        if (mPriorityCode == null) {
            String procedureTypeCode;
            
            // The first true hook wins, so a subclass answering true to several gets the earliest
            // listed type.
            if (isScrew()) {
                procedureTypeCode = TYPE_SCREW;       //Screw
            } else if (isOsteotomy()) {
                procedureTypeCode = TYPE_OSTEOTOMY;       //Osteotomy
            } else if (isGeneralPlate()) {
                procedureTypeCode = TYPE_GENERAL_PLATE;       //General Plate
            } else if (isPeriPlate()) {
                procedureTypeCode = TYPE_PERIARTICULAR_PLATE;       //Periarticular Plate
            } else if (isNail()) {
                procedureTypeCode = TYPE_NAIL;       //Nail
            } else {
                procedureTypeCode = TYPE_JOINT_REPLACEMENT;       //Joint Replacement
            }
            
            String limbCode;
            String orderCode;
            
            //NOTE: To keep a more streamlined list for easy identification, keeping each list down to a maximum of 7
            if (isBodyAreaAppropriate(BodyArea.HIP)) {
                limbCode = LEG_GROUP;
                orderCode = HIGHEST;
            } else if (isBodyAreaAppropriate(BodyArea.THIGH)) {
                limbCode = LEG_GROUP;
                orderCode = HIGH;
            } else if (isBodyAreaAppropriate(BodyArea.KNEE)) {
                limbCode = LEG_GROUP;
                orderCode = MIDDLE;
            } else if (isBodyAreaAppropriate(BodyArea.LOWER_LEG)) {
                limbCode = LEG_GROUP;
                orderCode = LOW;
            } else if (isBodyAreaAppropriate(BodyArea.ANKLE)) {
                limbCode = LEG_GROUP;
                orderCode = LOWER;
            } else if (isBodyAreaAppropriate(BodyArea.FEET)) {
                limbCode = LEG_GROUP;
                orderCode = LOWEST;
            } else if (isBodyAreaAppropriate(BodyArea.SHOULDER)) {
                limbCode = ARM_GROUP;
                orderCode = HIGHEST;
            } else if (isBodyAreaAppropriate(BodyArea.UPPER_ARM)) {
                limbCode = ARM_GROUP;
                orderCode = HIGH;
            } else if (isBodyAreaAppropriate(BodyArea.ELBOW)) {
                limbCode = ARM_GROUP;
                orderCode = MIDDLE;
            } else if (isBodyAreaAppropriate(BodyArea.LOWER_ARM)) {
                limbCode = ARM_GROUP;
                orderCode = LOW;
            } else if (isBodyAreaAppropriate(BodyArea.WRIST)) {
                limbCode = ARM_GROUP;
                orderCode = LOWER;
            } else if (isBodyAreaAppropriate(BodyArea.HANDS)) {
                limbCode = ARM_GROUP;
                orderCode = LOWEST;
            } else if (isBodyAreaAppropriate(BodyArea.SKULL_FACIAL)) {
                limbCode = TRUNK_GROUP;
                orderCode = HIGHEST;
            } else if (isBodyAreaAppropriate(BodyArea.SPINE_CERVICAL)) {
                limbCode = TRUNK_GROUP;
                orderCode = HIGHER;
            } else if (isBodyAreaAppropriate(BodyArea.SHOULDER_GIRDLE)) {
                limbCode = TRUNK_GROUP;
                orderCode = HIGH;
            } else if (isBodyAreaAppropriate(BodyArea.SPINE_THORACIC)) {
                limbCode = TRUNK_GROUP;
                orderCode = MIDDLE;
            } else if (isBodyAreaAppropriate(BodyArea.SPINE_LUMBAR)) {
                limbCode = TRUNK_GROUP;
                orderCode = LOW;
            } else if (isBodyAreaAppropriate(BodyArea.PELVIS)) {
                limbCode = TRUNK_GROUP;
                orderCode = LOWER;
            } else {
                limbCode = GEN_GROUP;
                orderCode = MIDDLE;
            }
            
            String ageCode;
            
            // Age digits sort "0" < "2" < "5" < "9", so within a group adult procedures come after
            // child, infant and unmatched ones.
            if (isLifeStageAppropriate(LifeStage.ADULT)) {
                ageCode = "9";
            } else if (isLifeStageAppropriate(LifeStage.CHILD)) {
                ageCode = "5";
            } else if (isLifeStageAppropriate(LifeStage.INFANT)) {
                ageCode = "2";
            } else {
                ageCode = "0";
            }
            
            final StringBuffer buff = new StringBuffer();
            // "E" (69) sorts before "T" (84), so non-trauma entries list first; a type of ALL also
            // counts as trauma here.
            buff.append(isProcedureTypeAppropriate(ProcedureType.TRAUMA) ? "T" : "E").append(procedureTypeCode).append(limbCode).append(ageCode).append(orderCode).append(getI18NName()).append(": ");
            
            mPriorityCode = buff.toString();
        }
        
        return mPriorityCode;
    }
    
    /**
     * Type hooks default to false; each subclass overrides the one that applies, and if none does,
     * getPriority uses joint replacement.
     */
    protected boolean isScrew() {
        return false;
    }
    
    protected boolean isOsteotomy() {
        return false;
    }
    
    protected boolean isGeneralPlate() {
        return false;
    }
    
    protected boolean isPeriPlate() {
        return false;
    }
    
    protected boolean isNail() {
        return false;
    }
    
    public boolean isProcedureTypeAppropriate(final ProcedureType procedureType) {
        final ProcedureType type = getAppropriateProcedureType();
        
        // ALL on either side matches, but the result still depends on isActive.
        if (type == ProcedureType.ALL || procedureType == ProcedureType.ALL || type == procedureType) {
            return isActive();
        }
        
        return false;
    }
    
    public boolean isBodyAreaAppropriate(final BodyArea bodyArea) {
        final BodyArea[] areas = getAppropriateBodyAreas();
        
        // An empty array returns false; ALL in the array or as the argument matches any area.
        for (int i=0; i < areas.length; i++) {
            if ((areas[i] == BodyArea.ALL) || (bodyArea == BodyArea.ALL) || (areas[i] == bodyArea)) {
                return isActive();
            }
        }
        
        return false;
    }
    
    public boolean isLifeStageAppropriate(final LifeStage stage) {
        final LifeStage[] stages = getAppropriateLifeStages();
        
        for (int i=0; i < stages.length; i++) {
            if ((stages[i] == LifeStage.ALL) || (stage == LifeStage.ALL) || (stages[i] == stage)) {
                return isActive();
            }
        }
        
        return false;
    }
    
    /**
     * checks to see if the given panel is appropriate
     */
    public boolean isPanelAppropriate(final int panelID) {
        final int[] panels = getAppropriateOVStages();
        
        // Exact ID match only; unlike the other checks there is no ALL wildcard.
        for (int i=0; i < panels.length; i++) {
            if (panelID == panels[i]) {
                return isActive();
            }
        }
        
        return false;
    }
    
    public void saveObjectArchive(final ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Writes this object under ID 11000 and no data; the nail subclasses override this with
        // their own IDs.
        save.writePluginClassObject(this, 11000);
    }
    
    public void saveObjectArchiveData(final ObjectArchiveStream save) throws IOException, ClassNotFoundException {
    }
    
    /**
     * Final, so subclasses change restoring through restoreObjectArchiveData instead.
     */
    public final void restoreObjectArchive(final ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        restore.readComplexObject(this);
    }
    
    public void restoreObjectArchiveData(final ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        // The only case is default, so the data for every class ID is skipped and the state comes
        // from the constructors alone.
        switch (restore.getClassID()) {
            default:
                restore.skipObject();
        }
    }
    
    public void restoreToAction(final Object o) {
    }
    
    /**
     * get Icon.
     *
     */
    protected static Icon getIcon(final String name) {
        Icon image = null;
        
        if (name != null) {
            try {
                image = ResourceLoader.getResourceAsIcon(name);
                
                if (image == null) {
                    Log.reportError("Procedure.getIcon(): Can't find icon: " + name);
                }
            } catch (final IOException ex) {
                Log.reportException("Failed to read a icon resource:" + name, ex);
            }
        }
        
        return image;
    }
    
    /**
     * Inactive sentinel; with no icons loaded, its icon getters return DEFAULTICON for left, right
     * and central laterality.
     */
    private static class NotSetProcedure extends Procedure {
        
        /**
         * Kept separately because the no-argument super constructor leaves mProcedureType null.
         */
        private String mI18nName;
        
        private NotSetProcedure(final String i18nName) {
            mI18nName = i18nName;
        }
        
        /**
         * get I18NName
         */
        public String getI18NName() {
            return mI18nName;
        }
        
        public ProcedureType getAppropriateProcedureType() {
            return ProcedureType.NOT_SET;
        }
        
        public int[] getAppropriateOVStages() {
            return new int[0];
        }
        
        public BodyArea[] getAppropriateBodyAreas() {
            return new BodyArea[0];
        }
        
        public LifeStage[] getAppropriateLifeStages() {
            return new LifeStage[0];
        }
        
        public boolean isActive() {
            return false;
        }
    }
}
