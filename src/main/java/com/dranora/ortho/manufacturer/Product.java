/*
 * Base for a manufacturer's product: it holds the product name, its manufacturer and its template
 * database, and passes version and expiry queries through to that database. Archiving writes the
 * name under id 2000001 and then the template database. Restore reads entries back by class id,
 * after which restoreToAction supplies the manufacturer and hands this product to the template
 * database.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.templatedb.TemplateLib;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.MissingResourceException;

public abstract class Product
    implements TemplateConstants,
               DranoRaArchivable,
               Serializable {
  /**
   * Both constants are built from the activities' localized names when this class is first loaded.
   */
  public static final String TOTAL_KNEE_REPLACEMENT = TemplatingActivity.TOTAL_KNEE_REPLACEMENT.getI18NName();
  public static final String PARTIAL_KNEE_REPLACEMENT = TemplatingActivity.PARTIAL_KNEE_REPLACEMENT.getI18NName();
  public static final String PROSTHESIS_FILENAME_SUFFIX = ".txt";
  private OVResourceBundle mManufacturerSpecificsBundle;
  private Manufacturer mMfr;
  protected String mProductName;
  protected transient ProsthesisList mProsthesisList;
  /**
   * Neither constructor here sets this field; subclasses can assign it because it is protected,
   * and restore fills it from entry 7000000. While it is null, the version, expiry and save
   * methods below throw NullPointerException.
   */
  protected TemplateDB mTemplateDB;

  public Product(final TemplateLib db,
                 final Manufacturer mfr) {
    mMfr = mfr;
    mProductName = db.getProductName();
  }

  /**
   * Default constructor for restore.
   */
  public Product() {
    // Nothing to do here.
  }

  public ProsthesisList getProsthesisList() {
    return mProsthesisList;
  }

  public Manufacturer getManufacturer() {
    return mMfr;
  }

  public final TemplateDB getTemplateDB() {
    return mTemplateDB;
  }

  public String toString() {
    return mProductName;
  }

  public String getName() {
    return mProductName;
  }

  /**
   * Uses the product_name entry from the manufacturer bundle when the bundle was loaded and
   * contains that key. Otherwise it falls back to the stored product name.
   */
  public String getNameI18N() {
    String name;

    name = null;
    if (null != mManufacturerSpecificsBundle) {
      try {
        name = mManufacturerSpecificsBundle.getString("product_name");
      } catch (MissingResourceException ex) {
      }
    }

    if (null == name) {
      name = mProductName;
    }

    return name;
  }

  public int getCompatibilityVersion() {
    return mTemplateDB.getCompatibilityVersion();
  }

  public String getVersion() {
    return mTemplateDB.getVersion();
  }

  public String getExpirationDate() {
    Calendar calendar;
    DateFormat dateFormat;

    calendar = mTemplateDB.getExpiryCalendar();
    // Formats the expiry date in the default locale's default date style.
    dateFormat = DateFormat.getDateInstance();

    return dateFormat.format(calendar.getTime());
  }

  @Override
  public void saveObjectArchive(final ObjectArchiveStream save)
      throws IOException,
             ClassNotFoundException {
    save.writePluginClassObject(this, 2000000);
  }

  @Override
  public void saveObjectArchiveData(final ObjectArchiveStream save)
      throws IOException,
             ClassNotFoundException {
    // A null name is not written, so a product restored from this archive keeps a null name.
    if (null != mProductName) {
      save.writeSimpleObject(mProductName, 2000001);
    }

    mTemplateDB.saveObjectArchive(save);
  }

  @Override
  public final void restoreObjectArchive(final ObjectRestoreStream restore)
      throws OptionalDataException,
             ClassNotFoundException,
             IOException {
    restore.readComplexObject(this);
  }

  @Override
  public void restoreObjectArchiveData(final ObjectRestoreStream restore)
      throws OptionalDataException,
             ClassNotFoundException,
             IOException {
    switch (restore.getClassID()) {
      case 7000000:
        mTemplateDB = (TemplateDB) restore.makeRestoreObject();
        break;

      case 2000001:
        mProductName = (String) restore.readSimpleObject();
        break;

      // Entries with id 2000002 are passed over with skipKnownObject, and any other unknown id
      // with skipObject, so unrecognised data does not stop the restore.
      case 2000002:
        restore.skipKnownObject();
        break;

      default:
        restore.skipObject();
    }
  }

  @Override
  public void restoreToAction(final Object o) {
    // The manufacturer is not written to the archive, so the object passed in as o supplies it
    // after restore.
    mMfr = (Manufacturer) o;
    mTemplateDB.restoreToAction(this);
  }

  protected final void setResourceBundle(final String resource) {
    try {
      // A missing bundle is ignored and leaves the field unchanged, so getNameI18N then falls back
      // to the plain product name.
      mManufacturerSpecificsBundle = OVResourceBundle.getBundle(resource);
    } catch (MissingResourceException ex) {
    }
  }
}
