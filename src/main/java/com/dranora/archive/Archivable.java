package com.dranora.archive;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * An interface for all classes whose state can be saved to, or restored from,
 * the DranoRa Object Archive format.
 */

public interface Archivable {
   /**
     * Saves the object to an archive.
     * @param save The object archive output stream to save the object to.
     */

   public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException;

   /**
     * Restores an object from an archive.
     * @param restore The object restore input stream to restore the object from.
     */

   public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException;

   /**
     * Saves additional object data to the archive.
     * @param save The object archive output stream to save the additional data using.
     */

   public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException;

   /**
     * Restores additional object data from the archive. This method should ignore any field
     * it does not know about by calling ObjectRestoreStream.skipObject().
     * @param restore The object restore input stream to restore the additional object data from.
     */

   public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException;

   /**
     * Converts a restored object into a new actionable object for scripting.
     * This is used when the restored object itself rather than the action
     * arguments contains the script information.
     * @param newAction A clone of the existing action, whose arguments persist the action
     * it's a clone of. Change the action's arguments inside this method to
     * provide the script.
     */

   public void restoreToAction(Object newAction);

   /** The class ID of the archive descriptor chunk.
     */
   public static final int ARC_DESCRIPTOR_ARC = 10;

   /**
    * Descriptor field IDs follow the descriptor chunk ID.
    * ArchiveDescriptor.restoreObjectArchiveData switches on these values, so each must stay
    * distinct from the others in this block.
    */
   public static final int DESC_ARCVERSION_ARC = 11;
   public static final int DESC_APPLICATION_ARC = 12;
   public static final int DESC_APPBUILD_ARC = 13;
   public static final int DESC_APPVERSION_ARC = 14;
   public static final int DESC_LOCALE_COUNTRY_ARC = 15;
   public static final int DESC_LOCALE_LANGUAGE_ARC = 16;
   public static final int DESC_LOCALE_VARIANT_ARC = 17;
   public static final int DESC_ARCHIVE_NAME_ARC = 18;
   public static final int DESC_ARCHIVE_TYPE_ARC = 19;

   /**
    * Rigid body IDs use a negative range starting at -100000. Each related group of sub-IDs starts
    * on its own hundred boundary, such as -100100 for location items and -100200 for hinges.
    */
   public static final int BASIC_RIGID_BODY_ARC = -100000;
   public static final int BRB_LOCATION_ITEM_ARC = -100001;
   public static final int BRB_PIVOT_ARC = -100002;
   public static final int BRB_TO_EXTERN_TRANSFORM_ARC = -100003;
   public static final int BRB_TO_INTERN_TRANSFORM_ARC = -100004;

   /**
    * Location item field IDs. These sit at -1001xx so they cannot clash with the -1000xx fields of
    * the rigid body itself.
    */
   public static final int BRB_LOCATION_ITEM_KEY_ARC = -100100;
   public static final int BRB_LOCATION_ITEM_X_ARC = -100101;
   public static final int BRB_LOCATION_ITEM_Y_ARC = -100102;

   /**
    * HINGE_ARC identifies a hinge chunk and the following -1002xx values identify its fields.
    * HINGE_BODY_U_KEY_ARC and HINGE_BODY_U_ARC are separate IDs, so a reader can tell a stored key
    * from a stored body.
    */
   public static final int HINGE_ARC = -100200;
   public static final int HINGE_BODY_U_KEY_ARC = -100201;
   public static final int HINGE_BODY_V_KEY_ARC = -100202;
   public static final int HINGE_END_U_POINT_ARC = -100203;
   public static final int HINGE_END_V_POINT_ARC = -100204;
   public static final int HINGE_LENGTH_U_ARC = -100205;
   public static final int HINGE_LENGTH_V_ARC = -100206;
   public static final int HINGE_PREV_AXIS_ANGLE_ARC = -100207;
   public static final int HINGE_PREV_HINGE_POINT_POINT_ARC = -100208;
   public static final int HINGE_CONSTRAINT_ARC = -100209;
   public static final int HINGE_BODY_U_ARC = -100210;
   public static final int HINGE_BODY_V_ARC = -100211;

   /**
    * Jointed triangle IDs occupy -1003xx, with left/right and active/passive variants each given a
    * separate value.
    */
   public static final int JOINTED_TRIANGLES_ARC = -100300;
   public static final int JT_LEFT_HINGE_ARC = -100301;
   public static final int JT_RIGHT_HINGE_ARC = -100302;
   public static final int JT_ACTIVE_LEFT_SHAPE_ARC = -100303;
   public static final int JT_PASSIVE_LEFT_SHAPE_ARC = -100304;
   public static final int JT_ACTIVE_RIGHT_SHAPE_ARC = -100305;
   public static final int JT_PASSIVE_RIGHT_SHAPE_ARC = -100306;
   public static final int JT_ACTIVE_SHAPE_ARC = -100307;
   public static final int JT_PASSIVE_SHAPE_ARC = -100308;
   public static final int JT_ACTIVE_TRIANGLE_ARC = -100309;
   public static final int JT_PASSIVE_TRIANGLE_ARC = -100310;

