/*
 * A Swing panel for picking elbow resurfacing prosthesis parts, in four groups: proximal head,
 * proximal body, distal head and distal body. Each group is built by its own make*Row method from
 * two radio sets (style, surface) and three lists (size, length, type), keyed by template field
 * ids 2650 to 2669. makeDisplay runs once from either constructor and stacks the non-empty groups,
 * under proximal and distal titled panels when both sides have content. After that,
 * updateFromProsthesisSpec pushes a spec's field values into the twenty controls and
 * clearSelection resets them.
 */
package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.RadioSelector;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public class ElbowRsfProsthesisPanel extends ProsthesisPanel {
  /**
   * Loaded once per class and shared by every instance; supplies the border titles under the keys
   * ElbowRsfProximal, ElbowRsfDistal, ElbowRsfHead and ElbowRsfBody.
   */
  private static final OVResourceBundle mTemplateConstantsBundle =
      OVResourceBundle.getTemplateConstantsBundle(
          "com.dranora.templatedb.TemplateConstantsBundle");

  /**
   * Passed unchanged to the inherited layoutColumns when the column stack is laid out.
   */
  private static final int BORDER_WIDTH = 1, MARGIN_WIDTH = 0;
  /**
   * The twenty control fields below are assigned by the make*Row methods whether or not their
   * control ends up on screen, so they are only usable after makeDisplay has run.
   */
  private JList mProximalHeadSizeList;
  private JList mProximalHeadLenList;
  private JList mProximalHeadTypeList;
  private RadioSelector mProximalHeadStyleBox;
  private RadioSelector mProximalHeadSurfaceBox;
  private JList mProximalBodySizeList;
  private JList mProximalBodyLenList;
  private JList mProximalBodyTypeList;
  private RadioSelector mProximalBodyStyleBox;
  private RadioSelector mProximalBodySurfaceBox;
  private JList mDistalHeadSizeList;
  private JList mDistalHeadLenList;
  private JList mDistalHeadTypeList;
  private RadioSelector mDistalHeadStyleBox;
  private RadioSelector mDistalHeadSurfaceBox;
  private JList mDistalBodySizeList;
  private JList mDistalBodyLenList;
  private JList mDistalBodyTypeList;
  private RadioSelector mDistalBodyStyleBox;
  private RadioSelector mDistalBodySurfaceBox;
  /**
   * Guards makeDisplay so a second call does not add a duplicate layer to mListCarrier.
   */
  private boolean mDisplayCreated;

  /**
   * The superclass is set up first, then the display is built from the field ids, so every control
   * field is assigned when construction finishes.
   */
  public ElbowRsfProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean enableLists) {
    super(prosthesis, view, enableLists);
    makeDisplay(enableLists);
  }

  /**
   * Same as the other constructor but forwards a view name to the superclass.
   */
  public ElbowRsfProsthesisPanel(
      Prosthesis prosthesis, TemplatingView view, boolean enableLists, String viewName) {
    super(prosthesis, view, enableLists, viewName);
    makeDisplay(enableLists);
  }

  /**
   * Clears all twenty controls, including ones hidden because they offered one choice or none;
   * relies on makeDisplay having assigned every field.
   */
  public void clearSelection() {
    clearSelection(mProximalHeadSizeList);
    clearSelection(mProximalHeadLenList);
    clearSelection(mProximalHeadTypeList);
    clearSelection(mProximalHeadStyleBox);
    clearSelection(mProximalHeadSurfaceBox);

    clearSelection(mProximalBodySizeList);
    clearSelection(mProximalBodyLenList);
    clearSelection(mProximalBodyTypeList);
    clearSelection(mProximalBodyStyleBox);
    clearSelection(mProximalBodySurfaceBox);

    clearSelection(mDistalHeadSizeList);
    clearSelection(mDistalHeadLenList);
    clearSelection(mDistalHeadTypeList);
    clearSelection(mDistalHeadStyleBox);
    clearSelection(mDistalHeadSurfaceBox);

    clearSelection(mDistalBodySizeList);
    clearSelection(mDistalBodyLenList);
    clearSelection(mDistalBodyTypeList);
    clearSelection(mDistalBodyStyleBox);
    clearSelection(mDistalBodySurfaceBox);
  }

  // specify the measurement projection for the element associated with the field
  // number passed in
  public BodyAxis getMeasureProjection(int field) {
    // The component type comes from the template database for the given field id; only types 310,
    // 311, 320 and 322 get a fixed plane.
    switch (getTemplateDB().getComponentType(field)) {
      case 310:
      case 311:
        // Use transverse plane
        return BodyAxis.TRANSVERSE;
      case 320:
      case 322:
        return BodyAxis.SAGITTAL;
      // Any other type follows the current x-ray view, so the result can change as the user
      // switches views.
      default:
        // Use view plane
        return BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
    }
  }

  /**
   * True only when value is above measureMin and inside the half-open range from componentMin up
   * to but not including componentMax.
   */
  protected boolean measurementMatches(
      double value,
      double measureMin,
      double componentMin,
      double componentMax) {
    // Example: measureMin 4, componentMin 5, componentMax 6 gives true for 5 and 5.9 and false for
    // 6 (upper bound excluded) and for 4 (not above measureMin).
    return (measureMin < value && value >= componentMin && value < componentMax);
  }

  /**
   * Call update routines for UI components related to measurement changes - None for elbow rsf
   * right now.
   *
   * @param lastMeasurement  Holds reference to current measurement Model
   */
  protected void updateFromMeasurements(Measurements lastMeasurement) {}

  /**
   * Copies one field value per control from the spec into the panel, using the same field ids the
   * make*Row methods used to build each control.
   */
  protected void updateFromProsthesisSpec(ProsthesisSpec prostheticInfo) {
    // The caller must pass an ElbowRsfProsthesisSpec; any other ProsthesisSpec makes this cast
    // throw ClassCastException.
    ElbowRsfProsthesisSpec spec = (ElbowRsfProsthesisSpec) prostheticInfo;

    // Lists take only the spec and the value, while the radio-set overload below also takes the
    // field id again as its second argument.
    setSelection(mProximalHeadSizeList, spec, spec.getField(2650));
    setSelection(mProximalHeadLenList, spec, spec.getField(2651));
    setSelection(mProximalHeadTypeList, spec, spec.getField(2652));
    // The field id passed here must match both the one given to buildRadioSet and the one read
    // from the spec, or the wrong choice is selected.
    setSelection(mProximalHeadStyleBox, 2653, spec, spec.getField(2653));
    setSelection(mProximalHeadSurfaceBox, 2654, spec, spec.getField(2654));
    setSelection(mProximalBodySizeList, spec, spec.getField(2655));
    setSelection(mProximalBodyLenList, spec, spec.getField(2656));
    setSelection(mProximalBodyTypeList, spec, spec.getField(2657));
    setSelection(mProximalBodyStyleBox, 2658, spec, spec.getField(2658));
    setSelection(mProximalBodySurfaceBox, 2659, spec, spec.getField(2659));
    setSelection(mDistalHeadSizeList, spec, spec.getField(2660));
    setSelection(mDistalHeadLenList, spec, spec.getField(2661));
    setSelection(mDistalHeadTypeList, spec, spec.getField(2662));
    setSelection(mDistalHeadStyleBox, 2663, spec, spec.getField(2663));
    setSelection(mDistalHeadSurfaceBox, 2664, spec, spec.getField(2664));
    setSelection(mDistalBodySizeList, spec, spec.getField(2665));
    setSelection(mDistalBodyLenList, spec, spec.getField(2666));
    setSelection(mDistalBodyTypeList, spec, spec.getField(2667));
    setSelection(mDistalBodyStyleBox, 2668, spec, spec.getField(2668));
    setSelection(mDistalBodySurfaceBox, 2669, spec, spec.getField(2669));

    // Repaints once after all twenty selections are set, not once per control.
    repaint();
  }

  /**
   * Builds the four rows, each of which may be null, nests them by side and adds the result to the
   * inherited mListCarrier; the flag makes repeat calls do nothing.
   */
  protected void makeDisplay(boolean enableLists) {
    if (!mDisplayCreated) {
      JComponent proximalHeadOptions = makeProximalHeadRow(enableLists);
      JComponent proximalBodyOptions = makeProximalBodyRow(enableLists);
      JComponent distalHeadOptions = makeDistalHeadRow(enableLists);
      JComponent distalBodyOptions = makeDistalBodyRow(enableLists);

      JPanel carrier = new JPanel();
      carrier.setLayout(new BoxLayout(carrier, BoxLayout.Y_AXIS));

      JPanel curr1 = carrier;
      JPanel curr2 = carrier;

      // The proximal and distal titled panels are made only when both sides have at least one row;
      // otherwise the rows are added straight to carrier with no side titles.
      if ((proximalHeadOptions != null || proximalBodyOptions != null)
          && (distalHeadOptions != null || distalBodyOptions != null)) {
        JPanel pElbow = new JPanel();
        pElbow.setBorder(
            OVBorderFactory.createTitledBorder(
                mTemplateConstantsBundle.getString("ElbowRsfProximal")));
        pElbow.setLayout(new BoxLayout(pElbow, BoxLayout.Y_AXIS));
        carrier.add(pElbow);

        curr1 = pElbow;

        JPanel dElbow = new JPanel();
        dElbow.setBorder(
            OVBorderFactory.createTitledBorder(
                mTemplateConstantsBundle.getString("ElbowRsfDistal")));
        dElbow.setLayout(new BoxLayout(dElbow, BoxLayout.Y_AXIS));
        carrier.add(dElbow);

        curr2 = dElbow;
      }

      // curr1 and curr2 still point at carrier unless the block above replaced them, so a
      // single-sided prosthesis stacks its rows in carrier.
      if (proximalHeadOptions != null) curr1.add(proximalHeadOptions);
      if (proximalBodyOptions != null) curr1.add(proximalBodyOptions);
      if (distalHeadOptions != null) curr2.add(distalHeadOptions);
      if (distalBodyOptions != null) curr2.add(distalBodyOptions);

      // Columns are laid out after all rows are added, so the layout sees the final set of
      // components.
      layoutColumns(carrier, BORDER_WIDTH, MARGIN_WIDTH);

      // carrier is wrapped in a vertical box before it is handed to mListCarrier.
      JPanel layer = new JPanel();
      layer.setLayout(new BoxLayout(layer, BoxLayout.Y_AXIS));
      layer.add(carrier);

      // Sets this panel's own layout to a vertical box; the content goes into mListCarrier, not
      // directly into this panel.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      mListCarrier.add(layer);
    }

    // Set outside the if, so it is true after the first call whatever was built.
    mDisplayCreated = true;
  }

  /**
   * Builds the proximal head group from field ids 2650 to 2654 and returns null when no control
   * offers more than one choice, which makeDisplay treats as an absent row.
   */
  protected JPanel makeProximalHeadRow(boolean enableLists) {
    boolean componentCreated = false;
    JPanel pPControl = new JPanel();
    pPControl.setLayout(new BoxLayout(pPControl, BoxLayout.X_AXIS));

    JPanel pStyle = new JPanel();
    pStyle.setLayout(new BorderLayout());
    // The control is stored in its field before the visibility check, so it exists even when it is
    // not shown.
    mProximalHeadStyleBox = buildRadioSet(pStyle, 2653, enableLists, true);
    // A radio set with one item or none is left off screen, since there is nothing to choose.
    if (mProximalHeadStyleBox.getItemCount() > 1) {
      pPControl.add(pStyle);
      componentCreated = true;
    }

    JPanel pSurface = new JPanel();
    pSurface.setLayout(new BorderLayout());
    mProximalHeadSurfaceBox = buildRadioSet(pSurface, 2654, enableLists, true);
    if (mProximalHeadSurfaceBox.getItemCount() > 1) {
      pPControl.add(pSurface);
      componentCreated = true;
    }

    JPanel pPList = new JPanel();
    pPList.setLayout(new BoxLayout(pPList, BoxLayout.X_AXIS));

    JPanel pSize = new JPanel();
    pSize.setLayout(new BoxLayout(pSize, BoxLayout.Y_AXIS));
    mProximalHeadSizeList = buildList(pSize, 2650, enableLists);
    // Same rule for lists: a size list with a single entry stays hidden and does not by itself
    // make the row appear.
    if (mProximalHeadSizeList.getModel().getSize() > 1) {
      pPList.add(pSize);
      componentCreated = true;
    }

    JPanel pLen = new JPanel();
    pLen.setLayout(new BoxLayout(pLen, BoxLayout.Y_AXIS));
    mProximalHeadLenList = buildList(pLen, 2651, enableLists);
    if (mProximalHeadLenList.getModel().getSize() > 1) {
      pPList.add(pLen);
      componentCreated = true;
    }

    JPanel pType = new JPanel();
    pType.setLayout(new BorderLayout());
    mProximalHeadTypeList = buildList(pType, 2652, enableLists);
    if (mProximalHeadTypeList.getModel().getSize() > 1) {
      pPList.add(pType);
      componentCreated = true;
    }

    // Stays null unless at least one control above was added; an empty row is dropped, not shown
    // as an empty titled box.
    JPanel carrier = null;

    if (componentCreated) {
      carrier = new JPanel();
      carrier.setBorder(
          OVBorderFactory.createTitledBorder(
              mTemplateConstantsBundle.getString("ElbowRsfHead")));
      carrier.setLayout(new BorderLayout());
      carrier.add(pPList, BorderLayout.CENTER);
      // Radio controls sit above the lists in the BorderLayout, whatever order the two adds are
      // made in.
      carrier.add(pPControl, BorderLayout.NORTH);
    }
    return carrier;
  }

  /**
   * Same build as the proximal head row, for field ids 2655 to 2659 under the ElbowRsfBody title.
   */
  protected JPanel makeProximalBodyRow(boolean enableLists) {
    boolean componentCreated = false;
    JPanel pPControl = new JPanel();
    pPControl.setLayout(new BoxLayout(pPControl, BoxLayout.X_AXIS));

    JPanel pStyle = new JPanel();
    pStyle.setLayout(new BorderLayout());
    mProximalBodyStyleBox = buildRadioSet(pStyle, 2658, enableLists, true);
    if (mProximalBodyStyleBox.getItemCount() > 1) {
      pPControl.add(pStyle);
      componentCreated = true;
    }

    JPanel pSurface = new JPanel();
    pSurface.setLayout(new BorderLayout());
    mProximalBodySurfaceBox = buildRadioSet(pSurface, 2659, enableLists, true);
    if (mProximalBodySurfaceBox.getItemCount() > 1) {
      pPControl.add(pSurface);
      componentCreated = true;
    }

    JPanel pPList = new JPanel();
    pPList.setLayout(new BoxLayout(pPList, BoxLayout.X_AXIS));

    JPanel pSize = new JPanel();
    pSize.setLayout(new BoxLayout(pSize, BoxLayout.Y_AXIS));
    mProximalBodySizeList = buildList(pSize, 2655, enableLists);
    if (mProximalBodySizeList.getModel().getSize() > 1) {
      pPList.add(pSize);
      componentCreated = true;
    }

    JPanel pLen = new JPanel();
    pLen.setLayout(new BoxLayout(pLen, BoxLayout.Y_AXIS));
    mProximalBodyLenList = buildList(pLen, 2656, enableLists);
    if (mProximalBodyLenList.getModel().getSize() > 1) {
      pPList.add(pLen);
      componentCreated = true;
    }

    JPanel pType = new JPanel();
    pType.setLayout(new BorderLayout());
    mProximalBodyTypeList = buildList(pType, 2657, enableLists);
    if (mProximalBodyTypeList.getModel().getSize() > 1) {
      pPList.add(pType);
      componentCreated = true;
    }

    JPanel carrier = null;

    if (componentCreated) {
      carrier = new JPanel();
      carrier.setBorder(
          OVBorderFactory.createTitledBorder(
              mTemplateConstantsBundle.getString("ElbowRsfBody")));
      carrier.setLayout(new BorderLayout());
      carrier.add(pPList, BorderLayout.CENTER);
      carrier.add(pPControl, BorderLayout.NORTH);
    }
    return carrier;
  }

  /**
   * Same build as the proximal head row, for field ids 2660 to 2664; the result goes in the distal
   * side panel.
   */
  protected JPanel makeDistalHeadRow(boolean enableLists) {
    boolean componentCreated = false;

    JPanel pDControl = new JPanel();
    pDControl.setLayout(new BoxLayout(pDControl, BoxLayout.X_AXIS));

    JPanel pStyle = new JPanel();
    pStyle.setLayout(new BorderLayout());
    mDistalHeadStyleBox = buildRadioSet(pStyle, 2663, enableLists, true);
    if (mDistalHeadStyleBox.getItemCount() > 1) {
      pDControl.add(pStyle);
      componentCreated = true;
    }

    JPanel pSurface = new JPanel();
    pSurface.setLayout(new BorderLayout());
    mDistalHeadSurfaceBox = buildRadioSet(pSurface, 2664, enableLists, true);
    if (mDistalHeadSurfaceBox.getItemCount() > 1) {
      pDControl.add(pSurface);
      componentCreated = true;
    }

    JPanel pDList = new JPanel();
    pDList.setLayout(new BoxLayout(pDList, BoxLayout.X_AXIS));

    JPanel pSize = new JPanel();
    pSize.setLayout(new BoxLayout(pSize, BoxLayout.Y_AXIS));
    mDistalHeadSizeList = buildList(pSize, 2660, enableLists);
    if (mDistalHeadSizeList.getModel().getSize() > 1) {
      pDList.add(pSize);
      componentCreated = true;
    }

    JPanel pLen = new JPanel();
    pLen.setLayout(new BoxLayout(pLen, BoxLayout.Y_AXIS));
    mDistalHeadLenList = buildList(pLen, 2661, enableLists);
    if (mDistalHeadLenList.getModel().getSize() > 1) {
      pDList.add(pLen);
      componentCreated = true;
    }

    JPanel pType = new JPanel();
    pType.setLayout(new BorderLayout());
    mDistalHeadTypeList = buildList(pType, 2662, enableLists);
    if (mDistalHeadTypeList.getModel().getSize() > 1) {
      pDList.add(pType);
      componentCreated = true;
    }

    JPanel carrier = null;

    if (componentCreated) {
      carrier = new JPanel();
      carrier.setBorder(
          OVBorderFactory.createTitledBorder(
              mTemplateConstantsBundle.getString("ElbowRsfHead")));
      carrier.setLayout(new BorderLayout());
      // NORTH and CENTER are added in the opposite order to the proximal rows, which BorderLayout
      // treats the same.
      carrier.add(pDControl, BorderLayout.NORTH);
      carrier.add(pDList, BorderLayout.CENTER);
    }
    return carrier;
  }

  /**
   * Same build for the distal body, field ids 2665 to 2669; returns null when every control has
   * one choice or none.
   */
  protected JPanel makeDistalBodyRow(boolean enableLists) {
    boolean componentCreated = false;
    JPanel pDControl = new JPanel();
    pDControl.setLayout(new BoxLayout(pDControl, BoxLayout.X_AXIS));

    JPanel pStyle = new JPanel();
    pStyle.setLayout(new BorderLayout());
    mDistalBodyStyleBox = buildRadioSet(pStyle, 2668, enableLists, true);
    if (mDistalBodyStyleBox.getItemCount() > 1) {
      pDControl.add(pStyle);
      componentCreated = true;
    }

    JPanel pSurface = new JPanel();
    pSurface.setLayout(new BorderLayout());
    mDistalBodySurfaceBox = buildRadioSet(pSurface, 2669, enableLists, true);
    if (mDistalBodySurfaceBox.getItemCount() > 1) {
      pDControl.add(pSurface);
      componentCreated = true;
    }

    JPanel pDList = new JPanel();
    pDList.setLayout(new BoxLayout(pDList, BoxLayout.X_AXIS));

    JPanel pSize = new JPanel();
    pSize.setLayout(new BoxLayout(pSize, BoxLayout.Y_AXIS));
    mDistalBodySizeList = buildList(pSize, 2665, enableLists);
    if (mDistalBodySizeList.getModel().getSize() > 1) {
      pDList.add(pSize);
      componentCreated = true;
    }

    JPanel pLen = new JPanel();
    pLen.setLayout(new BoxLayout(pLen, BoxLayout.Y_AXIS));
    mDistalBodyLenList = buildList(pLen, 2666, enableLists);
    if (mDistalBodyLenList.getModel().getSize() > 1) {
      pDList.add(pLen);
      componentCreated = true;
    }

    JPanel pType = new JPanel();
    pType.setLayout(new BorderLayout());
    mDistalBodyTypeList = buildList(pType, 2667, enableLists);
    if (mDistalBodyTypeList.getModel().getSize() > 1) {
      pDList.add(pType);
      componentCreated = true;
    }

    JPanel carrier = null;

    if (componentCreated) {
      carrier = new JPanel();
      carrier.setBorder(
          OVBorderFactory.createTitledBorder(
              mTemplateConstantsBundle.getString("ElbowRsfBody")));
      carrier.setLayout(new BorderLayout());
      carrier.add(pDControl, BorderLayout.NORTH);
      carrier.add(pDList, BorderLayout.CENTER);
    }
    return carrier;
  }
}
