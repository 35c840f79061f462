/*
 * Builds a Swing panel for choosing the parts of a total elbow prosthesis, grouped into humeral,
 * ulnar and radial sections. Each section pairs radio selectors and lists with numeric field IDs
 * from the template database. Both constructors call the superclass and then makeDisplay, which
 * builds the three columns and stacks those that have content into the inherited mListCarrier.
 * updateFromProsthesisSpec copies a spec's field values into the controls, and clearSelection
 * resets them. These methods rely on the control fields, which the column builders assign inside
 * makeDisplay. getMeasureProjection maps a field's component type to the body axis on which it is
 * measured.
 */
package com.dranora.ortho.joint.elbow.total;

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

public class ElbowTotProsthesisPanel extends ProsthesisPanel
{
  /**
   * Supplies the localized captions for the titled borders of the three columns, looked up by the
   * keys ElbowHumeral, ElbowUlnar and ElbowRadial.
   */
  private static final OVResourceBundle mTemplateConstantsBundle =
      OVResourceBundle.getTemplateConstantsBundle(
          "com.dranora.templatedb.TemplateConstantsBundle");

  /**
   * Passed with MARGIN_WIDTH to the inherited layoutColumns when the column stack is laid out.
   */
  private static final int BORDER_WIDTH = 1;

  private static final int MARGIN_WIDTH = 0;

  /**
   * Each control field is assigned by its column builder even when the control ends up hidden.
   * That lets clearSelection and updateFromProsthesisSpec address all twenty controls without null
   * checks once makeDisplay has run.
   */
  private JList mHumeralSizeList;
  private JList mHumeralStemLenList;
  private RadioSelector mHumeralTypeBox;
  private RadioSelector mHumeralStyleBox;
  private RadioSelector mHumeralSurfaceBox;
  private JList mUlnarSizeList;
  private JList mUlnaStemLenList;
  private RadioSelector mUlnaTypeBox;
  private RadioSelector mUlnaStyleBox;
  private RadioSelector mUlnaSurfaceBox;
  private JList mRadialHeadSizeList;
  private JList mRadialHeadLenList;
  private JList mRadialHeadTypeList;
  private RadioSelector mRadialHeadStyleBox;
  private RadioSelector mRadialHeadSurfaceBox;
  private JList mRadialBodySizeList;
  private JList mRadialBodyLenList;
  private JList mRadialBodyTypeList;
  private RadioSelector mRadialBodyStyleBox;
  private RadioSelector mRadialBodySurfaceBox;
  /**
   * Guards makeDisplay so that a second call does not build and add another set of columns.
   */
  private boolean mDisplayCreated;

  public ElbowTotProsthesisPanel(
      Prosthesis prosthesis,
      TemplatingView view,
      boolean enableLists )
  {
    // enableLists goes both to the superclass and to makeDisplay, which passes it on to every
    // buildList and buildRadioSet call.
    super(prosthesis, view, enableLists);
    makeDisplay(enableLists);
  }

  public ElbowTotProsthesisPanel(
      Prosthesis prosthesis,
      TemplatingView view,
      boolean enableLists,
      String prosthesisText)
  {
    super(prosthesis, view, enableLists, prosthesisText);
    makeDisplay(enableLists);
  } // end ElbowTotProsthesisPanel()

  public void clearSelection()
  {
    // Resets every control, hidden ones included, through the base-class clearSelection overloads
    // chosen by argument type (JList or RadioSelector).
    clearSelection(mHumeralSizeList);
    clearSelection(mHumeralStemLenList);
    clearSelection(mHumeralTypeBox);
    clearSelection(mHumeralStyleBox);
    clearSelection(mHumeralSurfaceBox);
    clearSelection(mUlnarSizeList);
    clearSelection(mUlnaStemLenList);
    clearSelection(mUlnaTypeBox);
    clearSelection(mUlnaStyleBox);
    clearSelection(mUlnaSurfaceBox);
    clearSelection(mRadialHeadSizeList);
    clearSelection(mRadialHeadLenList);
    clearSelection(mRadialHeadTypeList);
    clearSelection(mRadialHeadStyleBox);
    clearSelection(mRadialHeadSurfaceBox);
    clearSelection(mRadialBodySizeList);
    clearSelection(mRadialBodyLenList);
    clearSelection(mRadialBodyTypeList);
    clearSelection(mRadialBodyStyleBox);
    clearSelection(mRadialBodySurfaceBox);
  }

