package com.dranora.gui.customfields;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.customfields.data.CustomFieldSection;
import com.dranora.gui.customfields.types.CustomFieldType;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.XMLReader;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * The CustomFields represents the specification info of a set of custom field sections.
 */
public class CustomFields implements Archivable {

  /**
   * The resource bundle supplies the default titles and the warning text used when loading fails.
   */
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.customfields.ResBundle");

  // Default folder for custom fields
  public static final String DEFAULT_FOLDER = "Default";

  // Xml tags
  public static final String TITLE_TAG = "title";
  public static final String SECTION_TAG = "section";
  public static final String NAME_TAG = "name";
  public static final String TOOLTIP_TAG = "tooltip";
  public static final String DATA_TAG = "data";
  public static final String POSITION_TAG = "position";
  public static final String LABEL_TAG = "label";
  public static final String SIZE_TAG = "size";
  public static final String DEFAULT_TAG = "default";
  public static final String POSTLABEL_TAG = "postlabel";
  public static final String ROW_TAG = "row";
  public static final String MIN_TAG = "min";
  public static final String MAX_TAG = "max";

  // The CustomFields referenced remote resource
  private RemoteResource mRemoteResource;

  // The CustomFields title and version
  private String mTitle = "";
  private int mVersion = 0;

  // The sections defined in the CustomFields
  private Vector mSections;

  // Set to true if the XML data loaded successfully
  private transient boolean tXMLLoaded = false;

  // Warnings
  private transient StringBuffer tWarnings = new StringBuffer();

  // Indicates whether to out put the notes (specially for layouts)
  private transient boolean tOutputNotes = true;

  /**
   * Creates a CustomFields of the default layout with a default note text
   */
  public CustomFields(String defaultValue) {
    // The default title is the bundle's "none" entry.
    this(mResBundle.getString("none"), defaultValue);
  }

  /**
   * Creates a CustomFields of the default layout with a default note text and a given title
   */
  public CustomFields(String title, String defaultValue) {
    mSections = new Vector();
    // Layouts built from a default note text do not output notes.
    tOutputNotes = false;
    setDefaults(title, defaultValue);
  }

  /**
   * Creates a CustomFields with default layout a title
   */
  public CustomFields(boolean loadDefaultsFields) {
    mSections = new Vector();
    if (loadDefaultsFields) {
      setDefaults(mResBundle.getString("Default_Title"), null);
    }
  }

  /**
   * Creates a CustomFields from a remote resource, or with the default layout if there was an
   * error loading the resource.
   */
  public CustomFields(RemoteResource resource, boolean loadDefaultsOnError) {
    mSections = new Vector();
    // Defaults are applied only when loading fails and the caller asks for them. Otherwise a
    // failed load leaves no sections, and isEmpty reports true.
    if (! loadXML(resource) && loadDefaultsOnError) {
      setDefaults(mResBundle.getString("Default_Title"), null);
    }
  }

  /**
   * Indicates whether to out put the notes (specially for layouts)
   */
  public boolean shouldOutputNotes() {
    return tOutputNotes;
  }

  /**
   * Indicates whether the XML loaded successfully
   */
  public boolean hasXMLLoaded() {
    return tXMLLoaded;
  }

  /**
   * Returns the file name
   */
  public String getFileName() {
    // Returns an empty string when there is no resource. Otherwise it returns the part after the
    // last '/', or the whole path if there is no slash.
    String fileName = "";
    if (mRemoteResource != null) {
      String path = mRemoteResource.getFile();
      int lastElement = path.lastIndexOf('/');
      if (lastElement < 0) {
        fileName = path;
      } else {
        fileName = path.substring(lastElement + 1, path.length());
      }
    }
    return fileName;
  }

  /**
   * Returns the warnings raised during loaded. Warnings are removed once read.
   */
  public StringBuffer getWarnings() {
    // The buffer is swapped out, so each warning is returned to only one reader.
    StringBuffer buffer = tWarnings;
    tWarnings = new StringBuffer();
    return buffer;
  }

  /**
   * A layout with sections but an empty title still counts as empty.
   */
  public boolean isEmpty() {
    return mSections.isEmpty() || mTitle.length() == 0;
  }

  /**
   * Sets the name of the CustomFields
   */
  public void setTitle(String title) {
    mTitle = title;
   }

  /**
   * Returns the name of the CustomFields
   */
  public String getTitle() {
    return mTitle;
   }

  /**
   * Returns the version of the CustomField
   */
  public int getVersion() {
    return mVersion;
  }

  /**
   * Returns the title for display
   */
  public String getDisplayTitle() {
    // A version of 0 means no version is shown in the display title.
    if (getTitle() != null) {
      if (getVersion() != 0) {
        return mResBundle.getString("display_w_version", new Object[] {getTitle(), getVersion() + ""});
      } else {
        return mResBundle.getString("display_wo_version", new Object[] {getTitle()});
      }
    } else {
      return null;
    }
  }

  /**
   * Returns the Remote Resource
   */
  public RemoteResource getRemoteResource() {
    return mRemoteResource;
   }


