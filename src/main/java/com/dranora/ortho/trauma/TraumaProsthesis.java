/*
 * Keeps one ScrewSpec per ProsthesisHole of a trauma prosthesis and carries those screws through
 * the object archive. getScrew creates a screw lazily, takes its allowed types from the screw
 * database by hole diameter, and caches it in mScrewsPerHole. Saving first forces a screw for each
 * hole of each part record from getPartList(-1), then writes every screw as a ScrewToHoleIDPair
 * ahead of the superclass data. Restoring collects the pairs by hole ID, and restoreToAction,
 * after the superclass restore, rebinds them to the matching hole objects.
 */
package com.dranora.ortho.trauma;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.holes.TemplateHole;
import com.dranora.ortho.trauma.screws.ScrewDatabase;
import com.dranora.ortho.trauma.screws.ScrewSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A trauma prosthesis whose holes each carry a ScrewSpec describing the
 * screw placed in that hole.
 */


public abstract class TraumaProsthesis extends Prosthesis
{
  /**
   * Screw for each hole, keyed by the hole object. dispose sets this map to null, after which
   * getScrew and getHoles cannot be used.
   */
  private Map mScrewsPerHole = new HashMap();
  private transient ScrewDatabase mScrewDatabase;
  /**
   * Screws read from an archive, keyed by hole ID, held until restoreToAction can find the hole
   * objects.
   */
  private transient Map tRestoredScrewsPerHoleID = new HashMap();
  private transient Map holeIDToHoleMap;


  public TraumaProsthesis(Manufacturer manufacturer,
                          Product product,
                          ProsthesisComponent components[])
  {
    super(manufacturer, product, components);
  }


  public TraumaProsthesis()
  {
  }


  public Object clone()
  {
    TraumaProsthesis o = (TraumaProsthesis)super.clone();
    // The clone gets an empty map instead of sharing this prosthesis's screws; getScrew creates
    // its screws afresh on first request.
    o.mScrewsPerHole = new HashMap();
    return o;
  }


  /**
   * Return the ScrewSpec for the screw for the given ProsthesisHole.  A new
   * ScrewSpec is created if necessary.
   *
   * @param pHole the ProsthesisHole whose screw is required
   */
  public ScrewSpec getScrew(ProsthesisHole pHole)
  {
    ScrewSpec screw = (ScrewSpec)mScrewsPerHole.get(pHole);
    if (screw == null) {
      // A default type that is not user-swappable offers only itself or NONE. A swappable one
      // offers every swappable type the database lists for this hole's diameter.
      ScrewType defaultScrewType = pHole.getDefaultScrewType();
      ScrewType availableScrewTypes[] =
        new ScrewType[]
        {defaultScrewType, ScrewType.NONE};
      if (defaultScrewType.isUserSwappable())
        availableScrewTypes = findAvailableScrewTypes(pHole);
      screw = new ScrewSpec(defaultScrewType,
                            availableScrewTypes);
      float defaultLength = pHole.getDefaultScrewLength();
      // A default length of 0 leaves the length the ScrewSpec starts with.
      if (defaultLength != 0.0F)
        screw.setLength(defaultLength);
      screw.getProperties();

      screw.updateFromProperties();

      // Because of this cache, later calls for the same hole return this same ScrewSpec.
      mScrewsPerHole.put(pHole, screw);
    }
    return screw;
  }


  private ScrewType[] findAvailableScrewTypes(ProsthesisHole hole)
  {
    Set availableScrewSet = new HashSet();
    // Only records matching this hole's diameter come back, so the types offered depend on the
    // hole.
    TraumaDBRecord availableScrewRecords[] =
      getScrewDatabase().selectByFields(
          ScrewType.NOT_SET, //let it match all ScrewTypes
          new int[] {10306},
          new float[] {hole.getDiameter()},
          new int[] {0});

    //Collect the available screw types.  Since there may be
    //more than one screw type whose ScrewType.isUserSwappable() returns
    //true, this set will contain all of them.
    for (int i = 0; i < availableScrewRecords.length; i++) {
      ScrewType screwType =
          availableScrewRecords[i].getScrewType();
      if (screwType.isUserSwappable())
        availableScrewSet.add(screwType);
    }
    // NONE is always offered, so a hole with no matching records still gets a one-element array.
    // The set drops duplicates, and the array order follows the HashSet, not the database.
    availableScrewSet.add(ScrewType.NONE);

    ScrewType availableScrewTypes[] =
        new ScrewType[availableScrewSet.size()];
    availableScrewTypes = (ScrewType[])availableScrewSet.toArray(
        availableScrewTypes);
    return availableScrewTypes;
  }


