/*
 * Template-database rows for trauma parts, whose screw fields live in a TraumaProsthesisSpec.
 * matches() filters rows field by field against a requested spec. The measure getters read float
 * measures from the same spec, and getScrewType turns the row's type code into a ScrewType.
 */
package com.dranora.ortho.trauma;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.templatedb.TemplateLibRecord;

import java.util.Vector;

public abstract class TraumaDBRecord extends MfrTemplateDBRecord
{
  protected TraumaProsthesisSpec mSpec;

  /**
   * Full constructor
   */
  public TraumaDBRecord(int componentID, TemplateLibRecord rec)
    throws IllegalArgumentException
  {
    super(componentID, rec);
  }


  /**
   * Default constructor for children.
   */
  public TraumaDBRecord()
  {
  }

  /**
   * Does this row in the database match the spec?
   * A value of -32159 marks a field that is not set and matches anything.
   */
  public boolean matches(ProsthesisSpec spec)
  {
    // A null spec matches every row, and a spec of another class matches none. Each check runs
    // only while all earlier ones passed, so the first mismatch settles the result.
    boolean matches = true;
    TraumaProsthesisSpec loc = (TraumaProsthesisSpec)getProsthesisSpec();
    if (spec != null) {
      if (spec instanceof TraumaProsthesisSpec) {
        int diam = spec.getField(10301);
        int len = spec.getField(10302);
        int type = spec.getField(10300);
        int style = spec.getField(10304);

        // -32159 on either side counts as a match. A wanted diameter code of 45 matches a row
        // holding 45 or -32159, but not one holding 40.
        if (matches && (diam != -32159))
          matches = (diam == loc.getField(10301)) ||
            (-32159 == loc.getField(10301));

        if (matches && (len != -32159))
          matches = (len == loc.getField(10302)) ||
            (-32159 == loc.getField(10302));

        if (matches && (type != -32159))
          matches = (type == loc.getField(10300)) ||
            (-32159 == loc.getField(10300));

        if (matches && (style != -32159))
          matches = (style == loc.getField(10304)) ||
            (-32159 == loc.getField(10304));

      } else
        matches = false;
    }

    return matches;
  }


  public Vector getHoles()
  {
    return mSpec.getHoles();
  }


  public final float getFieldMeasureAsFloat(int fieldID)
  {
    return ((TraumaProsthesisSpec)getProsthesisSpec()).
      getFieldMeasureAsFloat(fieldID);
  }


  public int getFieldMeasure(int fieldID)
  {
    // The cast truncates toward zero, so a measure of 4.5 gives 4.
    return (int)((TraumaProsthesisSpec)getProsthesisSpec()).
      getFieldMeasureAsFloat(fieldID);
  }


  /**
   * Return the ScrewType for this DB record.
   */
  public ScrewType getScrewType()
  {
    int code = getField(10300);
    ScrewType type;

    // An unset type code gives ScrewType.NONE instead of a lookup.
    if (code == -32159)
      type = ScrewType.NONE;
    else
      type = ScrewType.getScrewType(code);
    return type;
  }

}