  /**
   * Returns an iterator of the sections
   */
  public Iterator getIterator() {
    return mSections.iterator();
   }

  /**
   * Returns the CustomFields in text form for debugging
   */
  public String toString() {
    String output = "Custom Fields: " +  mTitle + "\n";
    for (Iterator i = getIterator(); i.hasNext(); ) {
      CustomFieldSection section = (CustomFieldSection) i.next();
      output += "### SECTION ###\n";
      output += section.getLabel() + " (" + section.getToolTipText() + ")\n";
      for (Iterator e = section.getEntriesIterator(); e.hasNext(); ) {
        CustomFieldEntry entry = (CustomFieldEntry) e.next();
        output += "  >> " + entry.getType() + ", " + entry.getLabel() + ", "
            + entry.getToolTipText() + ", " + entry.getPostLabel() + "\n";
        }
      }
      return output;
  }

  /**
   * Sets the CustomFields to the default layout with a default note text and given title
   */
  private void setDefaults(String title, String value) {
    // The default layout is one section holding one text area 40 rows high, optionally prefilled
    // with the given value.
    mTitle = title;
    CustomFieldSection section = new CustomFieldSection();
    CustomFieldEntry entry = new CustomFieldEntry(CustomFieldType.TEXTAREA_FIELD);
    entry.setRowCount(40);
    if (value != null) {
        entry.setValue(value);
    }
    section.addEntry(entry);
    mSections.add(section);
  }

  /**
   * Loads the XML data to the CustomFields
   */
  private boolean loadXML(RemoteResource resource) {

    // The resource is stored even if it is missing or fails to load, so getFileName still reports
    // it.
    mRemoteResource = resource;

    if (mRemoteResource != null && mRemoteResource.exists()) {
      CustomFieldsXMLReader xmlReader =  new CustomFieldsXMLReader(mRemoteResource);
      Element root = null;

      // Reader status 101 is handled as success, 104 and 105 as specific load errors, and anything
      // else as a general reading error.
      switch (xmlReader.readXML()) {

        case XMLReader.OK:
          root = xmlReader.getRootElement();

          if (root != null) {

            // Success is marked as soon as a root exists; malformed children below it are skipped
            // rather than failing the load.
            tXMLLoaded = true;

            List rootItemList = root.getChildren();
            Iterator rootItemIterator = rootItemList.iterator();

            while (rootItemIterator.hasNext()) {
              Element menuItemElement = (Element) rootItemIterator.next();
              String elementName = menuItemElement.getName();

              if (elementName.equalsIgnoreCase(TITLE_TAG)) {
                mTitle = menuItemElement.getText();
              } else if (elementName.equalsIgnoreCase(SECTION_TAG)) {
                CustomFieldSection section =  new CustomFieldSection();

                List sectionItemList = menuItemElement.getChildren();
                Iterator sectionItemIterator = sectionItemList.iterator();

                while (sectionItemIterator.hasNext()) {
                  Element sectionItemElement = (Element) sectionItemIterator.next();
                  String sectionNameTag = sectionItemElement.getName();

                  if (sectionNameTag.equalsIgnoreCase(NAME_TAG)) {
                    section.setLabel(sectionItemElement.getText());
                  } else if (sectionNameTag.equalsIgnoreCase(TOOLTIP_TAG)) {
                    section.setTooltipText(sectionItemElement.getText());
                  } else {
                    // Any section child other than name or tooltip is treated as a field, and its
                    // tag name selects the field type.
                    List entryItemList = sectionItemElement.getChildren();
                    Iterator entryItemIterator = entryItemList.iterator();
                    CustomFieldEntry entry = new CustomFieldEntry(CustomFieldType.getCustomFieldType(sectionNameTag));

                    while (entryItemIterator.hasNext()) {
                      Element entryItemElement = (Element) entryItemIterator.next();
                      String entryName = entryItemElement.getName();

                      // Each child of a data element adds one value to the entry, in document
                      // order.
                      if (entryName.equalsIgnoreCase(DATA_TAG)) {
                        // Loop thru any data items
                        List dataItemList = entryItemElement.getChildren();
                        Iterator dataItemIterator = dataItemList.iterator();

                        while (dataItemIterator.hasNext()) {
                          Element dataItemElement = (Element) dataItemIterator.next();
                          String dataValue = dataItemElement.getText();
                          entry.addValue(dataValue);
                        }
                      } else {

                        String entryValue = entryItemElement.getText();

                        if (entryName.equalsIgnoreCase(POSITION_TAG)) {
                          // Numeric tags that fail to parse are ignored, and the entry keeps its
                          // previous setting.
                          try {
                            entry.setPosition(new Integer(entryValue));
                          } catch (Exception ex) {
                          }
                        } else if (entryName.equalsIgnoreCase(LABEL_TAG)) {
                          entry.setLabel(entryValue);
                        } else if (entryName.equalsIgnoreCase(SIZE_TAG)) {
                          try {
                            entry.setSize(new Integer(entryValue));
                          } catch (Exception ex) {
                          }
                        } else if (entryName.equalsIgnoreCase(DEFAULT_TAG)) {
                          entry.setValue(entryValue);
                        } else if (entryName.equalsIgnoreCase(TOOLTIP_TAG)) {
                          entry.setTooltipText(entryValue);
                        } else if (entryName.equalsIgnoreCase(POSTLABEL_TAG)) {
                          entry.setPostLabel(entryValue);
                        } else if (entryName.equalsIgnoreCase(ROW_TAG)) {
                          try {
                            entry.setRowCount(new Integer(entryValue));
                          } catch (Exception ex) {
                          }
                        } else if (entryName.equalsIgnoreCase(MIN_TAG)) {
                          try {
                            entry.setMinValue(new Double(entryValue));
                          } catch (Exception ex) {
                          }
                        } else if (entryName.equalsIgnoreCase(MAX_TAG)) {
                          try {
                            entry.setMaxValue(new Double(entryValue));
                          } catch (Exception ex) {
                          }
                        }
                      }
                    }

                    // Add the entry item
                    section.addEntry(entry);
                  }
                }

                // Add the section item
                mSections.add(section);
               }
              }

            // Return whether the XML loaded successfully
            return tXMLLoaded;
            }
          // No root element: reported as an IO error below

        case XMLReader.ERROR_IO:

          // A null root falls through to here and is reported as an IO error.
          Log.reportError("CustomFields IOException "+
                          "while loading xml file (" +
                          xmlReader.getRemoteResource().getFile()+ ").\n Exception:"+
                          xmlReader.getErrorMessage());
          tWarnings.append(mResBundle.getString("io_error", new Object[] {xmlReader.getRemoteResource().getFile()}));
          return tXMLLoaded;

        case XMLReader.ERROR_JDOM:

          Log.reportError("CustomFields JDOMException "+
                          "while loading xml file (" +
                          xmlReader.getRemoteResource().getFile()+ ").\n Exception:"+
                          xmlReader.getErrorMessage());
          tWarnings.append(mResBundle.getString("xml_error", new Object[] {xmlReader.getRemoteResource().getFile()}));
          return tXMLLoaded;

        default:
          
          Log.reportError("CustomFields error "+
                          "while loading xml file (" +
                          xmlReader.getRemoteResource().getFile()+ ").\n Exception:"+
                          xmlReader.getErrorMessage());
          tWarnings.append(mResBundle.getString("reading_error", new Object[] {xmlReader.getRemoteResource().getFile()}));
          return tXMLLoaded;
      }
    }

    // Return whether the XML loaded successfully
    return tXMLLoaded;

  }

