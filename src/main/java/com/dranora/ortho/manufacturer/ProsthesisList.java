package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.archive.RestoreException;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;
import com.dranora.templatedb.TemplateConstants;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Vector that only accepts Prosthesis objects.  It can be archived and restored, and when restored it looks up
 * the saved prostheses in the Product Database, recording any that are missing, corrupted or changed.
 */
public class ProsthesisList extends Vector implements TemplateConstants, DranoRaArchivable
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

  /**
   * The default stem neck angle, used when no hip stem prosthesis defines one.
   */
  public static final double DEFAULT_HIP_NECK_ANGLE = 120;

  // TemplateDB version strings of the prostheses to be looked up in the Product Database.
  private transient String[] mDBVersions;

  // Messages for prostheses whose version differs from the one that was saved.
  private transient Vector mChangedProstheses = new Vector();
  // Vector for prostheses that can't be restored because they are missing or invalid.
  private transient Vector mFaultyProstheses = new Vector();

  /**
   * Constructs a new vector that is empty, and has the default initial capacity and whose capacity grows by
   * doubles each time the array needs to be enlarged.
   */
  public ProsthesisList()
  {
  }

  /**
   * Constructs a vector containing the elements of the specified collection, in the order they are returned by the iterator.
   * 
   * @param c The collection to copy.
   */
  public ProsthesisList(Collection c)
  {
    // Goes through the overridden addAll, so every element is type-checked and a non-Prosthesis
    // member throws IllegalArgumentException before anything is added.
    addAll(c);
  }

  /**
   * Constructs an empty vector with the specified initial capacity with it's capacity
   * increment equal to zero.
   *
   * @param initialCapacity The initial capacity of the vector.
   */
  public ProsthesisList(int initialCapacity)
  {
    super(initialCapacity);
  }

  /**
   * Constructs an empty vector with the specified initial capacity and
   * capacity increment.
   *
   * @param initialCapacity The initial capacity of the vector.
   * @param capacityIncrement the amount the vector grows by when it's capacity has to be enlarged to hold
   * more elements.
   */
  public ProsthesisList(int initialCapacity, int capacityIncrement)
  {
    super(initialCapacity, capacityIncrement);
  }

  /**
   * Constructs a ProsthesisList from the given TemplateDB versions by looking each one up in the Product Database.
   * 
   * @param dbVersions An array of the TemplateDB versions that are to be loaded.
   * @exception com.dranora.archive.RestoreException Transmitted from makeWIPProsthesisList.
   */
  public ProsthesisList(String[] dbVersions) throws RestoreException
  {
    // Sets up the transient fields and an empty list before the versions are looked up.
    this();
    mDBVersions = dbVersions;
    // Runs at construction, so prostheses that can't be found are already recorded in
    // getFaultyProstheses() when the constructor returns.
    makeWIPProsthesisList();
  }

  /**
   * Builds a text description of every entry in the list.
   *
   * @param clauseStart a string prefixed to the description of each entry.
   * @return the string representation of the list entries
   */
  public String inspectData(String clauseStart)
  {
    StringBuffer local = new StringBuffer();

    // Elements other than Prosthesis are still described, prefixed with clauseStart, even though
    // the add methods refuse them.
    for(Iterator i = iterator(); i.hasNext();) {
      Object curr = i.next();
      if(curr instanceof Prosthesis) {
        local.append((( Prosthesis ) curr).inspectData(clauseStart));
      } else {
        local.append(clauseStart).append(curr);
      }
    }
    return local.toString();
  }

  /**
   * Inserts the specified prosthesis into the list at the specified position.  Shifts the prosthesis currently
   * at that position (if any) and any subsequent elements to the right (adds one to their indices).
   *
   * @param prosthesis The prosthesis that is to be added.
   * @param index The index at which the onject is to be inserted.
   * @exception java.lang.IllegalArgumentException If the passed object does not implement prosthesis.
   * @exception ArrayIndexOutOfBoundsException If the index was invalid.
   */
  public void add(int index, Object prosthesis)
  {
    // A null argument also fails this check, so null is refused with IllegalArgumentException.
    if(!(prosthesis instanceof Prosthesis)) {
      throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
    }

    super.add(index, prosthesis);
  }

  /**
   * Appends the specified prosthesis to the end of this list.
   *
   * @param prosthesis The prosthesis that is to be added.
   * @exception java.lang.IllegalArgumentException If the passed object does not implement prosthesis.
   */
  public boolean add(Object prosthesis)
  {
    if(!(prosthesis instanceof Prosthesis)) {
      throw new IllegalArgumentException("Attempt to add a non-prosthesis to a Prosthesis List");
    }
    return super.add(prosthesis);
  }

  /**
   * Appends all of the elements in the specified collection to the end of this list, in the order that they are
   * returned by the specified collection's Iterator.  The behavior of this operation is undefined if the
   * specified Collection		is modified while the operation is in progress.  (This implies that the
   * behavior of this call is undefined if the specified Collection is this List, and this List is nonempty.)
   *
   * @param c The collection to be added.
   * @exception java.lang.IllegalArgumentException If any of the members of the collection were not
   * implementations of prosthesis.
   */
  public boolean addAll(Collection c)
  {
    // Checks the whole collection first, so a bad member leaves the list unchanged rather than
    // partly filled.
    for(Iterator i = c.iterator(); i.hasNext();) {
      if(!(i.next() instanceof Prosthesis)) {
        throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
      }
    }

    return super.addAll(c);
  }

  /**
   * Inserts all of the elements in the specified Collection into this List at the specified position.  Shifts
   * the element currently at that position (if any) and any subsequent	elements to the right (increases
   * their indices).  The new elements will appear in the list in the order that they are returned by the
   * specified Collection's iterator.
   *
   * @param index The index at which the collection is to be added in.
   * @param c the collection to add.
   * @exception java.lang.IllegalArgumentException If any of the members of the collection were not
   * implementations of prosthesis.
   */
  public boolean addAll(int index, Collection c)
  {
    // Checks the whole collection first, so a bad member leaves the list unchanged rather than
    // partly filled.
    for(Iterator i = c.iterator(); i.hasNext();) {
      if(!(i.next() instanceof Prosthesis)) {
        throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
      }
    }

    return super.addAll(index, c);
  }

  /**
   * Adds the specified component to the end of this vector, increasing its size by one.  The
   * capacity of this vector is increased if its size becomes greater than its capacity.
   *
   * @param prosthesis The prosthesis to be added.
   * @exception java.lang.IllegalArgumentException If the passed object does not implement prosthesis.
   */
  public void addElement(Object prosthesis)
  {
    if(!(prosthesis instanceof Prosthesis)) {
      throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
    }

    super.addElement(prosthesis);
  }

  /**
   * Inserts the specified object as a component in this vector at the specified <code>index</code>.  Each
   * component in this vector with an index greater or equal to the specified index is shifted upward to have an
   * index one greater than the value it had previously.
   *
   * <p>The index must be a value greater than or equal to 0 and less than or equal to the current size of the
   * vector.  (If the index is equal to the current size of the vector, the new element is appended to the Vector.)<p>
   * This method is identical in functionality to the add(int, Object) method (which is part of the List
   * interface).
   *
   * @param prosthesis The prothesis that is to be inserted.
   * @param index the index to insert the prosthesis at.
   * @exception java.lang.IllegalArgumentException If the passed object does not implement prosthesis.
   */
  public void insertElementAt(Object prosthesis, int index)
  {
    if(!(prosthesis instanceof Prosthesis)) {
      throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
    }

    super.insertElementAt(prosthesis, index);
  }

  /**
   * Replaces the element at the specified position in this Vector with the specified element.
   *
   * @param index the index of the prosthesis to be replaced
   * @param prosthesis the prosthesis to be stored at the specified position
   * @return the prosthesis previously at that index.
   * @exception java.lang.IllegalArgumentException If the passed object does not implement prosthesis.
   */
	public Object set(int index, Object prosthesis)
	{
		if(!(prosthesis instanceof Prosthesis)) {
			throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
		}

		return super.set(index, prosthesis);
	}

  /**
   * Sets the component at the specified <code>index</code> of this vector to be the specified object.<p>
   * The previous component at that position is discarded.<p>
   * The index must be a value greater than or equal to 0 and less than the current size of the vector. This
   * method is identical in functionality to the set method (which is part of the List interface).  Note that the
   * set method reverses the order of the parameters, to more closely match array usage.  Note also that the set
   * method returns the old value that was stored at the specified position.
   *
   * @param prosthesis The prosthesis that is to be inserted.
   * @param index the index of the prosthesis to be replaced
   * @exception java.lang.IllegalArgumentException If the passed object does not implement prosthesis.
   */
  public void setElementAt(Object prosthesis, int index)
  {
    if(!(prosthesis instanceof Prosthesis)) {
      throw new IllegalArgumentException("Attempt to a a non-prosthesis to a Prosthesis List");
    }

    super.setElementAt(prosthesis, index);
  }

  /**
   * Search prosthesis.
   *
   * @param name Prosthesis name to search for.
   * @return the Prosthesis if found, null otherwise.
   */
  public Prosthesis find(String name)
  {
    Prosthesis prosthesis = null;
    
    if (name != null)
    {
      for(Iterator i = iterator(); i.hasNext();)
      {
        prosthesis = (Prosthesis)i.next();
        // A prosthesis with a null name would throw NullPointerException here.
        if(prosthesis.getProsthesisName().equals(name))
        {
          // Stops at the first match, so with duplicate names the earliest entry is returned.
          break;
        } 
        // Resets so that when nothing matches, the last element is not returned.
        prosthesis = null;
      }
    }
    
    return prosthesis;
  }

  /**
   * Returns the prosthesis stem neck angle, or the default one if one isn't found.
   * 
   * @return the neck angle in degrees of the last hip stem prosthesis named "Femoral stem",
   * or DEFAULT_HIP_NECK_ANGLE.
   */
  public double getHipStemNeckAngle()
  {
    double angle = DEFAULT_HIP_NECK_ANGLE;

    // Does not stop at a match, so if several stems are named "Femoral stem" the last one wins.
    for(Iterator i = iterator(); i.hasNext();)
    {
      Prosthesis curr = (Prosthesis)i.next();
      
      if(curr instanceof HipStemProsthesis)
      {
        HipStemProsthesis hipPros = (HipStemProsthesis)curr;
        ProsthesisSpec spec = hipPros.makeProsthesisSpec();
        // The name test ignores case; stems with any other name leave the default in place.
        if(spec instanceof HipProsthesisSpec && curr.getProsthesisName().equalsIgnoreCase("Femoral stem"))
        {
          // The spec stores the angle in radians; for example 2.094 radians gives about 120
          // degrees.
          angle = Math.toDegrees(((HipProsthesisSpec)spec).getNeckAngle());
        }
      }
    }
    return angle;
  }

  /**
   * Saves the data in this ProsthesisList as an ObjectArchiveStream with class ID 3220.  The contents of the
   * object are written by saveObjectArchiveData.
   *
   * @param save The stream to be saved to.
   * @exception java.io.IOException Transmitted from the internals of the method in the case of an error.
   * @exception java.lang.ClassNotFoundException Transmitted from the internals of the method in the case of an
   * error.
   */
  public void saveObjectArchive(ObjectArchiveStream save) throws java.io.IOException, java.lang.ClassNotFoundException
  {
    save.writeComplexObject(this, 3220);
  }

  /**
   * Handles saving each object in the Prosthesis list.  Hands each prosthesis to a ProsthesisContainer and
   * allows the ProsthesisContainer to write out the contents.
   *
   * @param save The stream to be saved to.
   * @exception java.io.IOException Transmitted from the internals of the method in the case of an error.
   * @exception java.lang.ClassNotFoundException Transmitted from the internals of the method in the case of an
   * error.
   */
  public void saveObjectArchiveData(ObjectArchiveStream save) throws java.io.IOException, java.lang.ClassNotFoundException
  {
    // Every prosthesis is wrapped in a container, so a saved list holds only class ID 3300
    // records; 1010 and 3000000 are read only when restoring.
    for(Iterator i = iterator(); i.hasNext();) {
      Prosthesis prosthesis = (Prosthesis)i.next();

      ProsthesisContainer container = new ProsthesisContainer(prosthesis);
      container.saveObjectArchive(save);
    }
  }

  /**
   * Read the ObjectArchiveStructure into memory.
   *
   * @param restore The Stream to be describilized.
   * @exception java.io.OptionalDataException Transmitted from the internals of the method in the case of an
   * error.
   * @exception ClassNotFoundException Transmitted from the internals of the method in the case of an error.
   * @exception java.io.IOException Transmitted from the internals of the method in the case of an error.
   */
  public void restoreObjectArchive(ObjectRestoreStream restore) throws java.io.OptionalDataException,
                                                                      java.lang.ClassNotFoundException,
                                                                      java.io.IOException
  {
    // Set the value for mDBVersions to an array of size zero.
    mDBVersions = new String[0];

    // The reset above has to come first because case 1010 copies the existing array and would fail
    // on null.
    restore.readComplexObject(this);
  }

  /**
   * Reads in the data to rebuild the prosthesis list.  Specific handling has been designed for the following
   * class IDs:
   * <ul>
   *   <li>Class ID 1010 holds a TemplateDB version string.  It is appended to the stored versions and then the
   *   prostheses for that version are looked up and added.
   *   <li>Class ID 3300 holds a ProsthesisContainer, whose prosthesis is added to the list if it could be restored.
   *   <li>Class ID 3000000 holds a prosthesis that is restored directly.
   *   <li>Any other class ID is skipped.
   * </ul>
   *
   * @param restore The Stream to be describilized.
   * @exception java.io.OptionalDataException Transmitted from the internals of the method in the case of an
   * error.
   * @exception ClassNotFoundException Transmitted from the internals of the method in the case of an error.
   * @exception java.io.IOException Transmitted from the internals of the method in the case of an error.
   */
  public void restoreObjectArchiveData(ObjectRestoreStream restore) throws java.io.OptionalDataException,
                                                                           java.lang.ClassNotFoundException,
                                                                           java.io.IOException
  {
    switch(restore.getClassID()) {
    case 1010:
      {
        String verString = (String)restore.readSimpleObject();
        // Grows the array by one for each version read, so n versions cost n copies.
        int length = mDBVersions.length;
        String[] newDBVersions = new String[length + 1];
        System.arraycopy(mDBVersions, 0, newDBVersions, 0, length);
        newDBVersions[length] = verString;
        // Looks up only the new version, so the earlier versions' prostheses and faults are not
        // added again each time a 1010 record is read.
        mDBVersions = new String[] { verString };
        try {
          makeWIPProsthesisList();
        } finally {
          mDBVersions = newDBVersions;
        }
      }
      break;

    case 3300:
      {
        ProsthesisContainer container = new ProsthesisContainer();
        container.restoreObjectArchive(restore);
        Prosthesis prosthesis = container.getProsthesis();

        // The container may not have been able to restore its prosthesis.
        if(prosthesis != null) {
          // Goes through the checked add, so a container holding a non-Prosthesis would throw
          // IllegalArgumentException.
          add(prosthesis);
        }
      }
      break;

    case 3000000:
      {
        // The class name is read before the object is made so it can go into the faulty-prosthesis
        // message if the result is null.
        String className = restore.getClassName();

        Prosthesis prosthesis = (Prosthesis)restore.makeRestoreObject();
        if(prosthesis != null) {
          add(prosthesis);
        } else {
          // Prosthesis not found in the current TemplateDB:
          ProsthesisInformation info = new ProsthesisInformation(className);
          mFaultyProstheses.add(new ProsthesisLoadingMessage(info,
                                                             "ProsthesisList.restoreObjectArchiveData(PROSTHESIS_ARC) Prosthesis not found.",
                                                             mResBundle.getString("template_not_installed")));
        }
      }
      break;

    default:
      // Unknown class IDs are skipped so that later records in the stream are still read
      // correctly.
      restore.skipObject();
      break;

    }
  }

  /**
   * Calls restoreToAction(o) for each prosthesis in the list.
   *
   * @param o The object the prostheses need to be restored to.
   */
  public void restoreToAction(Object o)
  {
    for(Iterator prosthesisItt = iterator(); prosthesisItt.hasNext();) {
      Prosthesis prosthesis = (Prosthesis)prosthesisItt.next();
      prosthesis.restoreToAction(o);
    }
  }

  /**
   * Adds the prostheses named by the stored TemplateDB versions to this list, looking each one up in the
   * active Product Database.  Prostheses that are missing or can't be loaded are recorded as faulty.
   */
  public void makeWIPProsthesisList() throws RestoreException
  {
    // Nothing to do if there are no stored versions to look up in DB.
    if((mDBVersions != null) && (mDBVersions.length > 0)) {
      // Each lookup is independent, so one missing or broken version never stops the rest from
      // loading.
      for(int ver = 0; ver < mDBVersions.length; ver++) {
        Prosthesis prosthesis = null;

        ProsthesisInformation restoredInfo = new ProsthesisInformation(mDBVersions[ver]);
        try {
          // Also adds to mChangedProstheses when the found version differs from the saved one.
          prosthesis = findProsthesis(restoredInfo);
          if(prosthesis != null) {
            add(prosthesis);
          } else {
            // Prosthesis not found in the current TemplateDB:
            mFaultyProstheses.add(new ProsthesisLoadingMessage(restoredInfo,
                                                               "ProsthesisList.makeWIPProsthesisList() Prosthesis not found.",
                                                               mResBundle.getString("template_not_installed")));
          }
        } catch(TemplateLoadingException tl) {
          // Template exists but couldn't be loaded:
          mFaultyProstheses.add(new ProsthesisLoadingMessage(restoredInfo,
                                                             "ProsthesisList.makeWIPProsthesisList() TemplateLoadingException.\n" +
                                                             tl.getMessage(),
                                                             mResBundle.getString("template_corrupted")));
        }
      }
    }
  }

  /**
   * The prostheses that could not be restored are contained in this vector.
   *
   * @return the mFaultyProstheses Vector containing ProsthesisLoadingMessage objects for the prostheses
   * that couldn't be restored.
   */
  public Vector getFaultyProstheses()
  {
    return mFaultyProstheses;
  }

  /**
   * The prostheses whose version has changed since they were saved are contained in this vector.
   *
   * @return the mChangedProstheses Vector containing ProsthesisLoadingMessage objects for the changed prostheses.
   */
  public Vector getChangedProstheses()
  {
    return mChangedProstheses;
  }

  /**
   * Find the specified prosthesis in the active TemplateDB and check its version.  If the version differs from
   * the restored one, a message is recorded that the prosthesis changed.
   * 
   * @param restoredInfo prosthesis information that was saved when previous template was active;
   *        the name of the prosthesis is contained in this information
   * @return a full copy of the prosthesis from the active TemplateDB, or null if it was not found.
   */
  private Prosthesis findProsthesis(ProsthesisInformation restoredInfo) throws TemplateLoadingException
  {
    Prosthesis foundProsthesis = null;

    // Obtain the list of all prostheses from the active Product Database.
    ProsthesisItemList allProstheses = ProductDatabase.getProductDB().getProsthesisList();

    // Look for entry in active TemplateDB.
    Prosthesis prosthesis = allProstheses.findProsthesis(restoredInfo.getProductName());
    // Null here means the product name isn't in the active database; the caller records it as
    // faulty.
    if(prosthesis != null) {
      // Copy the prosthesis, whether it is the exact version or a different version.
      foundProsthesis = prosthesis.getCopyAll();

      ProsthesisInformation thisInfo = new ProsthesisInformation(prosthesis);
      // Any non-zero result, newer or older, is reported as a change.
      int compare = restoredInfo.compareVersions(thisInfo);
      if(compare != 0) {
        // Not the same this information:
        mChangedProstheses.add(new ProsthesisLoadingMessage(restoredInfo,
                                                            mResBundle.getString("template_changed",
                                                                                 new Object[] { thisInfo.
                                                                                                  getVersion().
                                                                                                  getVersionNumber() })));

        // The saved information is kept only when the current series is an archive and is being
        // saved for real.
        if(Series.getCurrentSeries().isArchive() && Series.getCurrentSeries().isSaveReally()) {
          // Record the original prosthesis information.
          foundProsthesis.setRestoredProsthesisInformation(restoredInfo);
        }
      }
    }

    return foundProsthesis;
  }

  /**
   * Holds identifying information about a prosthesis together with a log message and an
   * internationalized display message describing a problem that happened while loading it.
   */
  public static class ProsthesisLoadingMessage
  {
    // Name of prosthesis and database version number when it was saved.
    private ProsthesisInformation mInfo;

    // Non-internationalized English log message used for developers.
    private String mLogMessage = null;

    // Internationalized message describing the problem. This is for the end-user.
    private String mDisplayMessage = null;

    /**
     * Constructs a message without a log message.
     * 
     * @param info prosthesis name and version when saved to series document
     * @param displayMessage internationalized message describing the problem. This is for the end-user.
     */
    public ProsthesisLoadingMessage(ProsthesisInformation info, String displayMessage)
    {
      // A null log message makes getLogMessage return an empty string.
      this(info, null, displayMessage);
    }

    /**
     * @param info prosthesis name and version when saved to series document
     * @param logMessage non-internationalized English log message used for developers.
     * @param displayMessage internationalized message describing the problem. This is for the end-user.
     */
    public ProsthesisLoadingMessage(ProsthesisInformation info, String logMessage, String displayMessage)
    {
      mInfo = info;

      mLogMessage = logMessage;
      mDisplayMessage = displayMessage;
    }

    /**
     * <pre>
     * LogMessage form description:
     * 
     * product name v version number / logMessage
     * </pre>
     *
     * @return non-internationalized English log message used for developers, or an empty string
     *         if there is no log message.
     */
    public String getLogMessage()
    {
      String localMessage = "";

      if(mLogMessage != null) {
        // mInfo must not be null and must have a version, or this throws.
        localMessage = mInfo.getProductName() + " v" + mInfo.getVersion().getVersionNumber() + " / " + mLogMessage;
      }

      return localMessage;
    }

    /**
     * Formats the product name, display message and version number using the "template_message" resource.
     *
     * @return internationalized message describing the problem. This is for the end-user.
     */
    public String getDisplayMessage()
    {
      // mInfo and its version must be non-null here, even when there is no log message.
      return mResBundle.getString("template_message", new Object[] { mInfo.getProductName(),
                                                                     mDisplayMessage,
                                                                     mInfo.getVersion().getVersionNumber() });
    }
  }

  /**
   * Nested, not seen outside of ProsthesisList.
   *<p>
   * Contains a Prosthesis and the information that identifies it in the database.
   */
  private class ProsthesisContainer implements DranoRaArchivable
  {
    private ProsthesisInformation mDBIdentifier;
    private Prosthesis mProsthesis;

    /**
     * @param prosthesis the prosthesis to be saved
     */
    public ProsthesisContainer(Prosthesis prosthesis)
    {
      mProsthesis = prosthesis;
      // Records the identifier at save time so restoring can look up the same product later.
      mDBIdentifier = new ProsthesisInformation(prosthesis);
    }

    /**
     * This constructor is used from restoring using the ObjectArchiveStream.
     */
    public ProsthesisContainer()
    {
    }

    /**
     * @return the contained prosthesis OR
     *         null if the prosthesis was not found/restored.
     */
    public Prosthesis getProsthesis()
    {
      return mProsthesis;
    }

    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
      save.writeComplexObject(this, 3300);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
      // The identifier is written before the prosthesis, so when restoring, case 3301 arrives
      // before 3000000 and mDBIdentifier is set in time.
      mDBIdentifier.saveObjectArchive(save);
      // Both fields must be non-null; only the prosthesis constructor sets them.
      mProsthesis.saveObjectArchive(save);
    }

    /**
     * Read the ObjectArchiveStructure into memory.
     *
     * @see DranoRaArchivable#restoreObjectArchive(ObjectRestoreStream)
     */
    public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException,
                                                                         ClassNotFoundException,
                                                                         IOException
    {
      mDBIdentifier = null;
      // Clearing both fields lets getProsthesis return null if the stream holds no prosthesis.
      mProsthesis = null;
      restore.readComplexObject(this);
    }

    /**
     * Reads in the data to rebuild the container.
     *
     * @see DranoRaArchivable#restoreObjectArchiveData(ObjectRestoreStream)
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
                                                                             ClassNotFoundException,
                                                                             IOException
    {
      switch(restore.getClassID()) {
      case 3301:
        mDBIdentifier = new ProsthesisInformation();
        mDBIdentifier.restoreObjectArchive(restore);
        break;

      case 3000000:
        // Read but not used; this keeps the call order the same as in ProsthesisList.
        restore.getClassName();

        if(restore.getArchiveType() == 2) {
          // Archive type 2 - look up the prosthesis in the active DB using the stored identifier.
          try {
            // Depends on the 3301 record having been read first; if it wasn't, mDBIdentifier is
            // still null.
            mProsthesis = findProsthesis(mDBIdentifier);
            if(mProsthesis != null) {
              // Restores the saved state onto the database copy instead of making a new object.
              mProsthesis.restoreObjectArchive(restore);
            } else {
              // Prosthesis not found in the current TemplateDB:
              mFaultyProstheses.add(new ProsthesisLoadingMessage(mDBIdentifier,
                                                                 "ProsthesisContainer.restoreObjectArchiveData(PROSTHESIS_ARC) Prosthesis not found.",
                                                                 mResBundle.getString("template_not_installed")));
              // Skips the record so the stream stays aligned, even though there is no object to
              // restore.
              restore.skipKnownObject();
            }
          } catch(TemplateLoadingException tl) {
            // Template exists but couldn't be loaded:
            mFaultyProstheses.add(new ProsthesisLoadingMessage(mDBIdentifier,
                                                               "ProsthesisContainer.restoreObjectArchiveData(PROSTHESIS_ARC) TemplateLoadingException.\n" +
                                                               tl.getMessage(),
                                                               mResBundle.getString("template_corrupted")));
            // Skips the record so the stream stays aligned, even though there is no object to
            // restore.
            restore.skipKnownObject();
          }
        } else {
          // Other archive types - restore the prosthesis directly.
          mProsthesis = (Prosthesis)restore.makeRestoreObject();
        }

        break;

      default:
        restore.skipObject();
        break;
      }
    }

    /**
     * Nothing to do for a container.
     */
    public void restoreToAction(Object o)
    {
      // nothing to do
    }
  }
}