  //
  // Which projection of the body is the Measure Tool viewing on?
  //
  public BodyAxis getMeasureProjection(int fieldID)
  {
    // The template database turns the field ID into a component type, and that type alone picks
    // the axis.
    int componentID = getTemplateDB().getComponentType(fieldID);

    switch (componentID)
    {
      // Type 300 is measured on the transverse axis and types 301 to 303 on the sagittal axis,
      // whatever the current view is.
      case 300:
        return BodyAxis.TRANSVERSE;
      case 301:
      case 302:
      case 303:
        return BodyAxis.SAGITTAL;
      default:
        // Any other component type follows the x-ray view currently shown in the templating view.
        return BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
    }
  }

  //
  // Does a measurement fit within the boundaries?
  //
  protected boolean measurementMatches(
      double probe,
      double prev,
      double val,
      double nextVal )
  {
    // True when probe lies above prev and in the half-open range [val, nextVal). For example, with
    // prev 10, val 12 and nextVal 14, a probe of 12 or 13 matches, but 14 does not, and neither
    // does 11. A probe equal to prev also fails because that comparison is strict.
    return (prev < probe) && (probe >= val) && (probe < nextVal);
  }

  /**
   * Measurements are ignored here, so this panel's selections change only through a prosthesis
   * spec or clearSelection.
   */
  @Override
  protected void updateFromMeasurements(Measurements m)
  {
  }

  protected void updateFromProsthesisSpec(ProsthesisSpec s)
  {
    // The cast throws ClassCastException for any other spec type. Field IDs follow a pattern: 260x
    // humeral, 261x ulnar, 262x radial body, 263x radial head, with last digit 0 size, 1 length, 2
    // type, 3 style, 4 surface.
    ElbowTotProsthesisSpec spec = (ElbowTotProsthesisSpec)s;
    setSelection(mHumeralSizeList, spec, spec
        .getField(2600));
    setSelection(mHumeralStemLenList, spec, spec
        .getField(2601));
    // Radio selectors also receive their field ID, while lists get only the spec and the value.
    setSelection(
        mHumeralTypeBox,
        2602,
        spec,
        spec.getField(2602));
    setSelection(
        mHumeralStyleBox,
        2603,
        spec,
        spec.getField(2603));
    setSelection(
        mHumeralSurfaceBox,
        2604,
        spec,
        spec.getField(2604));
    setSelection(mUlnarSizeList, spec, spec
        .getField(2610));
    setSelection(mUlnaStemLenList, spec, spec
        .getField(2611));
    setSelection(
        mUlnaTypeBox,
        2612,
        spec,
        spec.getField(2612));
    setSelection(
        mUlnaStyleBox,
        2613,
        spec,
        spec.getField(2613));
    setSelection(
        mUlnaSurfaceBox,
        2614,
        spec,
        spec.getField(2614));
    setSelection(mRadialHeadSizeList, spec, spec
        .getField(2630));
    setSelection(mRadialHeadLenList, spec, spec
        .getField(2631));
    setSelection(mRadialHeadTypeList, spec, spec
        .getField(2632));
    setSelection(
        mRadialHeadStyleBox,
        2633,
        spec,
        spec.getField(2633)
    );
    setSelection(
        mRadialHeadSurfaceBox,
        2634,
        spec,
        spec.getField(2634)
    );
    setSelection(mRadialBodySizeList, spec, spec
        .getField(2620));
    setSelection(mRadialBodyLenList, spec, spec.getField(
        2621
        ));
    setSelection(mRadialBodyTypeList, spec, spec.getField(
        2622));
    setSelection(
        mRadialBodyStyleBox,
        2623,
        spec,
        spec.getField(2623));
    setSelection(
        mRadialBodySurfaceBox,
        2624,
        spec,
        spec.getField(2624));

    // Repaints once after all twenty controls are updated, rather than after each one.
    repaint();
  }

