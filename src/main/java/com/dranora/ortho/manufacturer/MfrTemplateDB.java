package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.env.Log;
import com.dranora.templatedb.MeasurementItem;
import com.dranora.templatedb.MfrTemplateLib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public abstract class MfrTemplateDB
    extends TemplateDB {
  /**
   * Builds the database for a product and checks the library's release date.
   */
  public MfrTemplateDB(Product p,
                       MfrTemplateLib lib) {
    // The release check runs only after the base database has been set up for the product.
    super(p);
    checkReleased(lib.getStartDate());
  }

  /**
   * Default constructor for restore.
   */
  public MfrTemplateDB() {
    super();

    // Nothing to do here.
  }

  /**
   * Returns null, so callers must handle having no recalculated diameters.
   */
  public Vector recalculateDiameters(double depth,
                                     int componentID,
                                     BodyAxis axis) {
    return null;
  }

  /**
   * Converts the integer projection into a BodyAxis. An unknown code is logged and gives an empty
   * array rather than an exception.
   */
  protected TemplateDBRecord[] makeFieldList(ProsthesisSpec spec,
                                             int fieldID,
                                             int componentID,
                                             int projection) {
    try {
      return makeFieldList(spec, fieldID, componentID, BodyAxis.getBodyAxis(projection));
    } catch (BodyAxis.UnknownBodyAxis ex) {
      Log.reportException(ex);
      return new TemplateDBRecord[0];
    }
  }

  protected TemplateDBRecord[] makeFieldList(ProsthesisSpec spec,
                                             int fieldID,
                                             int componentID,
                                             BodyAxis axis) {
    ArrayList rawList;
    TemplateDBRecord[] list;
    Vector selection;
    TemplateDBRecord rec;
    Iterator i;
    int content;

    rawList = new ArrayList();
    selection = selectTemplate(spec, componentID, axis);
    if (null != selection) {
      i = selection.iterator();
      while (i.hasNext()) {
        // Every selected record must be an MfrTemplateDBRecord, otherwise this cast throws
        // ClassCastException.
        rec = (MfrTemplateDBRecord) i.next();
        content = rec.getField(fieldID);
        // A field value of -32159 marks a field the record does not have; such records are left
        // out.
        if (content != -32159) {
          rawList.add(rec);
        }
      }
    }

    // Returns an empty array, never null, when nothing is selected or nothing matches.
    list = new TemplateDBRecord[rawList.size()];
    rawList.toArray(list);

    return list;
  }

  protected TreeSet makeFieldMeasuresList(ProsthesisSpec spec,
                                          int fieldID,
                                          int componentID,
                                          BodyAxis axis)
      throws IllegalArgumentException {
    TreeSet list;
    int content;
    Vector selection;
    TemplateDBRecord curr;
    Iterator i;
    int code;
    String display;

    // The TreeSet sorts items by MeasurementItem's natural order and drops any item that compares
    // equal to one already added.
    list = new TreeSet();
    selection = selectTemplate(spec, componentID, axis);
    if (null != selection) {
      i = selection.iterator();
      while (i.hasNext()) {
        curr = (TemplateDBRecord) i.next();
        content = curr.getFieldMeasure(fieldID);
        code = curr.getField(fieldID);
        display = curr.getFieldDisplay(fieldID);
        // Only fields with both a measure and a code are listed; -32159 in either value excludes
        // the record.
        if ((content != -32159) && (code != -32159)) {
          list.add(new MeasurementItem(content, code, display, curr.getProsthesisSpec()));
        }
      }
    }

    return list;
  }

  /**
   * Select a list of appropriate templates or drawings.
   *
   * @param spec ProsthesisSpec to limit component.
   * @param list Vector with a list of all possible templates, already in the correct order.
   * @param axis BodyAxis that the component should match, if NOT_SET, match all.
   * @return Vector with the list of appropriate records, after refining against the spec.
   */
  protected Vector selectOneList(ProsthesisSpec spec,
                                 Vector list,
                                 BodyAxis axis) {
    Vector selection;
    Iterator i;
    MfrTemplateDBRecord r;

    selection = new Vector();
    try {
      i = list.iterator();
      while (i.hasNext()) {
        r = (MfrTemplateDBRecord) i.next();
        // With no spec, filtering is by axis only. Records with an unset axis always match, and
        // NOT_SET as the requested axis matches every record. When a spec is given, the axis is
        // ignored and only matches(spec) decides.
        if (spec == null) {
          if ((axis == BodyAxis.NOT_SET) || (r.getBodyAxis() == BodyAxis.NOT_SET)) {
            selection.add(r);
          } else if (r.getBodyAxis() == axis) {
            selection.add(r);
          }

          continue;
        }

        // keep only records that match the spec
        if (r.matches(spec)) {
          selection.add(r);
        }
      }
    } catch (BodyAxis.UnknownBodyAxis ex) {
      Log.reportException(ex);
    }

    return selection;
  }
}
