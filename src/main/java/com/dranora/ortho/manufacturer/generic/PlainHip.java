package com.dranora.ortho.manufacturer.generic;

import com.dranora.ortho.manufacturer.HipJointDBRecord;
import com.dranora.ortho.manufacturer.HipProsthesisSpec;
import com.dranora.ortho.manufacturer.HipShellProsthesis;
import com.dranora.ortho.manufacturer.HipStemProsthesis;
import com.dranora.ortho.manufacturer.HipTemplateDB;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.templatedb.HipTemplateLib;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

import java.util.Vector;

/**
 * The generic stem product of the template library in home/Templates ("Plain Hip Stem.db"): one
 * femoral stem (part "Stem", component 1). ProductItem loads it by the library's product class
 * name "PlainHip"; the cup is the product PlainHipCup, as a session finds a prosthesis by its
 * product's name.
 */
public class PlainHip extends Product {

  public PlainHip(TemplateLib db, Manufacturer mfr) {
    super(db, mfr);
    mTemplateDB = new DB(this, (MfrTemplateLib) db);
    mProsthesisList = mTemplateDB.getProsthesisList();
    mProsthesisList.add(new Stem(mfr, this));
  }

  public PlainHip() {
  }

  public static class DB extends HipTemplateDB {
    public DB(Product product, MfrTemplateLib lib) {
      super(product, lib);
      mLib = new Lib(lib);
    }

    public DB() {
    }
  }

  /** Makes the database records of the library's stem and shell parts. */
  public static class Lib extends HipTemplateLib {
    private Vector mStems;
    private Vector mShells;

    public Lib(MfrTemplateLib lib) {
      super(lib);
    }

    public Lib() {
    }

    public Vector getPartList(int componentID) {
      if (mStems == null) {
        mStems = new Vector();
        mShells = new Vector();
        scanForParts(1, "Stem", mStems);
        scanForParts(2, "Shell", mShells);
      }
      return componentID == 1 ? mStems : componentID == 2 ? mShells : new Vector();
    }

    protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord rec) {
      return makeRecord(componentID, rec, new Record(componentID, rec));
    }
  }

  public static class Record extends HipJointDBRecord {
    public Record(int componentID, TemplateLibRecord rec) {
      super(componentID, rec);
    }

    public Record() {
    }

    protected HipProsthesisSpec makeProsthesisSpec() {
      return new Spec();
    }
  }

  public static class Spec extends HipProsthesisSpec {
  }

  public static class Stem extends HipStemProsthesis {
    public Stem(Manufacturer mfr, Product product) {
      super(mfr, product);
    }

    public Stem() {
    }

    public ProsthesisSpec makeProsthesisSpec() {
      return new Spec();
    }

    public String getReportTitle() {
      return getProsthesisName();
    }
  }

  public static class Cup extends HipShellProsthesis {
    public Cup(Manufacturer mfr, Product product) {
      super(mfr, product);
    }

    public Cup() {
    }

    public ProsthesisSpec makeProsthesisSpec() {
      return new Spec();
    }

    public String getReportTitle() {
      return getProsthesisName();
    }
  }
}