   /**
    * Hinge controlled shape IDs occupy -1004xx.
    */
   public static final int HINGE_CONTROLLED_SHAPE_ARC = -100400;
   public static final int HCS_TRANSFORM_ARC = -100401;
   public static final int HCS_ORIGIN_ARC = -100402;
   public static final int HCS_END_ARC = -100403;
   public static final int HCS_AXIS_X_ARC = -100404;
   public static final int HCS_AXIS_Y_ARC = -100405;
   public static final int HCS_IS_LEFT_ARC = -100406;
   public static final int HCS_ID_ARC = -100407;
   public static final int HCS_NUM_ARC = -100408;
   public static final int HCS_INNER_LEFT_ACTIVE_ARC = -100409;

   /**
    * Proxy rigid body shape IDs occupy -1005xx.
    */
   public static final int PROXY_RIGID_BODY_SHAPE_ARC = -100500;
   public static final int PRB_ORIGIN_X_ARC = -100501;
   public static final int PRB_ORIGIN_Y_ARC = -100502;
   public static final int PRB_ROTATION_ARC = -100503;
   public static final int PRB_ID_ARC = -100504;

   /**
    * Basic rigid body shape IDs occupy -1006xx. The path ID follows the chunk ID by one, as in the
    * other groups.
    */
   public static final int BASIC_RIGID_BODY_SHAPE_ARC = -100600;
   public static final int BRB_SHAPE_PATH_ARC = -100601;

   /** <p>The standard description for the TypeListSelector class.</p>
     * <p>Identifiers which are likely to be common to many selectors:
     *   <ul>
     *     <li>Order - The order shown in a list or presented in a submenu.</li>
     *     <li>Number - The number of the type, used to report it neatly or for use instead of its
     *   name in more obscure situations.</li>
     *     <li>Name - The short name of the type by which it is known on menus: Normal.</li>
     *     <li>Description - A longer text description, which can be shown in tooltips: Used for 'Normal' &amp; 'Extensive' procedures.</li>
     *     <li>File Name - The appropriate file name, such as a standard sizes file or an image to display in place of the name, without extension.</li>
     *     <li>Procedure Type - The type of procedure which this value represents: normal, extensive &amp; flattened. Normal, Extensive &amp; Flattened.</li>
     *     <li>Display Order - The integer order in which to show values.</li>
     *     <li>L/R - Whether this item is Left or Right.</li>
     *   </ul>
     * </p>
     */
   public final static int TYPELIST_ARC = -200000;
   /**
    * Key field of a type list entry, one below TYPELIST_ARC.
    */
   public final static int TYPELIST_KEY_ARC = -200001;

   // Standard values
   public static final int BODY_AREA_ARC = -200010;
   /**
    * The standard type list IDs are spaced 10 apart from -200010 to -200180. Values in each gap of
    * ten are not used by any constant here.
    */
   public static final int BODY_AXIS_ARC = -200020;
   public static final int BODY_LATERALITY_ARC = -200030;
   public static final int COLOUR_ARC = -200040;
   public static final int IMAGE_LATERALITY_ARC = -200050;
   public static final int LIFE_STAGE_ARC = -200060;
   public static final int MEAS_LATERALITY_ARC = -200070;
   public static final int ORIENTATION_ARC = -200080;
   public static final int PROC_LATERALITY_ARC = -200090;
   public static final int PROC_TYPE_ARC = -200100;
   public static final int SCREW_TYPE_ARC = -200110;
   public static final int SIDE_ARC = -200120;
   public static final int USER_GROUP_ARC = -200130;
   public static final int XRAY_VIEW_ARC = -200140;
   public static final int BODY_PLANE_ARC = -200150;
   public static final int DISPLAY_ORDER_ARC = -200160;
   public static final int PROSTHESIS_NAME_ARC = -200170;
   public static final int ASSEMBLY_NAME_ARC = -200180;

   /** <p>Identifies the chunk in an archive that contains details of the custom fields.</p>
     * <p>This stores the information used to construct a "Custom Fields" menu item and
     * to implement the fields displayed.</p>
     */
   public static final int CUSTOM_FIELDS_ARC = -300000;

   /** <p>The Title bar text of the custom fields window.</p>
     * <p>The word "Template" is appended.</p>
     */
   public static final int CUSTOM_FIELDS_TITLE_ARC = -300001;

