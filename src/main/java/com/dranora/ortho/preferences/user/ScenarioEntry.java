/*
 * Holds one field's label and two flags saying whether the field goes into reports and into
 * exports. Entries made from a label alone start with both flags off, and the copy constructor
 * builds a separate entry from another entry's three values, so later changes to either stay
 * apart.
 */
package com.dranora.ortho.preferences.user;

/** The settings for a field in a scenario */
public class ScenarioEntry {

  private String mLabel;
  private boolean mIncludeInReport;
  private boolean mIncludeInExport;

  /** Create a scenario field entry with report and export off */
  public ScenarioEntry(String label) {
    this(label, false, false);
  }

  public ScenarioEntry(String label, boolean includeInReport, boolean includeInExport ) {
    mLabel = label;
    mIncludeInReport = includeInReport;
    mIncludeInExport = includeInExport;
  }

  public ScenarioEntry(ScenarioEntry entry) {
    this(entry.getLabel(), entry.isIncludeInReport(), entry.isIncludeInExport());
  }

  public String getLabel() {
    return mLabel;
  }
  public boolean isIncludeInReport() {
    return mIncludeInReport;
  }
  public boolean isIncludeInExport() {
    return mIncludeInExport;
  }

  public void setLabel(String name) {
    mLabel = name;
  }
  public void setIncludeInReport(boolean enable) {
    mIncludeInReport = enable;
  }
  public void setIncludeInExport(boolean enable) {
    mIncludeInExport = enable;
  }

  public String toString() {
    // For label Width with only the report flag set this gives {FieldSetting: Width Rep}; both
    // branches of the export test close the brace.
    return "{FieldSetting: " + mLabel +
             (mIncludeInReport ? " Rep" : "")+
             (mIncludeInExport ? " Exp}" : "}");
  }

}