  /**
   * Dispose of this TraumaProsthesis, releasing all the ScrewSpec objects
   * and clearing the hashmap.
   */
  public void dispose()
  {
    // Each cached ScrewSpec is disposed before the map is dropped. The null checks let a second
    // call skip parts that were already released.
    if (mScrewsPerHole != null) {
      for (Iterator i = mScrewsPerHole.values().iterator(); i.hasNext(); )
        ( (ScrewSpec)i.next()).dispose();
      mScrewsPerHole.clear();
      mScrewsPerHole = null;
    }

    if (holeIDToHoleMap != null) {
      holeIDToHoleMap.clear();
      holeIDToHoleMap = null;
    }

    if (mScrewDatabase != null) {
      mScrewDatabase.dispose();
      mScrewDatabase = null;
    }

    super.dispose();
  }


  /**
   * Return an Iterator over all the holes that have a screw in the Prosthesis
   */
  public Iterator getHoles()
  {
    // Only holes whose screw has been requested or restored appear; a hole never passed to
    // getScrew is absent.
    return mScrewsPerHole.keySet().iterator();
  }


  public void setScrewInsertionOrder(String insertionOrder,
                                     ProsthesisHole hole)
  {
    getScrew(hole).setInsertionOrder(insertionOrder);
  }


  /**
   * Return a copy of the templates made by the superclass.
   */
  public Vector makeAllTemplates(TemplatingView view)
  {
    // The returned Vector is new, so adding to or removing from it leaves the superclass's list
    // alone; the template objects themselves are shared.
    Vector mainTemplates = super.makeAllTemplates(view);
    Vector allTemplates = new Vector();
    for (Iterator i = mainTemplates.iterator(); i.hasNext(); ) {
      Object obj = i.next();
      allTemplates.add(obj);
    }
    return allTemplates;
  }


  public ScrewDatabase getScrewDatabase()
  {
    // Built on first use from the template DB and cached until dispose releases it.
    if (mScrewDatabase == null)
      mScrewDatabase = new ScrewDatabase( (MfrTemplateDB)
                                         getTemplateDB());
    return mScrewDatabase;
  }


  public void saveObjectArchiveData(ObjectArchiveStream save) throws
      IOException, ClassNotFoundException
  {
    //Make sure every hole of every component has a ScrewSpec before saving
    Vector components = getProduct().getTemplateDB().getPartList(-1);
    for (Iterator i = components.iterator(); i.hasNext(); ) {
      TemplateDBRecord record = (TemplateDBRecord)i.next();
      ProsthesisSpec tps = record.getProsthesisSpec();
      // Parts whose spec is not a TraumaProsthesisSpec carry no holes and are skipped.
      if (tps instanceof TraumaProsthesisSpec) {
        Iterator holes = ( (TraumaProsthesisSpec)tps).getHoles().iterator();
        while (holes.hasNext()) {
          TemplateHole tHole = (TemplateHole)holes.next();
          getScrew(tHole.getProsthesisHole());
        }
      }
    }

    Map.Entry screwEntry;
    // One pair is written per cached screw. It carries the hole's ID string instead of the hole
    // object, so the link can be rebuilt after loading.
    for (Iterator i = mScrewsPerHole.entrySet().iterator();
         i.hasNext(); ) {
      screwEntry = (Map.Entry)i.next();
      ScrewToHoleIDPair pair = new ScrewToHoleIDPair( (ScrewSpec)
        (screwEntry.getValue()),
                                                      (  (ProsthesisHole)
                                                       screwEntry.
                                                       getKey()).getHoleID());
      pair.saveObjectArchive(save);
    }
    super.saveObjectArchiveData(save);
  }


