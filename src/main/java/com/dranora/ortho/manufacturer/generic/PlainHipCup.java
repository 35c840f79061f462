package com.dranora.ortho.manufacturer.generic;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLib;

/**
 * The generic cup product of the template library in home/Templates ("Plain Hip Cup.db"): one
 * acetabular cup (part "Shell", component 2). ProductItem loads it by the library's product class
 * name "PlainHipCup".
 */
public class PlainHipCup extends Product {

  public PlainHipCup(TemplateLib db, Manufacturer mfr) {
    super(db, mfr);
    mTemplateDB = new PlainHip.DB(this, (MfrTemplateLib) db);
    mProsthesisList = mTemplateDB.getProsthesisList();
    mProsthesisList.add(new PlainHip.Cup(mfr, this));
  }

  public PlainHipCup() {
  }
}
