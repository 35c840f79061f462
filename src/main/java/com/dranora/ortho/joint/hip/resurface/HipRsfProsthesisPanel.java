package com.dranora.ortho.joint.hip.resurface;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 *
 * Display of ProsthesisSpecs selected for given JointTemplates.
 */
public class HipRsfProsthesisPanel extends ProsthesisPanel
{
  /**
   * The bundle supplies the titled-border captions for the cup and head groups, looked up by the
   * component names "FemRsfCup" and "FemRsfHead".
   */
  private static final OVResourceBundle mTemplateConstantsBundle =
    OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

  /**
   * Each list is bound to one spec field ID; the same ID is used to build the list and to select
   * from the spec, so both places must change together.
   */
  protected JList mCupSizeList;
  protected JList mCupStyleList;
  protected JList mCupSurfaceList;
  protected JList mCupTypeList;
  protected JList mCupLengthList;

  protected JList mHeadSizeList;
  protected JList mHeadStyleList;
  protected JList mHeadSurfaceList;
  protected JList mHeadTypeList;
  protected JList mHeadLengthList;

  /* Set once the selection lists have been built */
  private boolean mDisplayCreated;

  /**
   * Construct a panel for a prosthesis.
   * @param prosthesis the Prosthesis
   * @param parentWindow the TemplatingView showing the prosthesis
   * @param enableLists - Setting to false makes all buttons semi-ghosted and scroll
   *                      lists insensitive
   */
  public HipRsfProsthesisPanel(Prosthesis prosthesis, TemplatingView parentWindow,
                               boolean enableLists)
  {
    // The superclass must run first because it may or may not create mListCarrier; the display is
    // only built when a carrier exists to hold it.
    super(prosthesis, parentWindow, enableLists);
    if(mListCarrier != null)
      makeDisplay(enableLists);
  }

  /**
   *
   * Clear all displayed prosthesis selections.
   */
  public void clearSelection()
  {
    // Every list is cleared, including those whose pane was never added because they held one
    // entry or none.
    clearSelection(mCupSizeList);
    clearSelection(mCupStyleList);
    clearSelection(mCupSurfaceList);
    clearSelection(mCupTypeList);
    clearSelection(mCupLengthList);

    clearSelection(mHeadSizeList);
    clearSelection(mHeadStyleList);
    clearSelection(mHeadSurfaceList);
    clearSelection(mHeadTypeList);
    clearSelection(mHeadLengthList);
  }


  /**
   * Create the GUI lists for user selection of the template.
   * This generates one group of selection lists for the cup and one
   * for the head; a list is only shown if it offers more than one entry.
   */
  protected void makeDisplay(boolean enableLists)
  {
    // The guard makes a second call a no-op, so lists are never rebuilt and earlier list
    // references stay valid.
    if(!mDisplayCreated)
    {
      JPanel sizePanes;
      JPanel stylePanes;
      JPanel surfacePanes;
      JPanel typePanes;
      JPanel lengthPanes;
      JPanel allPanes;

      /*-----------------------------B E G I N : Cup/Acetabular Selections--*/
      /* Cup field IDs are 2550-2556 */
      boolean populatedChoices = false;
      JPanel cupOverall = new JPanel();
      cupOverall.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.
                                                              getString("FemRsfCup")));
      cupOverall.setLayout(new BoxLayout(cupOverall, BoxLayout.X_AXIS));

      sizePanes = new JPanel();
      sizePanes.setLayout(new BoxLayout(sizePanes, BoxLayout.Y_AXIS));
      // Cup lists are built in the order size, style, surface, type, length, which is also the
      // left-to-right order of the visible panes.
      mCupSizeList = buildList(sizePanes, 2550,
                               enableLists);
      // A list with one entry or none offers no choice, so its pane is left out; the list itself
      // is still kept for selection updates.
      if(mCupSizeList.getModel().getSize() > 1) { cupOverall.add(sizePanes);
                                                  populatedChoices = true; }

      stylePanes = new JPanel();
      stylePanes.setLayout(new BoxLayout(stylePanes, BoxLayout.Y_AXIS));
      mCupStyleList = buildList(stylePanes, 2553,
                                enableLists);
      if(mCupStyleList.getModel().getSize() > 1) { cupOverall.add(stylePanes);
                                                    populatedChoices = true; }

      surfacePanes = new JPanel();
      surfacePanes.setLayout(new BoxLayout(surfacePanes, BoxLayout.Y_AXIS));
      mCupSurfaceList = buildList(surfacePanes, 2555,
                                  enableLists);
      if(mCupSurfaceList.getModel().getSize() > 1) { cupOverall.add(surfacePanes);
                                                     populatedChoices = true; }

      typePanes = new JPanel();
      typePanes.setLayout(new BoxLayout(typePanes, BoxLayout.Y_AXIS));
      mCupTypeList = buildList(typePanes, 2554,
                               enableLists);
      if(mCupTypeList.getModel().getSize() > 1) { cupOverall.add(typePanes);
                                                  populatedChoices = true; }

      lengthPanes = new JPanel();
      lengthPanes.setLayout(new BoxLayout(lengthPanes, BoxLayout.Y_AXIS));
      mCupLengthList = buildList(lengthPanes, 2556,
                                 enableLists);
      if(mCupLengthList.getModel().getSize() > 1) { cupOverall.add(lengthPanes);
                                                    populatedChoices = true; }