   /** <p>The version number of the custom fields item. Used to specify compatibility
     * with items made by previous versions which may have missing or incompatible content.</p>
     */
   public static final int CUSTOM_FIELDS_VERSION_ARC = -300002;

   /** <p>A block in an archive that describes one of the sections of the template which can appear in a window.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ARC = -301000;

   /** <p>The text label of the section of the custom fields window.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_LABEL_ARC = -301001;

   /** <p>A longer tooltip description for this section of the custom fields window.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_TOOLTIP_ARC = -301002;

   /** <p>One descriptive block of an entry in the custom fields template.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_ARC = -301100;

   /** <p>The order in which this entry should appear in this section.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_POSITION_ARC = -301102;

   /** <p>The text to display before an entry representing this field.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_LABEL_ARC = -301103;

   /** <p>The text to display next to an entry representing this field.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_POSTLABEL_ARC = -301104;

   /** <p>A longer tooltip description for this field in the custom fields window.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TOOLTIP_ARC = -301105;

   /** <p>Specifies the number of rows in a TextArea type field.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_ROWS_ARC = -301106;

   /** <p>The minimum value for an integer field.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_MINVALUE_ARC = -301107;

   /** <p>The maximum value for an integer field.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_MAXVALUE_ARC = -301108;

   /** <p>The maximum number of characters in a TextField.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_SIZE_ARC = -301109;

   /** <p>The possible values of a ComboBox, specified in an array.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_VALUES_ARC = -301110;

   /** <p>A value with the list of possible values.</p>
     * <p>These appear inside the Values array.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_VALUE_ARC = -301111;

   /** <p>An enumeration of the different custom fields section entry types.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_ARC = -310000;

   /** <p>Not Set custom fields type.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_NOTSET_ARC = -310001;

   /** <p>Separator custom fields type.</p>
     * <p>A line across a section to separate entries from one another, with an optional label and tooltip.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_SEPARATOR_ARC = -310002;

   /** <p>ComboBox custom fields type.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_COMBOBOX_ARC = -310003;

   /** <p>CheckBox custom fields type.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_CHECKBOX_ARC = -310004;

   /** <p>TextField custom fields type.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_TEXTFIELD_ARC = -310005;

   /** <p>TextArea custom fields type.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_TEXTAREA_ARC = -310006;

   /** <p>RadioButton custom fields type.</p>
     */
   public static final int CUSTOM_FIELDS_SECTION_ENTRY_TYPE_RADIOBUTTON_ARC = -310007;

   /** <p>A version and format identifier used to identify the key information for
     * translating older data into a compatible format.</p>
     */
   public static final int VERSION_TRANSLATOR_ARC = -400000;

   /** <p>The major number.</p>
     */
   public static final int VERSION_TRANSLATOR_MAJOR_ARC = -400001;

   /** <p>The minor number.</p>
     */
   public static final int VERSION_TRANSLATOR_MINOR_ARC = -400002;

   /** <p>The patch number.</p>
     */
   public static final int VERSION_TRANSLATOR_PATCH_ARC = -400003;

   /** <p>The release type or code.</p>
     */
   public static final int VERSION_TRANSLATOR_RELEASETYPE_ARC = -400004;

   /** <p>The file format version specifier associated with this tag.</p>
     */
   public static final int VERSION_TRANSLATOR_TYPEVERSION_ARC = -400005;

   /** <p>The build string, telling more about the exact version and associated file format.</p>
     */
   public static final int VERSION_TRANSLATOR_BUILDTYPE_ARC = -400006;

   /** <p>A boolean identifying if the version is a demo.</p>
     */
   public static final int VERSION_TRANSLATOR_ISDEMO_ARC = -400007;

   /** <p>A boolean identifying if the version is the server version.</p>
     */
   public static final int VERSION_TRANSLATOR_ISSERVER_ARC = -400008;

   // Older identifiers
   public static final int PROCEDURE_TYPE_OLD_ARC = 11030;
   /**
    * Older identifiers are positive and lie outside the negative ranges used above. They are kept
    * so that IDs found in older archives still have names.
    */
   public static final int PROCEDURE_TYPE_OLD_VALUE_ARC = 11031;
   /**
    * The body area group has a value ID at +1 and a type ID at +2 from its chunk ID.
    */
   public static final int BODY_AREA_OLD_ARC = 11100;
   public static final int BODY_AREA_VALUE_OLD_ARC = 11101;
   public static final int BODY_AREA_TYPE_OLD_ARC = 11102;
   /**
    * Life stage names its value constant LIFE_STAGE_OLD_VALUE_ARC, in the same order as
    * PROCEDURE_TYPE_OLD_VALUE_ARC. BODY_AREA_VALUE_OLD_ARC uses the other order.
    */
   public static final int LIFE_STAGE_OLD_ARC = 11200;
   public static final int LIFE_STAGE_OLD_VALUE_ARC = 11201;
};