  public void restoreObjectArchiveData(ObjectRestoreStream restore)
      throws OptionalDataException, ClassNotFoundException,
      IOException
  {
    // Each archived record arrives here by class ID. 3000050 is the ScrewToHoleIDPair ID used when
    // saving; everything else goes to the superclass.
    switch (restore.getClassID()) {
      case 3000050:
        ScrewToHoleIDPair pair = new ScrewToHoleIDPair();
        pair.restoreObjectArchive(restore);
        // A later pair with the same hole ID replaces an earlier one.
        tRestoredScrewsPerHoleID.put(pair.mHoleID, pair.mScrew);
        break;
      default:
        super.restoreObjectArchiveData(restore);
        break;
    }
  }

  public void restoreToAction(Object o)
  {
    super.restoreToAction(o);
    Vector plates = getProduct().getTemplateDB().getPartList(-1);

    //Iterate through components and bind the restored screws to the
    //matching holes of the components.
    TemplateDBRecord record;
    Iterator recordIterator = plates.iterator();
    // A copy of the restored IDs is worked down as holes are bound, so the loop stops once every
    // ID has found a hole. The first matching hole in part-list order takes the screw, and an ID
    // that matches no hole leaves its screw unbound.
    Set holeIDs = new HashSet(tRestoredScrewsPerHoleID.keySet());
    while (recordIterator.hasNext() && (holeIDs.size() > 0)) {
      record = (TemplateDBRecord)recordIterator.next();
      ProsthesisSpec tps = record.getProsthesisSpec();
      if (tps instanceof TraumaProsthesisSpec) {
        Iterator holeIterator = ( (TraumaProsthesisSpec)tps).
                                getHoles().iterator();
        while (holeIterator.hasNext()) {
          TemplateHole tHole = (TemplateHole)holeIterator.next();
          ProsthesisHole pHole = tHole.getProsthesisHole();
          if (holeIDs.contains(pHole.getHoleID())) {
            mScrewsPerHole.put(pHole,
                               tRestoredScrewsPerHoleID.get(pHole.getHoleID()));
            holeIDs.remove(pHole.getHoleID());
          }
        }
      }
    }
  }


  /**
   * Default screw length, angle and angular freedom come from each concrete prosthesis.
   */
  protected abstract double getDefaultScrewLength();


  protected abstract double getDefaultScrewAngle();


  protected abstract double getDefaultScrewAngularFreedom();


  /**
   * Archive record that links one screw to its hole's ID string. Saving writes the ID under
   * 3000051 and then the screw's own archive, and restoring reads them back by class ID.
   */
  private static class ScrewToHoleIDPair implements DranoRaArchivable
  {
    private ScrewSpec mScrew;
    private String mHoleID;
    public ScrewToHoleIDPair(ScrewSpec screw,
                             String holeID)
    {
      mScrew = screw;
      mHoleID = holeID;
    }


    public ScrewToHoleIDPair()
    {
    }


    public void saveObjectArchive(ObjectArchiveStream save)
        throws IOException,
        ClassNotFoundException
    {
      save.writeComplexObject(this, 3000050);
    }


    public void saveObjectArchiveData(ObjectArchiveStream save)
        throws IOException,
        ClassNotFoundException
    {
      save.writeSimpleObject(mHoleID, 3000051);
      mScrew.saveObjectArchive(save);
    }


    public void restoreObjectArchive(ObjectRestoreStream restore)
        throws
        OptionalDataException, ClassNotFoundException, IOException
    {
      restore.readComplexObject(this);
    }


    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
      switch (restore.getClassID()) {
        case 3000051:
          mHoleID = (String)restore.readSimpleObject();
          break;
        // 6010060 is handled as a ScrewSpec record, which a fresh ScrewSpec restores from the
        // stream. Any other ID is ignored.
        case 6010060:
          mScrew = new ScrewSpec();
          mScrew.restoreObjectArchive(restore);
          break;
        default:
          break;
      }
    }


    /**
     * Nothing to rebind here; the enclosing prosthesis binds the restored screw in its own
     * restoreToAction.
     */
    public void restoreToAction(Object action)
    {
    }

  }

}