      /*----------------------------------I N T E R M I S S I O N---*/
      /* Head field IDs are 2500-2506 */
      boolean populatedStemChoices = false;
      JPanel headOverall = new JPanel();
      headOverall.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.
                                                               getString("FemRsfHead")));
      headOverall.setLayout(new BoxLayout(headOverall, BoxLayout.X_AXIS));

      sizePanes = new JPanel();
      // Unlike every other pane, the head size pane uses a horizontal layout.
      sizePanes.setLayout(new BoxLayout(sizePanes, BoxLayout.X_AXIS));
      mHeadSizeList = buildList(sizePanes, 2500,
                                enableLists);
      if(mHeadSizeList.getModel().getSize() > 1) { headOverall.add(sizePanes);
                                               populatedStemChoices = true; }

      stylePanes = new JPanel();
      stylePanes.setLayout(new BoxLayout(stylePanes, BoxLayout.Y_AXIS));
      mHeadStyleList = buildList(stylePanes, 2503,
                                 enableLists);
      if(mHeadStyleList.getModel().getSize() > 1) { headOverall.add(stylePanes);
                                                 populatedStemChoices = true; }

      surfacePanes = new JPanel();
      surfacePanes.setLayout(new BoxLayout(surfacePanes, BoxLayout.Y_AXIS));
      mHeadSurfaceList = buildList(surfacePanes, 2505,
                                enableLists);
      if(mHeadSurfaceList.getModel().getSize() > 1) { headOverall.add(surfacePanes);
                                                    populatedStemChoices = true; }

      typePanes = new JPanel();
      typePanes.setLayout(new BoxLayout(typePanes, BoxLayout.Y_AXIS));
      mHeadTypeList = buildList(typePanes, 2504,
                                enableLists);
      if(mHeadTypeList.getModel().getSize() > 1) { headOverall.add(typePanes);
                                                  populatedStemChoices = true; }

      lengthPanes = new JPanel();
      lengthPanes.setLayout(new BoxLayout(lengthPanes, BoxLayout.Y_AXIS));
      mHeadLengthList = buildList(lengthPanes, 2506,
                                  enableLists);
      if(mHeadLengthList.getModel().getSize() > 1) { headOverall.add(lengthPanes);
                                                  populatedStemChoices = true; }

      /*----------------------------A S S E M B L Y . . . .-*/
      /*
       * Only add the cup and head groups that offer a choice.
       */
      allPanes = new JPanel();
      /* It is vertical so do they don't tilt sideways */
      allPanes.setLayout(new BoxLayout(allPanes, BoxLayout.Y_AXIS));

      // A group with no visible list is omitted entirely, so a component with no choices leaves no
      // empty titled border.
      if(populatedChoices)
        allPanes.add(cupOverall);

      if(populatedStemChoices)
        allPanes.add(headOverall);

      /* It is vertical so do they don't tilt sideways */
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // Only the assembled stack is added to the carrier; the cup group always sits above the head
      // group.
      mListCarrier.add(allPanes);
    }

    // The flag is set even when the display was already built, which keeps repeat calls harmless.
    mDisplayCreated = true;
  } /* end method makeDisplay() */

  /**
   * Update the display from the given Measurements object.
   * This is useful for renovating the display in a new view.
   * @param measurements Measurements object with data.
   */
  protected void updateFromMeasurements(Measurements measurements)
  {
    // Measurements do not drive any list here; only a repaint is done.
    repaint();
  } /* end method updateFromMeasurements() */

  /**
   * Update the display from the given ProsthesisSpec object.
   * This is useful for renovating the display in a new view.
   * @param rawSpec ProsthesisSpec object with data.
   */
  protected void updateFromProsthesisSpec(ProsthesisSpec rawSpec)
  {
    // The cast throws ClassCastException if the spec is not a hip resurfacing spec.
    HipRsfProsthesisSpec spec = (HipRsfProsthesisSpec)rawSpec;

    // The field ID passed to getField must match the one used in makeDisplay for the same list, or
    // the wrong code is selected.
    setSelection(mCupSizeList,    spec,
                 spec.getField(2550));
    setSelection(mCupStyleList,   spec,
                 spec.getField(2553));
    setSelection(mCupSurfaceList, spec,
                 spec.getField(2555));
    setSelection(mCupTypeList,    spec,
                 spec.getField(2554));
    setSelection(mCupLengthList,  spec,
                 spec.getField(2556));

    setSelection(mHeadSizeList,    spec,
                 spec.getField(2500));
    setSelection(mHeadStyleList,   spec,
                 spec.getField(2503));
    setSelection(mHeadSurfaceList, spec,
                 spec.getField(2505));
    setSelection(mHeadTypeList,    spec,
                 spec.getField(2504));
    setSelection(mHeadLengthList,  spec,
                 spec.getField(2506));

    repaint();
  } /* end method updateFromProsthesisSpec() */

  /**
   * The axis used to project measurements; always sagittal.
   */
  public BodyAxis getMeasureProjection(int fieldID)
  {
    // The field ID is ignored; every field projects on the same axis.
    return(BodyAxis.SAGITTAL);
  }

} /* end class HipRsfProsthesisPanel */