  /**
   * Saves the CustomFields object.
   */
  public void saveObjectArchive(ObjectArchiveStream save)
      throws java.lang.ClassNotFoundException, java.io.IOException  {
    // These negative IDs tag the fields in the archive stream. restoreObjectArchiveData switches
    // on the same numbers, so the two methods must stay in step.
    save.writePluginClassObject(this, -300000);
  }

  /**
   * Saves the CustomFields.
   */
  public void saveObjectArchiveData(ObjectArchiveStream save)
      throws java.lang.ClassNotFoundException, java.io.IOException  {

    save.writeSimpleObject(mTitle,
        -300001);
    save.writeInt(mVersion,
        -300002);

    // Sections are written after the title and version, each through its own archive call.
    for (Iterator i = getIterator(); i.hasNext(); ) {
      CustomFieldSection section = (CustomFieldSection) i.next();
      section.saveObjectArchive(save);
    }
  }

  /**
   * Restores the CustomFields object.
   */
  public void restoreObjectArchive(ObjectRestoreStream restore)
      throws java.lang.ClassNotFoundException, java.io.IOException,
      java.io.OptionalDataException  {

    // The section list is reset before reading so that restored sections are not appended to
    // existing ones.
    mSections = new Vector();
    restore.readComplexObject(this);
  }


  /**
   * Restores a CustomFields.
   */
  public void restoreObjectArchiveData(ObjectRestoreStream restore)
      throws java.lang.ClassNotFoundException, java.io.IOException,
      java.io.OptionalDataException  {
    CustomFieldSection section;
    switch(restore.getClassID()) {
    case -300002:
      mVersion = restore.readInt();
      break;
    case -300001:
      mTitle = (String)restore.readSimpleObject();
      break;
    case -301000:
      section = new CustomFieldSection();
      section.restoreObjectArchive(restore);
      mSections.add(section);
      break;
    default:
      // Unknown IDs are skipped so that archives containing other fields can still be read.
      restore.skipObject();
    }
  }

  /**
   * Restores the sections to the action associated with them.
   * 
   * @param o the associated action object
   */
  public void restoreToAction(Object o) {

    // Loop thru the sections and restore
    for (Iterator i = getIterator(); i.hasNext(); ) {
      CustomFieldSection section = (CustomFieldSection) i.next();
      section.restoreToAction(o);
    }
   }

}