  protected void makeDisplay( boolean enableLists )
  {
    // Builds the columns only on the first call; later calls just set the flag again.
    if (!mDisplayCreated)
    {
      JPanel carrier = new JPanel();
      carrier.setLayout(new BoxLayout(carrier, BoxLayout.Y_AXIS));

      JComponent hum = makeHumeralColumn(enableLists);
      JComponent ulna = makeUlnarColumn(enableLists);
      JComponent rad = makeRadialColumn(enableLists);

      // A column builder returns null when none of its controls has more than one entry. Such a
      // column is skipped, so a prosthesis with no choices for a bone shows no empty bordered box.
      if (hum != null)
      {
        carrier.add(hum);
      }
      if (ulna != null)
      {
        carrier.add(ulna);
      }
      if (rad != null)
      {
        carrier.add(rad);
      }

      // The stacked columns are laid out with a one-pixel border and no margin.
      layoutColumns(carrier, BORDER_WIDTH, MARGIN_WIDTH);

      JPanel all = new JPanel();

      all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));
      all.add(carrier);

      // Sets this panel's own layout to a vertical box, but the content goes into the inherited
      // mListCarrier rather than directly into this panel.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      mListCarrier.add(all);
    }
    mDisplayCreated = true;
  }

  protected JPanel makeHumeralColumn( boolean enableLists )
  {
    // Becomes true once any control of the column has more than one entry, which decides whether
    // the column is returned at all.
    boolean itemsAdded = false;
    JPanel humControlCarrier = new JPanel();
    humControlCarrier.setLayout(new BoxLayout(humControlCarrier,
        BoxLayout.X_AXIS));

    JPanel humStyle = new JPanel();

    humStyle.setLayout(new BorderLayout());
    // Radio sets fill the control row in the order style, type, surface. Each is added only when
    // it offers more than one item, so a single fixed choice takes no room.
    mHumeralStyleBox = buildRadioSet(humStyle, 2603,
        enableLists, true);
    if (mHumeralStyleBox.getItemCount() > 1)
    {
      humControlCarrier.add(humStyle);
      itemsAdded = true;
    }

    JPanel humType = new JPanel();

    humType.setLayout(new BorderLayout());
    mHumeralTypeBox = buildRadioSet(humType, 2602,
        enableLists, true);
    if (mHumeralTypeBox.getItemCount() > 1)
    {
      humControlCarrier.add(humType);
      itemsAdded = true;
    }

    JPanel humSurface = new JPanel();

    humSurface.setLayout(new BorderLayout());
    mHumeralSurfaceBox = buildRadioSet(
        humSurface,
        2604,
        enableLists, true);
    if (mHumeralSurfaceBox.getItemCount() > 1)
    {
      humControlCarrier.add(humSurface);
      itemsAdded = true;
    }

    JPanel humListCarrier = new JPanel();

    humListCarrier.setLayout(new BoxLayout(humListCarrier, BoxLayout.X_AXIS));

    JPanel humSize = new JPanel();

    humSize.setLayout(new BoxLayout(humSize, BoxLayout.Y_AXIS));
    // Size and stem length lists go into a separate row and use the same rule: a model with one
    // entry or none is left out.
    mHumeralSizeList = buildList(humSize, 2600,
        enableLists);
    if (mHumeralSizeList.getModel().getSize() > 1)
    {
      humListCarrier.add(humSize);
      itemsAdded = true;
    }

    JPanel humLen = new JPanel();

    humLen.setLayout(new BoxLayout(humLen, BoxLayout.Y_AXIS));
    mHumeralStemLenList = buildList(humLen, 2601,
        enableLists);
    if (mHumeralStemLenList.getModel().getSize() > 1)
    {
      humListCarrier.add(humLen);
      itemsAdded = true;
    }

    JPanel humCarrier = null;

    // humListCarrier and humControlCarrier are built even when empty. They are discarded here when
    // nothing was added, and the method returns null.
    if (itemsAdded)
    {
      humCarrier = new JPanel();
      humCarrier.setBorder(OVBorderFactory.createTitledBorder(
          mTemplateConstantsBundle.getString("ElbowHumeral")));
      humCarrier.setLayout(new BorderLayout());
      // Lists fill the centre and the radio row sits above them.
      humCarrier.add(humListCarrier, BorderLayout.CENTER);
      humCarrier.add(humControlCarrier, BorderLayout.NORTH);
    }
    return humCarrier;
  }

  protected JPanel makeUlnarColumn( boolean enableLists )
  {
    // Same build rule as the humeral column, using the ulnar field IDs 2610 to 2614.
    boolean itemsAdded = false;
    JPanel ulnaControlCarrier = new JPanel();

    ulnaControlCarrier.setLayout(new BoxLayout(ulnaControlCarrier,
        BoxLayout.X_AXIS));

    JPanel ulnaStyle = new JPanel();

    ulnaStyle.setLayout(new BorderLayout());
    mUlnaStyleBox = buildRadioSet(ulnaStyle, 2613,
        enableLists, true);
    if (mUlnaStyleBox.getItemCount() > 1)
    {
      ulnaControlCarrier.add(ulnaStyle);
      itemsAdded = true;
    }

    JPanel ulnaType = new JPanel();

    ulnaType.setLayout(new BorderLayout());
    mUlnaTypeBox = buildRadioSet(ulnaType, 2612,
        enableLists, true);
    if (mUlnaTypeBox.getItemCount() > 1)
    {
      ulnaControlCarrier.add(ulnaType);
      itemsAdded = true;
    }

    JPanel ulnaSurface = new JPanel();

    ulnaSurface.setLayout(new BorderLayout());
    mUlnaSurfaceBox = buildRadioSet(ulnaSurface, 2614,
        enableLists, true);
    if (mUlnaSurfaceBox.getItemCount() > 1)
    {
      ulnaControlCarrier.add(ulnaSurface);
      itemsAdded = true;
    }

    JPanel ulnaListCarrier = new JPanel();

    ulnaListCarrier.setLayout(new BoxLayout(ulnaListCarrier, BoxLayout.X_AXIS));

    JPanel ulnaSize = new JPanel();

    ulnaSize.setLayout(new BoxLayout(ulnaSize, BoxLayout.Y_AXIS));
    mUlnarSizeList = buildList(ulnaSize, 2610,
        enableLists);
    if (mUlnarSizeList.getModel().getSize() > 1)
    {
      ulnaListCarrier.add(ulnaSize);
      itemsAdded = true;
    }

    JPanel ulnaLen = new JPanel();

    ulnaLen.setLayout(new BoxLayout(ulnaLen, BoxLayout.Y_AXIS));
    mUlnaStemLenList = buildList(ulnaLen,
        2611,
        enableLists);
    if (mUlnaStemLenList.getModel().getSize() > 1)
    {
      ulnaListCarrier.add(ulnaLen);
      itemsAdded = true;
    }

    JPanel ulnaCarrier = null;
    // With no visible control, null is returned, so makeDisplay leaves the ulnar column out.
    if (itemsAdded)
    {
      ulnaCarrier = new JPanel();
      ulnaCarrier.setBorder(OVBorderFactory.createTitledBorder(
          mTemplateConstantsBundle.getString("ElbowUlnar")));
      ulnaCarrier.setLayout(new BorderLayout());
      ulnaCarrier.add(ulnaControlCarrier, BorderLayout.NORTH);
      ulnaCarrier.add(ulnaListCarrier, BorderLayout.CENTER);
    }
    return ulnaCarrier;
  }

  protected JPanel makeRadialColumn( boolean enableLists )
  {
    // The radial column has no type radio sets. Radial head and body types are lists (2632 and
    // 2622), placed among the size and length lists.
    boolean itemsAdded = false;
    JPanel radialControlCarrier = new JPanel();

    radialControlCarrier.setLayout(new BoxLayout(radialControlCarrier,
        BoxLayout.X_AXIS));

    JPanel headStyle = new JPanel();

    headStyle.setLayout(new BorderLayout());
    // The control row holds head style, head surface, body style and body surface, in that order,
    // each shown only with more than one item.
    mRadialHeadStyleBox = buildRadioSet(
        headStyle, 2633,
        enableLists, true);
    if (mRadialHeadStyleBox.getItemCount() > 1)
    {
      radialControlCarrier.add(headStyle);
      itemsAdded = true;
    }

    JPanel headSurface = new JPanel();

    headSurface.setLayout(new BorderLayout());
    mRadialHeadSurfaceBox = buildRadioSet(headSurface,
        2634,
        enableLists,
        true);
    if (mRadialHeadSurfaceBox.getItemCount() > 1)
    {
      radialControlCarrier.add(headSurface);
      itemsAdded = true;
    }

    JPanel bodyStyle = new JPanel();

    bodyStyle.setLayout(new BorderLayout());
    mRadialBodyStyleBox = buildRadioSet(
        bodyStyle,
        2623,
        enableLists,
        true);
    if (mRadialBodyStyleBox.getItemCount() > 1)
    {
      radialControlCarrier.add(bodyStyle);
      itemsAdded = true;
    }

    JPanel bodySurface = new JPanel();

    bodySurface.setLayout(new BorderLayout());
    mRadialBodySurfaceBox = buildRadioSet(
        bodySurface,
        2624,
        enableLists,
        true);
    if (mRadialBodySurfaceBox.getItemCount() > 1)
    {
      radialControlCarrier.add(bodySurface);
      itemsAdded = true;
    }

    JPanel listCarrier = new JPanel();

    listCarrier.setLayout(new BoxLayout(listCarrier, BoxLayout.X_AXIS));

    JPanel headSize = new JPanel();

    headSize.setLayout(new BoxLayout(headSize, BoxLayout.Y_AXIS));
    // Lists appear left to right as head size, length and type, then body size, length and type,
    // again only when their model holds more than one entry.
    mRadialHeadSizeList = buildList(
        headSize,
        2630,
        enableLists);
    if (mRadialHeadSizeList.getModel().getSize() > 1)
    {
      listCarrier.add(headSize);
      itemsAdded = true;
    }

    JPanel headLen = new JPanel();

    headLen.setLayout(new BoxLayout(headLen, BoxLayout.Y_AXIS));
    mRadialHeadLenList = buildList(
        headLen,
        2631,
        enableLists);
    if (mRadialHeadLenList.getModel().getSize() > 1)
    {
      listCarrier.add(headLen);
      itemsAdded = true;
    }

    JPanel headType = new JPanel();

    headType.setLayout(new BorderLayout());
    mRadialHeadTypeList = buildList(
        headType,
        2632,
        enableLists);

    if (mRadialHeadTypeList.getModel().getSize() > 1)
    {
      listCarrier.add(headType);
      itemsAdded = true;
    }

    // ulnaBodySize and ulnaBodyLen hold the radial body lists for fields 2620 and 2621, as the
    // assignments to mRadialBodySizeList and mRadialBodyLenList show.
    JPanel ulnaBodySize = new JPanel();

    ulnaBodySize.setLayout(new BoxLayout(ulnaBodySize, BoxLayout.Y_AXIS));
    mRadialBodySizeList = buildList(
        ulnaBodySize,
        2620,
        enableLists);
    if (mRadialBodySizeList.getModel().getSize() > 1)
    {
      listCarrier.add(ulnaBodySize);
      itemsAdded = true;
    }

    JPanel ulnaBodyLen = new JPanel();

    ulnaBodyLen.setLayout(new BoxLayout(ulnaBodyLen, BoxLayout.Y_AXIS));
    mRadialBodyLenList = buildList(
        ulnaBodyLen,
        2621,
        enableLists);
    if (mRadialBodyLenList.getModel().getSize() > 1)
    {
      listCarrier.add(ulnaBodyLen);
      itemsAdded = true;
    }

    JPanel bodyType = new JPanel();

    bodyType.setLayout(new BorderLayout());
    mRadialBodyTypeList = buildList(
        bodyType,
        2622,
        enableLists);
    if (mRadialBodyTypeList.getModel().getSize() > 1)
    {
      listCarrier.add(bodyType);
      itemsAdded = true;
    }
    JPanel carrier = null;

    // Returns null when none of the ten radial controls has more than one entry. Otherwise the
    // controls sit above the lists in a bordered panel titled from the bundle.
    if (itemsAdded)
    {
      carrier = new JPanel();
      carrier.setBorder(OVBorderFactory.createTitledBorder(
          mTemplateConstantsBundle.getString("ElbowRadial")));
      carrier.setLayout(new BorderLayout());
      carrier.add(radialControlCarrier, BorderLayout.NORTH);
      carrier.add(listCarrier, BorderLayout.CENTER);
    }
    return carrier;
  }
}
