package com.dranora.ortho.series;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceInformation;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Examination list: holds a SeriesListItem for each examination found in the inbasket. The list is rebuilt by scan()
 * from the current inbasket resources.
 */

public class SeriesList
{
  /** Status of Series in list that can be exported */
  public static final int OUTBASKET_ITEM_READY = 0;

  /** Status of Series in list that has been exported */
  public static final int OUTBASKET_ITEM_EXPORTED = 1;

  /** List that contains the SeriesListItem objects */
  private Vector mContents;

  public SeriesList()
  {
    mContents = new Vector();
  }

  /**
   * Clears the list.
   */
  public void clear()
  {
    mContents.clear();
  }

  /**
   * Scans the given inbasket resources, extracting archives.
   * 
   * @param currInBasketResources
   */
  public void scan(RemoteResource[] currInBasketResources)
  {
    scan(currInBasketResources, true);
  }

  /**
   * Rebuilds the list from the given inbasket resources, keeping existing items that are still present and adding
   * items for new examinations.
   * 
   * @param currInBasketResources
   * @param extractArchives
   */
  public void scan(RemoteResource[] currInBasketResources, boolean extractArchives)
  {
    // display an hourglass cursor during the update procedure
    TimePassing cursorSpinner = new TimePassing(MainFrame.getFrame());
    // Started before the try, so the finally block always stops the spinner and resets the status
    // bar, even on the early return.
    cursorSpinner.start();

    try
    {
      // store in here the examinations which are still in inbasket view
      ArrayList exams_list = new ArrayList();

      // check for every registered list item if its examination is still in the inbasket and in which state it is
      if (mContents != null)
        for (int examN = 0; examN < mContents.size(); ++examN)
        {
          // also: clean up pixel data references in Series items here
          SeriesListItem storage = (SeriesListItem) mContents.get(examN);
          // Pixel data is released for every previous item, including those dropped from the new
          // list.
          storage.clearPixels();

          // check if the list item is still present in inbasket
          RemoteResource prevExamRes = storage.getSeriesPath();
          boolean prevLock = storage.isLocked();
          for (int inBasketResN = 0; inBasketResN < currInBasketResources.length; ++inBasketResN)
          {
            // Matching uses equals. Only the first matching resource is examined, because of the
            // break below.
            if (prevExamRes.equals(currInBasketResources[inBasketResN]))
            {
              // The resource must be analysed before isExamination, hasReady, hasUnsaved and
              // hasLock are queried.
              currInBasketResources[inBasketResN].analyseResource(true);

              // analyze what the folder contains
              boolean curIsExam = currInBasketResources[inBasketResN].isExamination();
              // A folder that is no longer an examination is dropped from the list.
              if (curIsExam)
              {
                boolean curIsReady = currInBasketResources[inBasketResN].hasReady();
                boolean curHasUnsaved = currInBasketResources[inBasketResN].hasUnsaved();
                boolean curHasLock = currInBasketResources[inBasketResN].hasLock();

                // A lock seen at the last scan or now keeps the item, whatever its ready or
                // unsaved state. It is always re-analysed.
                if ((prevLock || curHasLock))
                {
                  // locked before or now: keep the examination in the list
                  storage.reAnalyse();
                  exams_list.add(storage);
                }
                else
                {
                  // only keep examinations that are neither ready nor unsaved
                  if (!curIsReady && !curHasUnsaved)
                  {
                    // Unlocked items are re-analysed only when the folder differs from the
                    // snapshot taken at the last analysis.
                    if (storage.hasChanged(currInBasketResources[inBasketResN]))
                      storage.reAnalyse();

                    exams_list.add(storage);
                  }
                }
              }
              break;
            }
          }
        }

      // create items for additional folders
      for (int inResN = 0; inResN < currInBasketResources.length; ++inResN)
      {
        boolean present = false;
        Iterator examN = exams_list.iterator();
        while (examN.hasNext())
        {
          ExaminationStorage storage = (ExaminationStorage) examN.next();

          if (currInBasketResources[inResN].equals(storage.getSeriesPath()))
          {
            present = true;
            break;
          }
        }

        if (!present)
        {
          // scan for new folders not yet registered
          try
          {
            ExaminationStorage storage = new ExaminationStorage(currInBasketResources[inResN], extractArchives);
            RemoteResource res = storage.getSeriesPath();
            // The && binds tighter than ||, so the test reads: valid, or DICOM when archives are
            // not extracted. On top of that, the folder must be neither ready nor unsaved.
            if ((storage.isValid() || !extractArchives && storage.isDicom()) && !res.checkReady()
                && !res.checkUnsaved())
              exams_list.add(storage);
          }
          catch (Exception ex)
          {
            // A failure on one resource is logged and skipped; the other resources are still
            // scanned.
            Log.reportException("Could not read Examination from " + currInBasketResources[inResN]
                                + " because an exception was thrown:\n", ex);
          }
        }
      }

      // copy the examinations into new list items
      mContents.clear();
      // Kept items are themselves SeriesListItems, but each one is wrapped again. This resets its
      // status to OUTBASKET_ITEM_READY. For example, an exported item comes back as READY after a
      // rescan.
      for (Iterator i = exams_list.iterator(); i.hasNext();)
      {
        ExaminationStorage storage = (ExaminationStorage) i.next();
        SeriesListItem item = new SeriesListItem(storage);
        mContents.add(item);
      } // end of copying

    }
    catch (Exception e)
    {
      return;
    }
    finally
    {
      cursorSpinner.interrupt(); // align to animation thread to quit
      MainFrame.getStatusBar().reset2Idle();
    }

  } // end of scan

