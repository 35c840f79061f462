/*
 * Keeps one shared, lazily created set of manufacturer objects, ordered by name with the generic
 * manufacturer placed after all the others. The constructor fills the set with the built-in
 * manufacturers, addUndefinedManufacturer can add more at run time, and getManufacturer scans that
 * same set for a name match that ignores case. The instance also holds a product list and a
 * problem-file list, which callers receive by reference, plus a product-list version counter.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.manufacturer.aap.Aap;
import com.dranora.ortho.manufacturer.acumed.Acumed;
import com.dranora.ortho.manufacturer.aesculap.Aesculap;
import com.dranora.ortho.manufacturer.alaortho.AlaOrtho;
import com.dranora.ortho.manufacturer.alphanorm.Alphanorm;
import com.dranora.ortho.manufacturer.amplitude.Amplitude;
import com.dranora.ortho.manufacturer.arthrex.Arthrex;
import com.dranora.ortho.manufacturer.avanta.Avanta;
import com.dranora.ortho.manufacturer.biomet.Biomet;
import com.dranora.ortho.manufacturer.biopro.Biopro;
import com.dranora.ortho.manufacturer.biotechni.Biotechni;
import com.dranora.ortho.manufacturer.centerpulse.Centerpulse;
import com.dranora.ortho.manufacturer.ceraver.Ceraver;
import com.dranora.ortho.manufacturer.corin.Corin;
import com.dranora.ortho.manufacturer.depuy.DePuy;
import com.dranora.ortho.manufacturer.encore.Encore;
import com.dranora.ortho.manufacturer.endotec.Endotec;
import com.dranora.ortho.manufacturer.eskaimplants.EskaImplants;
import com.dranora.ortho.manufacturer.exactech.Exactech;
import com.dranora.ortho.manufacturer.generic.GenericManufacturer;
import com.dranora.ortho.manufacturer.hayesmedical.HayesMedical;
import com.dranora.ortho.manufacturer.hitmedica.HitMedica;
import com.dranora.ortho.manufacturer.implantcast.Implantcast;
import com.dranora.ortho.manufacturer.intraplant.Intraplant;
import com.dranora.ortho.manufacturer.jmm.Jmm;
import com.dranora.ortho.manufacturer.jri.Jri;
import com.dranora.ortho.manufacturer.landos.Landos;
import com.dranora.ortho.manufacturer.lima.Lima;
import com.dranora.ortho.manufacturer.linkortho.LinkOrtho;
import com.dranora.ortho.manufacturer.mathys.Mathys;
import com.dranora.ortho.manufacturer.medacta.Medacta;
import com.dranora.ortho.manufacturer.medartis.Medartis;
import com.dranora.ortho.manufacturer.merete.Merete;
import com.dranora.ortho.manufacturer.midland.Midland;
import com.dranora.ortho.manufacturer.moje.Moje;
import com.dranora.ortho.manufacturer.omni.OmniLife;
import com.dranora.ortho.manufacturer.orthofix.Orthofix;
import com.dranora.ortho.manufacturer.ortomedic.OrtoMedic;
import com.dranora.ortho.manufacturer.osteoimplant.OsteoImplant;
import com.dranora.ortho.manufacturer.plusendo.PlusEndo;
import com.dranora.ortho.manufacturer.plusortho.PlusOrtho;
import com.dranora.ortho.manufacturer.samo.Samo;
import com.dranora.ortho.manufacturer.sectra.Sectra;
import com.dranora.ortho.manufacturer.smithnephew.SmithNephew;
import com.dranora.ortho.manufacturer.stelkast.Stelkast;
import com.dranora.ortho.manufacturer.stemcup.StemCup;
import com.dranora.ortho.manufacturer.stratec.Stratec;
import com.dranora.ortho.manufacturer.stryker.Stryker;
import com.dranora.ortho.manufacturer.synthes.Synthes;
import com.dranora.ortho.manufacturer.tornier.Tornier;
import com.dranora.ortho.manufacturer.undefined.UndefinedManufacturer;
import com.dranora.ortho.manufacturer.waldemarlink.WaldemarLink;
import com.dranora.ortho.manufacturer.whiteside.Whiteside;
import com.dranora.ortho.manufacturer.wrightcremascoli.WrightCremascoli;
import com.dranora.ortho.manufacturer.wrightmedical.WrightMedical;
import com.dranora.ortho.manufacturer.zimmer.Zimmer;
import com.dranora.templatedb.TemplateConstants;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Singleton list of the known manufacturers.
 */
