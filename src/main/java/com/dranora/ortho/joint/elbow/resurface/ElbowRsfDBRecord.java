/*
 * Holds the template-database record for one elbow resurfacing component, wrapping a spec object
 * that the subclass builds through makeProsthesisSpec. The constructor accepts only component IDs
 * 310, 311, 320 and 322 and throws for any other. getReport lists every set field of all twenty
 * spec fields and then appends the superclass report. matches compares a requested spec with the
 * stored one, using only the five fields that belong to this record's component. The spec is
 * archived after the superclass data, and it is rebuilt when the restore stream reports class ID
 * 6000700.
 */
package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public abstract class ElbowRsfDBRecord extends MfrTemplateDBRecord {
  private static final OVResourceBundle mResBundle
      = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");
  /**
   * Set by the main constructor and replaced on restore; toString, getReport, matches and
   * saveObjectArchiveData use it without a null check, so a record made with the no-argument
   * constructor must be restored before those are called.
   */
  private ElbowRsfProsthesisSpec mSpec;

  public ElbowRsfDBRecord (int componentID, TemplateLibRecord rec)
      throws IllegalArgumentException
  {
    super(componentID, rec);
    // The spec is built before the ID check, so it exists even when the constructor then throws;
    // because this runs inside the superclass constructor chain, the subclass override executes
    // before the subclass's own field initializers.
    mSpec = makeProsthesisSpec();

    // These are the four component IDs listed in ElbowRsfProsthesis.COMPONENTS: 310 proximal head,
    // 311 proximal body, 320 distal head and 322 distal body.
    switch (componentID) {
      case 310:
      case 311:
      case 320:
      case 322:
        break;
      default:
        throw new IllegalArgumentException("ElbowRsfDBRecord.<init>() got an unknown "
            + "part ID (" + componentID + ")");
    }
  }


  /**
   * Leaves mSpec null; restoreObjectArchiveData creates it when it meets class ID 6000700.
   */
  public ElbowRsfDBRecord () {
  }

  public String toString () {
    return "{" + DebugUtils.getClassName(this) + ": " + mSpec.toString() + "}";
  }

  /**
   * Each set field becomes one ReportItem with a localized label and the spec's display text, in
   * the order written here. All twenty fields are checked whatever this record's component ID is.
   * For example, a spec with only 2650 and 2660 set yields two items, followed by the superclass
   * items.
   */
  public Vector getReport () {
    Vector report = new Vector();

    // -32159 marks a field that has no value
    if (mSpec.getField(2650) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Head_Size"),
        "" + mSpec.getFieldDisplay(2650)));
    if (mSpec.getField(2651) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Head_Length"),
        "" + mSpec.getFieldDisplay(2651)));
    if (mSpec.getField(2652) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Head_Type"),
        "" + mSpec.getFieldDisplay(2652)));
    if (mSpec.getField(2653) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Head_Style"),
        "" + mSpec.getFieldDisplay(2653)));
    if (mSpec.getField(2654) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Head_Surface"),
        "" + mSpec.getFieldDisplay(2654)));
    if (mSpec.getField(2655) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Body_Size"),
        "" + mSpec.getFieldDisplay(2655)));
    if (mSpec.getField(2656) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Body_Length"),
        "" + mSpec.getFieldDisplay(2656)));
    if (mSpec.getField(2657) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Body_Type"),
        "" + mSpec.getFieldDisplay(2657)));
    if (mSpec.getField(2658) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Body_Style"),
        "" + mSpec.getFieldDisplay(2658)));
    if (mSpec.getField(2659) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Proximal_Body_Surface"),
        "" + mSpec.getFieldDisplay(2659)));

    // Fields 2660 to 2669 are the distal counterparts of 2650 to 2659, with the same five head and
    // five body attributes in the same order.
    if (mSpec.getField(2660) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Head_Size"),
        "" + mSpec.getFieldDisplay(2660)));
    if (mSpec.getField(2661) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Head_Length"),
        "" + mSpec.getFieldDisplay(2661)));
    if (mSpec.getField(2662) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Head_Type"),
        "" + mSpec.getFieldDisplay(2662)));
    if (mSpec.getField(2663) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Head_Style"),
        "" + mSpec.getFieldDisplay(2663)));
    if (mSpec.getField(2664) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Head_Surface"),
        "" + mSpec.getFieldDisplay(2664)));
    if (mSpec.getField(2665) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Body_Size"),
        "" + mSpec.getFieldDisplay(2665)));
    if (mSpec.getField(2666) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Body_Length"),
        "" + mSpec.getFieldDisplay(2666)));
    if (mSpec.getField(2667) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Body_Type"),
        "" + mSpec.getFieldDisplay(2667)));
    if (mSpec.getField(2668) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Body_Style"),
        "" + mSpec.getFieldDisplay(2668)));
    if (mSpec.getField(2669) != -32159)
      report.add(new ReportItem(mResBundle.getString("Elbow_Distal_Body_Surface"),
        "" + mSpec.getFieldDisplay(2669)));

    // Superclass items always come after the elbow fields.
    report.addAll(super.getReport());

    return report;
  }

  public ProsthesisSpec getProsthesisSpec () {
    return mSpec;
  }

  /**
   * Returns true when s is null or is not an ElbowRsfProsthesisSpec, because matches starts true
   * and nothing is compared. Otherwise the views must match first, and then each field set in s
   * must equal the stored field. For example, with component 311, a requested bodySize of 5 and
   * every other body field at -32159, the result is true only if stored field 2655 is 5.
   */
  public boolean matches (ProsthesisSpec s) {
    boolean matches = true;

    if (s != null && s instanceof ElbowRsfProsthesisSpec) {
      ElbowRsfProsthesisSpec spec = (ElbowRsfProsthesisSpec)s;

      matches = matches && mSpec.viewsMatch(spec);

      // only fields that are set in the requested spec are compared
      switch (getComponentID()) {
        // Proximal head compares fields 2650 to 2654. Each test runs only while matches is still
        // true, so the first mismatch stops further comparisons.
        case 310:
          int headSize = spec.getField(2650);
          int headLength = spec.getField(2651);
          int headType = spec.getField(2652);
          int headStyle = spec.getField(2653);
          int headSurface = spec.getField(2654);

          if (matches && headSize != -32159) matches = headSize
              == mSpec.getField(2650);
          if (matches && headLength != -32159) matches = headLength
              == mSpec.getField(2651);
          if (matches && headType != -32159) matches = headType
              == mSpec.getField(2652);
          if (matches && headStyle != -32159) matches = headStyle
              == mSpec.getField(2653);
          if (matches && headSurface != -32159) matches = headSurface
              == mSpec.getField(2654);
          break;
        // Proximal body compares fields 2655 to 2659.
        case 311:
          int bodySize = spec.getField(2655);
          int bodyLength = spec.getField(2656);
          int bodyType = spec.getField(2657);
          int bodyStyle = spec.getField(2658);
          int bodySurface = spec.getField(2659);

          if (matches && bodySize != -32159) matches = bodySize
              == mSpec.getField(2655);
          if (matches && bodyLength != -32159) matches = bodyLength
              == mSpec.getField(2656);
          if (matches && bodyType != -32159) matches = bodyType
              == mSpec.getField(2657);
          if (matches && bodyStyle != -32159) matches = bodyStyle
              == mSpec.getField(2658);
          if (matches && bodySurface != -32159) matches = bodySurface
              == mSpec.getField(2659);
          break;
        // The switch body is one scope in Java, so the variables declared under case 310 and 311
        // are reassigned here rather than redeclared. Distal head compares fields 2660 to 2664.
        case 320:
          headSize = spec.getField(2660);
          headLength = spec.getField(2661);
          headType = spec.getField(2662);
          headStyle = spec.getField(2663);
          headSurface = spec.getField(2664);

          if (matches && headSize != -32159) matches = headSize
              == mSpec.getField(2660);
          if (matches && headLength != -32159) matches = headLength
              == mSpec.getField(2661);
          if (matches && headType != -32159) matches = headType
              == mSpec.getField(2662);
          if (matches && headStyle != -32159) matches = headStyle
              == mSpec.getField(2663);
          if (matches && headSurface != -32159) matches = headSurface
              == mSpec.getField(2664);
          break;
        // Distal body compares fields 2665 to 2669. Any other component ID falls through the
        // switch, and the result rests on viewsMatch alone.
        case 322:
          bodySize = spec.getField(2665);
          bodyLength = spec.getField(2666);
          bodyType = spec.getField(2667);
          bodyStyle = spec.getField(2668);
          bodySurface = spec.getField(2669);

          if (matches && bodySize != -32159) matches = bodySize
              == mSpec.getField(2665);
          if (matches && bodyLength != -32159) matches = bodyLength
              == mSpec.getField(2666);
          if (matches && bodyType != -32159) matches = bodyType
              == mSpec.getField(2667);
          if (matches && bodyStyle != -32159) matches = bodyStyle
              == mSpec.getField(2668);
          if (matches && bodySurface != -32159) matches = bodySurface
              == mSpec.getField(2669);
          break;
      }
    }

    return matches;
  }

  /**
   * Called by the constructor and on each restore of class ID 6000700; every call's result
   * replaces mSpec.
   */
  protected abstract ElbowRsfProsthesisSpec makeProsthesisSpec ();

  public void saveObjectArchiveData (ObjectArchiveStream save) throws IOException, ClassNotFoundException {
    // Superclass data is written before the spec, matching the order in which the spec follows the
    // superclass data in the archive.
    super.saveObjectArchiveData(save);

    mSpec.saveObjectArchive(save);
  }

  public void restoreObjectArchiveData (ObjectRestoreStream restore) throws OptionalDataException,
      ClassNotFoundException, IOException
  {
    // Restore is dispatched by class ID. 6000700 makes a new spec and fills it from the stream,
    // and any other ID is passed to the superclass.
    switch (restore.getClassID()) {
      case 6000700:
        mSpec = makeProsthesisSpec();
        mSpec.restoreObjectArchive(restore);
        break;
      default:
        super.restoreObjectArchiveData(restore);
        break;
    }
  }

}
