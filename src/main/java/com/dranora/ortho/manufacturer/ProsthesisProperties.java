package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * Item properties of a prosthesis, with colour and orientation entries.
 */
public class ProsthesisProperties extends ItemProperties
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

  /**
   * The number is passed to PropertyKey along with the key, label and type.
   */
  public static final PropertyKey ENTRY_KEY_COLOR          = new PropertyKey("colour_key",
                                                                             mResBundle.getString("colour_label"),
                                                                             ItemPropertyType.COLOR,
                                                                             2001);
  public static final PropertyKey ENTRY_KEY_ORIENTATION    = new PropertyKey("orientation_key",
                                                                             mResBundle.getString("orientation_label"),
                                                                             ItemPropertyType.ORIENTATION,
                                                                             5000);

  /**
   * Create prosthesis properties object using the specified prosthesis.
   *
   * @param prosthesis Specifies the initial values of the prosthesis.
   */
  public ProsthesisProperties(Prosthesis prosthesis)
  {
    // The same 101 is used as the properties ID and to fetch the help context key.
    super(101,prosthesis.getProsthesisName(),prosthesis.getProsthesisNameDisplay(),prosthesis.getHelpContextKey(101));
  }

  /**
   * Constructs an item properties set.
   *
   * @param iD The id to associate with this value.
   * @param name The untranslated string value, suitable for use as an id in files.
   * @param display The display string to be used.
   * @param helpID The help context key.
   */
  public ProsthesisProperties(int iD, String name, String display, int helpID)
  {
    super( iD, name, display, helpID );
  }

  /**
   * Creates a properties object prefilled with data from another properties object.
   *
   * @param properties The properties set.
   */
  public ProsthesisProperties(ItemProperties properties)
  {
    // Passes null as the parent's second argument.
    super(properties,null);
  }

  /**
   * Constructs an empty ProsthesisProperties.
   */
  public ProsthesisProperties()
  {
  }

  /**
   * Constructs the entries for these prosthesis properties.
   */
  public void createEntries()
  {
    // Note: the display parameter is filled with internationalized string.
    addEntry(ENTRY_KEY_COLOR,       true);
    // Both entries are added with the flag set to true.
    addEntry(ENTRY_KEY_ORIENTATION, true);
  }

  /**
   * Saves the current Properties to the archive with class ID 10016.
   *
   * @param save The untyped stream to save to.
   */
  public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
  {
    // Restoring has to use this same class ID.
    save.writeComplexObject(this,10016);
  }

  /**
   * Nothing to restore for prosthesis properties.
   */
  public void restoreProperties()
  {
  }
}