public class ManufacturerList
    implements TemplateConstants {
  /**
   * Four file-handling codes, numbered consecutively from 101 so they stay apart from the status
   * codes that start at 1001.
   */
  public static final int FILE_DELETE = 101;
  public static final int FILE_MOVE = 102;
  public static final int FILE_WARN = 103;
  public static final int FILE_NOTIFY = 104;

  public static final int STARTED = 1001;
  public static final int FAULTY = 1002;
  public static final int EXSITS = 1003;
  public static final int DUPLICATE = 1004;
  public static final int CORRUPT = 1005;
  public static final int VALID = 1099;

  private static transient boolean mFoundUnsupportedTemplates;
  /**
   * The single instance, assigned only by getManufacturerList on its first call and returned
   * unchanged after that.
   */
  private static ManufacturerList mList;
  /**
   * Sorted by ManufacturerComparitor, so membership depends on names rather than object identity:
   * the TreeSet ignores an add whose name compares equal to an entry already present.
   */
  private Set mManufacturerSet;
  /**
   * This list and mProblemFiles are handed out directly by their getters, so changes made through
   * either are seen by every caller of the singleton.
   */
  private Vector mProductList = new Vector();
  private Vector mProblemFiles = new Vector();
  private int mNumProductChanges;

  private ManufacturerList() {
    mNumProductChanges = 0;
    // Because the set is sorted, the order of the add calls below does not set the iteration
    // order. Iteration follows the values returned by getName, so Corin may come out after Ceraver
    // even though it is added first.
    mManufacturerSet = new TreeSet(new ManufacturerComparitor());
    //@__START_MFR_STRINGS_PKG__@
    mManufacturerSet.add(new Aap());
    mManufacturerSet.add(new Acumed());
    mManufacturerSet.add(new Aesculap());
    mManufacturerSet.add(new AlaOrtho());
    mManufacturerSet.add(new Alphanorm());
    mManufacturerSet.add(new Amplitude());
    mManufacturerSet.add(new Arthrex());
    mManufacturerSet.add(new Avanta());
    mManufacturerSet.add(new Biomet());
    mManufacturerSet.add(new Biopro());
    mManufacturerSet.add(new Biotechni());
    mManufacturerSet.add(new Centerpulse());
    mManufacturerSet.add(new Corin());
    mManufacturerSet.add(new Ceraver());
    mManufacturerSet.add(new DePuy());
    mManufacturerSet.add(new Encore());
    mManufacturerSet.add(new Endotec());
    mManufacturerSet.add(new EskaImplants());
    mManufacturerSet.add(new Exactech());
    mManufacturerSet.add(new HayesMedical());
    mManufacturerSet.add(new HitMedica());
    mManufacturerSet.add(new Implantcast());
    mManufacturerSet.add(new Intraplant());
    mManufacturerSet.add(new Jmm());
    mManufacturerSet.add(new Jri());
    mManufacturerSet.add(new Landos());
    mManufacturerSet.add(new Lima());
    mManufacturerSet.add(new LinkOrtho());
    mManufacturerSet.add(new Mathys());
    mManufacturerSet.add(new Medacta());
    mManufacturerSet.add(new Medartis());
    mManufacturerSet.add(new Merete());
    mManufacturerSet.add(new Midland());
    mManufacturerSet.add(new Moje());
    mManufacturerSet.add(new OmniLife());
    mManufacturerSet.add(new Orthofix());
    mManufacturerSet.add(new OrtoMedic());
    mManufacturerSet.add(new OsteoImplant());
    mManufacturerSet.add(new PlusEndo());
    mManufacturerSet.add(new PlusOrtho());
    mManufacturerSet.add(new Samo());
    mManufacturerSet.add(new Sectra());
    mManufacturerSet.add(new SmithNephew());
    mManufacturerSet.add(new Stelkast());
    mManufacturerSet.add(new StemCup());
    mManufacturerSet.add(new Stratec());
    mManufacturerSet.add(new Stryker());
    mManufacturerSet.add(new Synthes());
    mManufacturerSet.add(new Tornier());
    mManufacturerSet.add(new WaldemarLink());
    mManufacturerSet.add(new Whiteside());
    mManufacturerSet.add(new WrightCremascoli());
    mManufacturerSet.add(new WrightMedical());
    mManufacturerSet.add(new Zimmer());
    //@__END_MFR_STRINGS_PKG__@
    mManufacturerSet.add(new GenericManufacturer());
  }


  /**
   * Builds the full built-in set on first use, so getManufacturer and addUndefinedManufacturer,
   * which both go through here, always see it populated.
   */
  public static ManufacturerList getManufacturerList() {
    if (null == mList) {
      mList = new ManufacturerList();
    }

    return mList;
  }

  /**
   * Returns the TreeSet's own iterator, so items come out in comparator order. Adding a
   * manufacturer while this iterator is in use causes its next step to throw
   * ConcurrentModificationException.
   */
  public Iterator iterator() {
    return mManufacturerSet.iterator();
  }

  /**
   * Walks the sorted set and returns the first manufacturer whose name equals the argument
   * ignoring case, or null if none does; a null argument matches nothing. The set orders names
   * case-sensitively, so two names that differ only in case can both be present, and the one that
   * sorts first wins. For example, "ABC" is found before "Abc" because 'B' (66) precedes 'b' (98).
   */
  public static Manufacturer getManufacturer(String name) {
    Iterator i;
    Manufacturer m;
    Manufacturer currentManufacturer;
    boolean exit;

    currentManufacturer = null;
    exit = false;
    i = getManufacturerList().iterator();
    // The exit flag ends the scan at the first match instead of visiting the remaining entries.
    while (i.hasNext() && !exit) {
      m = (Manufacturer) i.next();
      if (m.getName().equalsIgnoreCase(name)) {
        currentManufacturer = m;
        exit = true;
      }
    }

    return currentManufacturer;
  }

  /**
   * Registers a manufacturer that is not in the built-in list. If its name compares equal to an
   * existing entry, the TreeSet keeps the existing object and this call has no effect.
   */
  public static void addUndefinedManufacturer(String name,
                                              String packageName) {
    Manufacturer newM;

    newM = new UndefinedManufacturer(name, packageName);
    getManufacturerList().mManufacturerSet.add(newM);
  }

  public Vector getProductList() {
    return mProductList;
  }

  public Vector getProblemFiles() {
    return mProblemFiles;
  }

  /**
   * Returns mNumProductChanges, which this class sets to zero in the constructor and does not
   * change anywhere else.
   */
  public int getProductListVersion() {
    return mNumProductChanges;
  }

  /**
   * Any GenericManufacturer sorts after every other kind, and two generics compare equal. All
   * other manufacturers compare by getName using String.compareTo, which is case-sensitive and
   * ranks uppercase letters before lowercase ones.
   */
  private static class ManufacturerComparitor
      implements Comparator {
    public int compare(Object o1,
                       Object o2) {
      int comparison;
      Manufacturer mfr1;
      Manufacturer mfr2;
      String name1;
      String name2;

      mfr1 = (Manufacturer) o1;
      mfr2 = (Manufacturer) o2;

      if (mfr1 instanceof GenericManufacturer) {
        if (mfr2 instanceof GenericManufacturer) {
          // Same object, most likely.
          comparison = 0;
        } else {
          // mfr1 sorts later because it is the Generic Manufacturer.
          comparison = 1;
        }
      } else if (mfr2 instanceof GenericManufacturer) {
        // mfr2 sorts later because it is the Generic Manufacturer.
        comparison = -1;
      } else {
        name1 = mfr1.getName();
        name2 = mfr2.getName();
        // Equal names give zero here, and the TreeSet treats that as a duplicate.
        comparison = name1.compareTo(name2);
      }

      return comparison;
    }
  }
}
