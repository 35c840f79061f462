/*
 * Defines the property keys for toolbar tools and registers them as dialog entries after those of
 * the display-list-item base class. Values set through setEntry are also written to the
 * preferences store when this instance holds the default properties. Restoring first looks up the
 * tool through ToolBarSystem by this object's id to refresh its name, display name and help key,
 * then runs the base restore. Saving writes the whole object through the archive stream in a
 * single call.
 */
package com.dranora.ortho.toolbar;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.DisplayListItemProperties;
import com.dranora.ortho.preferences.OVPreferences;

import java.io.IOException;

/**
 * Holds the properties for the tools embedded in the toolbar.
 */
public class ToolProperties extends DisplayListItemProperties {
  /**
   * The bundle is read during class initialization, so the labels of the keys below are resolved
   * once, when the class loads.
   */
  private static final OVResourceBundle mResBundle          = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.ResBundle");

  // List of all properties of The Tool
  public static final PropertyKey       DEFAULT_TOOL        = new PropertyKey("default_tool", "", ItemPropertyType.STRING, -1);
  public static final PropertyKey       LABEL               = new PropertyKey("default_label", mResBundle.getString("label_text"),
                                                                ItemPropertyType.STRING, 3000);
  public static final PropertyKey       SHOW_METERS         = new PropertyKey("show_meters", mResBundle.getString("show_measurements_text"), ItemPropertyType.BOOLEAN,
                                                                3001);
  public static final PropertyKey       SHOW_ENDBARS        = new PropertyKey("show_endbars", mResBundle.getString("show_endbars_text"), ItemPropertyType.BOOLEAN, 3002);
  public static final PropertyKey       SHOW_BISECTOR       = new PropertyKey("show_bisector", mResBundle.getString("show_bisector_text"), ItemPropertyType.BOOLEAN, 3003);
  public static final PropertyKey       NO_SEGMENTS         = new PropertyKey("number_of_segments", mResBundle.getString("segments_text"),
                                                                ItemPropertyType.INT, 3004);
  public static final PropertyKey       SPACING_SIZE        = new PropertyKey("spacing_size", mResBundle.getString("spacing_size_text"), ItemPropertyType.DOUBLE, 3005);
  public static final PropertyKey       INCLUDED_ANGLE      = new PropertyKey("included_angle", mResBundle.getString("included_angle_text"), ItemPropertyType.BOOLEAN,
                                                                3006);
  public static final PropertyKey       SHOW_HIGHLIGHTS     = new PropertyKey("show_highlights", mResBundle.getString("show_highlights_text"), ItemPropertyType.BOOLEAN, 3007);
  public static final PropertyKey       SHOW_OUTLINE        = new PropertyKey("show_outline", mResBundle.getString("show_outline_text"), ItemPropertyType.BOOLEAN, 3008);
  public static final PropertyKey       SHOW_SHADOW         = new PropertyKey("show_shadow", mResBundle.getString("show_shadow_text"), ItemPropertyType.BOOLEAN, 3009);
  public static final PropertyKey       TRANSPARENT         = new PropertyKey("transparent", mResBundle.getString("transparent_text"), ItemPropertyType.BOOLEAN, 3010);
  public static final PropertyKey       EDGES               = new PropertyKey("edges", mResBundle.getString("edges_text"), ItemPropertyType.BOOLEAN, 3011);
  public static final PropertyKey       COLOUR              = new PropertyKey("colour_key", mResBundle.getString("colour_text"), ItemPropertyType.COLOR, 3012);

  public static final String            ID                  = "toolID";
  
  /**
   * Creates the tool properties to display the properties for the given item.
   * 
   * @param dialog
   *          the item properties to build on.
   * @param item
   *          the display list item associated with this tool.
   */
  public ToolProperties(ItemProperties dialog, DisplayListItem item) {
    super(dialog, item);
  }

  public ToolProperties() {}

  /**
   * Creates the property entries.
   */
  @Override
  public void createEntries() {
    // The base entries are added first, so the tool entries appear after them.
    super.createEntries();

    // DEFAULT_TOOL is the only entry added with false; the thirteen that follow are added with
    // true.
    addEntry(DEFAULT_TOOL, false);
    addEntry(LABEL, true);
    addEntry(SHOW_METERS, true);
    addEntry(SHOW_ENDBARS, true);
    addEntry(SHOW_BISECTOR, true);
    addEntry(NO_SEGMENTS, true);
    addEntry(SPACING_SIZE, true);
    addEntry(INCLUDED_ANGLE, true);
    // SHOW_OUTLINE is added before SHOW_HIGHLIGHTS, although its key value (3008) comes after that
    // of SHOW_HIGHLIGHTS (3007), so entry order follows these calls and not the key numbering.
    addEntry(SHOW_OUTLINE, true);
    addEntry(SHOW_HIGHLIGHTS, true);
    addEntry(SHOW_SHADOW, true);
    addEntry(TRANSPARENT, true);
    addEntry(EDGES, true);
    addEntry(COLOUR, true);

  }

  /**
   * Sets the given item equal to the property and value.
   * @param key 
   *          the property of this item to set.
   * @param value 
   *          the new value.
   */
  @Override
  public boolean setEntry(PropertyKey key, Object value) {
    boolean changed = false;
    // A null value is rejected here: the base class is never called and the method returns false.
    if (value != null) {
      // The assignment inside the condition stores the base result in changed, so preferences are
      // written only when the base call returns true and this is the default property set.
      if(changed = super.setEntry(key, value)){
        if (isDefaultProperties()) {
          OVPreferences.setToolProperties(this);
        }
      }
    }
    return changed;
  }
  
  
  /**
   * Saves the tool properties
   */
  @Override
  public void saveObjectArchive(ObjectArchiveStream os) throws IOException, ClassNotFoundException {
    // The whole object is written in one call, tagged with 10010, rather than property by
    // property.
    os.writeComplexObject(this, 10010);
  }

  
  @Override
  public void restoreProperties() {
    // getTool searches the current toolbar model first and then every other model. If no model has
    // this id, the names are left unchanged and only the base restore runs.
    Tool tool = ToolBarSystem.getTool(getID());
    if(tool != null) {
      restoreProperties(tool.getName(), tool.getDisplayName(), tool.getHelpKey());
    }
    super.restoreProperties();
  }

  
  /**
   * Builds a property set from an explicit id, names and help key, passing null as the final base
   * argument.
   */
  public ToolProperties(int id, String name, String displayName, int helpKey) {
    super(id, name, displayName, helpKey, null);
  }
}
