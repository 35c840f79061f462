package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.report.ReportItem;
import com.dranora.ortho.series.Series;
import com.dranora.templatedb.TemplateDrawing;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.templatedb.TextLabel;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Vector;

public abstract class MfrTemplateDBRecord
    extends TemplateDBRecord {
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

  public static final int PART_NUMBER_ID = 1;
  public static final int DRAWING_NUMBER_ID = 2;
  public static final int REVISION_NUMBER_ID = 3;
  public static final int CHANGE_NOTE_NUMBER_ID = 4;
  public static final int EXTRA_ID = 5;

  private String mPartNumber;
  private String mSubPartNumbers;
  private TemplateDrawing mDrawing;
  private Vector mLabels;
  private String mDrawingNum;
  private String mRevision;
  private String mChangeNote;
  private String mXtraID;

  /**
   * Set up the part specific information that every object contains.
   *
   * @param componentID int defining the component this drawing draws.
   * @param rec TemplateLibRecord with the information from the text file for the part.
   * @throws IllegalArgumentException Thrown if something unexpected happened setting up the component.
   */
  public MfrTemplateDBRecord(final int componentID,
                             final TemplateLibRecord rec)
      throws IllegalArgumentException {
    // The view, sides and flip come from the library record and are handed to the base class
    // before the part fields are copied.
    super(componentID, rec.getView(), rec.getBodySide(), rec.getDrawnSide(), rec.getForceFlip());
    mPartNumber = rec.getPartNumber();
    mSubPartNumbers = rec.getSubPartNumbers();
    mDrawing = rec.getDrawing();
    mLabels = rec.getLabels();

    mDrawingNum = rec.getDrawingNum();
    mRevision = rec.getRevision();
    mChangeNote = rec.getChangeNote();
    mXtraID = rec.getXtraID();
  }

  /**
   * Default constructor for restore.
   */
  public MfrTemplateDBRecord() {
    super();
    // Restore appends labels to this Vector, so it must exist before any label entry is read.
    mLabels = new Vector();
  }

  @Override
  public Vector getReport() {
    final Vector report;
    final Vector subComponentsReport;

    report = new Vector();
    // Null or empty identifiers are left out of the report; report type 11 is used for each
    // identifier row.
    if ((null != mPartNumber) && !mPartNumber.equals("")) {
      report.add(new ReportItem(getItemLabel(PART_NUMBER_ID), mPartNumber, 11));
    }
    if ((null != mDrawingNum) && !mDrawingNum.equals("")) {
      report.add(new ReportItem(getItemLabel(DRAWING_NUMBER_ID), mDrawingNum, 11));
    }
    if ((null != mRevision) && !mRevision.equals("")) {
      report.add(new ReportItem(getItemLabel(REVISION_NUMBER_ID), mRevision, 11));
    }
    if ((null != mChangeNote) && !mChangeNote.equals("")) {
      report.add(new ReportItem(getItemLabel(CHANGE_NOTE_NUMBER_ID), mChangeNote, 11));
    }
    if ((null != mXtraID) && !mXtraID.equals("")) {
      report.add(new ReportItem(getItemLabel(EXTRA_ID), mXtraID, 11));
    }

    // Subclasses supply sub-part rows by overriding getSubPartsReport; the base version returns
    // null, which adds nothing.
    subComponentsReport = getSubPartsReport(mSubPartNumbers, 11);
    if (null != subComponentsReport) {
      report.addAll(subComponentsReport);
    }

    // An empty row of type 12 always ends the report, even when no identifiers were added.
    report.add(new ReportItem("", "", 12));

    return report;
  }

  protected String getItemLabel(final int itemID) {
    switch (itemID) {
      case PART_NUMBER_ID:
        return mResBundle.getString("Part_Number");

      case DRAWING_NUMBER_ID:
        return mResBundle.getString("Drawing_Number");

      case REVISION_NUMBER_ID:
        return mResBundle.getString("Revision_Number");

      case CHANGE_NOTE_NUMBER_ID:
        return mResBundle.getString("Change_Note");

      case EXTRA_ID:
        return mResBundle.getString("Extra_ID");

      // An unknown item ID falls back to the generic "ID" label.
      default:
        return mResBundle.getString("ID");
    }
  }

  protected Vector getSubPartsReport(final String subPartNumbers,
                                     final int reportType) {
    return null;
  }

  /**
   * Method to create a Figure object for this DrawingRecord.
   *
   * @param orthoPanel VectorPanel the figure is drawn on.
   * @param component ProsthesisTemplate with the template the figure draws
   * @param pros Prosthesis measurement of the component
   * @return Figure reference to object that draws this template.
   */
  public Figure makeFigure(final VectorPanel orthoPanel,
                           final ProsthesisTemplate component,
                           final Prosthesis pros) {
    final ProsthesisTemplateFigure fig;

    // The returned figure is tied only to the panel and template; pros is not used here.
    fig = new MfrTemplateFigure(getComponentID(), component);
    fig.setVectorPanel(orthoPanel);

    return fig;
  }

  /**
   * Does this record contain a drawing or template appropriate for the spec provided?
   *
   * @param spec ProsthesisSpec to compare with in the subclass.
   * @return boolean true if the spec is appropriate, false otherwise.
   */
  public abstract boolean matches(ProsthesisSpec spec);

  /**
   * Return the Prosthesis Specifications for the part.
   *
   * @return ProsthesisSpec for the part.
   */
  public abstract ProsthesisSpec getProsthesisSpec();

  /**
   * Return the drawing for this record.
   *
   * @return TemplateDrawing for this record.
   */
  public TemplateDrawing getDrawing() {
    return mDrawing;
  }

  public Vector getLabels() {
    return mLabels;
  }

  @Override
  public void saveObjectArchiveData(final ObjectArchiveStream save)
      throws IOException,
             ClassNotFoundException {
    super.saveObjectArchiveData(save);

    // Each tag is read back in restoreObjectArchiveData. Any tag change must be made in both
    // methods, and tags already stored keep their meaning.
    save.writeSimpleObject(mPartNumber, 9000101);
    save.writeSimpleObject(mSubPartNumbers, 9000108);
    save.writeSimpleObject(mDrawingNum, 9000102);
    save.writeSimpleObject(mRevision, 9000103);
    save.writeSimpleObject(mChangeNote, 9000104);
    save.writeSimpleObject(mXtraID, 9000105);

    // The drawing and labels are written only when the current series uses this record. Otherwise
    // a restore leaves mDrawing null and mLabels empty.
    if (Series.getCurrentSeries().usesRecord(this)) {
      if (mDrawing != null) {
        mDrawing.saveObjectArchive(save, 9000106);
      }
      if (mLabels != null) {
        // Each label is written under the same tag, so restore appends one label per entry in
        // stream order.
        for (Iterator i = mLabels.iterator(); i.hasNext();) {
          TextLabel label;

          label = (TextLabel) i.next();
          label.saveObjectArchive(save, 9000107);
        }
      }
    }
  }


  @Override
  public void restoreObjectArchiveData(final ObjectRestoreStream restore)
      throws OptionalDataException,
             ClassNotFoundException,
             IOException {
    TextLabel label;

    switch (restore.getClassID()) {
      case 9000101:
        mPartNumber = (String) restore.readSimpleObject();
        break;

      case 9000102:
        mDrawingNum = (String) restore.readSimpleObject();
        break;

      case 9000103:
        mRevision = (String) restore.readSimpleObject();
        break;

      case 9000104:
        mChangeNote = (String) restore.readSimpleObject();
        break;

      case 9000105:
        mXtraID = (String) restore.readSimpleObject();
        break;

      case 9000106:
        mDrawing = new TemplateDrawing();
        mDrawing.restoreObjectArchive(restore);
        break;

      case 9000107:
        label = new TextLabel();
        label.restoreObjectArchive(restore);
        mLabels.add(label);
        break;

      case 9000108:
        mSubPartNumbers = (String) restore.readSimpleObject();
        break;

      // Tags not handled here are passed to the superclass, so the tag ranges must not overlap.
      default:
        super.restoreObjectArchiveData(restore);
    }
  }
}