  public Iterator iterator()
  {
    return mContents.iterator();
  }

  public Vector getContents()
  {
    return (mContents);
  }

  public void dumpContent(PrintStream out)
  {
    // The header goes to DebugUtils; only the item lines go to out.
    DebugUtils.println("SeriesList has " + mContents.size() + " items. Content:");

    Iterator i = this.iterator();
    while (i.hasNext())
    {
      out.println("   " + ((SeriesListItem) i.next()).toString());
    }
  }

  public void addLocation(RemoteResource newOutBasketLoc)
  {
    // nothing to do here actually
  }

  /**
   * Checks whether the inbasket folder exists and can be written to. Creates a Warning with the ValidationManager if
   * not; quits if a fixed inbasket folder does not exist.
   * 
   * @return boolean true if the inbasket folder can be written to, false otherwise
   */

  private boolean checkInBasket()
  {
    boolean inBasketOK = false;
    boolean canWrite = false;
    String xRayFolder;
    boolean fixedInbasket = false;

    RemoteResource inBasket = RemoteServices.getInBasket();

    // the inbasket is fixed if an xray folder is given as argument or by the feature manager
    xRayFolder = Arguments.getXrayFolder();
    if (xRayFolder == null || xRayFolder.equals(""))
    {
      xRayFolder = OVFeatureManager.getFixedXrayFolder();
    }
    if (xRayFolder != null && !xRayFolder.equals(""))
    {
      fixedInbasket = true;
    }
    inBasketOK = inBasket.exists(true);
    if (!inBasketOK)
    {
      if (fixedInbasket)
      {
        // A missing fixed inbasket is fatal: the warning is logged and the application quits.
        ValidationManager.getManager().createWarning(5907, inBasket.getFile());
        // inform the customer
        ValidationManager.getManager().logNotifications();
        // quit instead of doing wrong decisions
        Environment.quit();
      }
      else
        ValidationManager.getManager().createWarning(5908, inBasket.getFile());
    }

    // check if we can write in the folder
    if (inBasketOK)
    {
      // Writability is checked only for an existing folder, so a missing inbasket always yields
      // false.
      canWrite = inBasket.canWriteInFolder();

      if (!canWrite)
      {
        if (fixedInbasket)
          ValidationManager.getManager().createWarning(5905, inBasket.getFile());
        else
          ValidationManager.getManager().createWarning(5906, inBasket.getFile());
      }
    }

    return (canWrite);
  }

  // *****************************************************************************
  // A list item
  // *****************************************************************************

  /**
   * An item for the list: an examination with its export status and the folder information of its last analysis.
   */
  public static class SeriesListItem extends ExaminationStorage
  {
    // ========================================
    // Status values
    private int mStatus;

    // ========================================
    // Folder information at the last analysis
    private RemoteResourceInformation mLastFolderInfo;

    private ExaminationStorage mExamStore;

    public SeriesListItem(ExaminationStorage ser)
    {
      // The copy constructor fills this item. The original storage is kept so reAnalyse can
      // re-read its folder information.
      super(ser);
      mExamStore = ser;
      mStatus = OUTBASKET_ITEM_READY;

      // This snapshot is the baseline for hasChanged.
      mLastFolderInfo = ser.getSeriesPath().getInformation();
    }

    public void markExported()
    {
      mStatus = OUTBASKET_ITEM_EXPORTED;
    }

    public int getStatus()
    {
      return mStatus;
    }

    /**
     * Checks wether the source directory has changed and if thus need to re-analyse the Examination.
     * 
     * @param folderToCheck
     * @return true if the folder has changed
     */
    public boolean hasChanged(RemoteResource folderToCheck)
    {
      boolean hasChanged = false;

      boolean curArchive = folderToCheck.hasArchive();
      boolean curSave = folderToCheck.hasSave();
      boolean curDcmReport = folderToCheck.hasDcmReport();
      RemoteResourceInformation currInfo = folderToCheck.getInformation();
      // The item counts as changed if the archive or save flags differ, a report appears while
      // there is neither, or the modification time differs from the snapshot.
      if (curArchive != isArchive() || curSave != isSave()

          // report file only counts if neither archive nor save exists
          || (!isArchive() && !isSave() && curDcmReport)

          || (currInfo.getModificationLong() != mLastFolderInfo.getModificationLong()))
      {
        hasChanged = true;
      }

      return hasChanged;
    }

    @Override
    public void reAnalyse()
    {
      super.reAnalyse();
      // The snapshot is refreshed after re-analysis, so the next hasChanged compares against the
      // current state.
      mLastFolderInfo = mExamStore.getSeriesPath().getInformation();
    }

  } // end of SeriesListItem

} // end of SeriesList
