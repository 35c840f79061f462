/*
 * Abstract database record for a total finger component (512 proximal, 511 joint, 510 distal) that
 * owns a prosthesis spec built by the subclass. getReport turns the spec's set fields into
 * labelled report lines. matches compares a requested spec against this record's fields for its
 * component. The archive methods save and restore the spec alongside the base-class data. A field
 * value of -32159 is skipped both when reporting and when matching.
 */
package com.dranora.ortho.joint.finger.total;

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

public abstract class FingerTotDBRecord
    extends MfrTemplateDBRecord {
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
      "com.dranora.ortho.manufacturer.ResBundle");
  /**
   * Created by makeProsthesisSpec, either in the building constructor or on restore. The restore
   * constructor leaves it null until the spec's class ID is read, so toString, getReport and
   * matches need a restored spec first.
   */
  private FingerTotProsthesisSpec mSpec;

  public FingerTotDBRecord(int componentID, TemplateLibRecord rec) throws
      IllegalArgumentException {
    super(componentID, rec);
    // makeProsthesisSpec is called from this constructor, so a subclass implementation runs before
    // the subclass's own field initializers and must not rely on them. The ID check comes after
    // the spec is made, so an unknown ID throws only after that work is done.
    mSpec = makeProsthesisSpec();
    switch (componentID) {
      case 510:
      case 511:
      case 512:
        break;
      default:
        throw new IllegalArgumentException(
            "FingerTotDBRecord.<init>() got an unknown part ID (" + componentID +
            ")");
    }
  }

  /**
   * Constructor for derived classes to use for obrestore.
   */
  public FingerTotDBRecord() {
  }

  public String toString() {
    return "{" + DebugUtils.getClassName(this) + ": " +
        mSpec.toString() + "}";
  }

  public Vector getReport() {
    Vector report = new Vector();

    // Each of the fifteen fields is reported only when it differs from -32159, whatever this
    // record's component ID is: 3100-3104 proximal, 3110-3114 joint and 3120-3124 distal, each as
    // size, length, type, style and surface. Labels come from the manufacturer resource bundle and
    // values from getFieldDisplay.
    if (mSpec.getField(3100) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Proximal_Size"),
          "" + mSpec.getFieldDisplay(3100)));
    }
    if (mSpec.getField(3101) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Proximal_Length"),
          "" + mSpec.getFieldDisplay(3101)));
    }
    if (mSpec.getField(3102) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Proximal_Type"),
          "" + mSpec.getFieldDisplay(3102)));
    }
    if (mSpec.getField(3103) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Proximal_Style"),
          "" + mSpec.getFieldDisplay(3103)));
    }
    if (mSpec.getField(3104) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Proximal_Surface"),
          "" + mSpec.getFieldDisplay(3104)));
    }
    if (mSpec.getField(3110) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Joint_Size"),
          "" + mSpec.getFieldDisplay(3110)));
    }
    if (mSpec.getField(3111) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Joint_Length"),
          "" + mSpec.getFieldDisplay(3111)));
    }
    if (mSpec.getField(3112) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Joint_Type"),
          "" + mSpec.getFieldDisplay(3112)));
    }
    if (mSpec.getField(3113) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Joint_Style"),
          "" + mSpec.getFieldDisplay(3113)));
    }
    if (mSpec.getField(3114) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Joint_Surface"),
          "" + mSpec.getFieldDisplay(3114)));
    }
    if (mSpec.getField(3120) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Distal_Size"),
          "" + mSpec.getFieldDisplay(3120)));
    }
    if (mSpec.getField(3121) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Distal_Length"),
          "" + mSpec.getFieldDisplay(3121)));
    }
    if (mSpec.getField(3122) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Distal_Type"),
          "" + mSpec.getFieldDisplay(3122)));
    }
    if (mSpec.getField(3123) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Distal_Style"),
          "" + mSpec.getFieldDisplay(3123)));
    }
    if (mSpec.getField(3124) != -32159) {
      report.add(new ReportItem(
          mResBundle.getString("Finger_Distal_Surface"),
          "" + mSpec.getFieldDisplay(3124)));
    }
    // Base-class report items come after the finger fields.
    report.addAll(super.getReport());
    return report;
  }

  public ProsthesisSpec getProsthesisSpec() {
    return mSpec;
  }

  public boolean matches(ProsthesisSpec s) {
    boolean matches = true;

    // A null spec matches and returns true, while a spec of any other class never matches.
    if (s != null) {
      if (s instanceof FingerTotProsthesisSpec) {
        FingerTotProsthesisSpec spec = (FingerTotProsthesisSpec) s;
        int size, len, type, style, surface;

        // Views must match before any field is checked. Every later check is guarded by matches,
        // so the first failure sticks and the remaining checks are skipped.
        matches = (matches && mSpec.viewsMatch(spec));
        // The component ID picks which block of five fields is compared, and only fields the
        // requested spec sets (not -32159) constrain the match. For example, a joint record whose
        // field 3110 is 4 matches a request with size 4 and every other field -32159, but not a
        // request with size 5. An unrecognised component ID checks only the views.
        switch (getComponentID()) {
          case 512: // proximal
            size = spec.getField(3100);
            len = spec.getField(3101);
            type = spec.getField(3102);
            style = spec.getField(3103);
            surface = spec.getField(3104);
            if (matches && (size != -32159)) {
              matches = (size ==
                         mSpec.getField(3100));
            }
            if (matches && (len != -32159)) {
              matches = (len ==
                         mSpec.getField(3101));
            }
            if (matches && (type != -32159)) {
              matches = (type ==
                         mSpec.getField(3102));
            }
            if (matches && (style != -32159)) {
              matches = (style ==
                         mSpec.getField(3103));
            }
            if (matches && (surface != -32159)) {
              matches = (surface ==
                         mSpec.getField(3104));
            }
            break;
          case 511: // joint
            size = spec.getField(3110);
            len = spec.getField(3111);
            type = spec.getField(3112);
            style = spec.getField(3113);
            surface = spec.getField(3114);
            if (matches && (size != -32159)) {
              matches = (size ==
                         mSpec.getField(3110));
            }
            if (matches && (len != -32159)) {
              matches = (len ==
                         mSpec.getField(3111));
            }
            if (matches && (type != -32159)) {
              matches = (type ==
                         mSpec.getField(3112));
            }
            if (matches && (style != -32159)) {
              matches = (style ==
                         mSpec.getField(3113));
            }
            if (matches && (surface != -32159)) {
              matches = (surface ==
                         mSpec.getField(3114));
            }
            break;
          case 510: // distal
            size = spec.getField(3120);
            len = spec.getField(3121);
            type = spec.getField(3122);
            style = spec.getField(3123);
            surface = spec.getField(3124);
            if (matches && (size != -32159)) {
              matches = (size ==
                         mSpec.getField(3120));
            }
            if (matches && (len != -32159)) {
              matches = (len ==
                         mSpec.getField(3121));
            }
            if (matches && (type != -32159)) {
              matches = (type ==
                         mSpec.getField(3122));
            }
            if (matches && (style != -32159)) {
              matches = (style ==
                         mSpec.getField(3123));
            }
            if (matches && (surface != -32159)) {
              matches = (surface ==
                         mSpec.getField(3124));
            }
            break;
          default:
            break;
        }
      }
      else {
        matches = false;
      }
    }
    return matches;
  }

  public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException,
      ClassNotFoundException {
    // Base-class data is written before the spec, which restoreObjectArchiveData later picks out
    // by its class ID.
    super.saveObjectArchiveData(save);
    mSpec.saveObjectArchive(save);
  }

  public void restoreObjectArchiveData(ObjectRestoreStream restore) throws
      OptionalDataException, ClassNotFoundException, IOException {
    switch (restore.getClassID()) {
      case (6000900): // mSpec
        // A fresh spec from the subclass replaces any existing one before the archived fields are
        // read into it, so a restored record never keeps the spec its constructor made.
        mSpec = makeProsthesisSpec();
        mSpec.restoreObjectArchive(restore);
        break;
      default:
        super.restoreObjectArchiveData(restore);
        break;
    }
  }

  /**
   * Called from the building constructor and again on every restore of the spec.
   */
  protected abstract FingerTotProsthesisSpec makeProsthesisSpec();
}
