/*
 * Builds the Swing panel for choosing a total toe prosthesis and keeps it in step with a
 * ToeTotProsthesisSpec. Either constructor passes its arguments to ProsthesisPanel and then calls
 * makeDisplay. makeDisplay stacks up to three bordered columns (proximal, joint, distal)
 * vertically and adds them to the inherited mListCarrier. Each column holds four lists and one
 * radio selector, built with field IDs 3000–3004, 3010–3014 and 3020–3024, the same IDs
 * ToeTotProsthesisSpec.getField maps. updateFromProsthesisSpec writes a spec's codes into those
 * controls and clearSelection empties them, so both act on the controls that makeDisplay stores in
 * the fields.
 */
package com.dranora.ortho.joint.toe.total;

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

public class ToeTotProsthesisPanel extends ProsthesisPanel {

  /**
   * Supplies the titles for the column borders, looked up under the keys "ToeProximal", "ToeJoint"
   * and "ToeDistal".
   */
  private static final OVResourceBundle mTemplateConstantsBundle =
      OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");
  /**
   * Passed together with MARGIN_WIDTH to the inherited layoutColumns in makeDisplay.
   */
  private static final int BORDER_WIDTH = 1;
  private static final int MARGIN_WIDTH = 0;
  
  // The list detail lists
  private JList mProximalSizeList;
  private JList mProximalLenList;
  private JList mProximalTypeList;
  private JList mProximalSurfaceList;
  private RadioSelector mProximalStyleBox;
  private JList mJointSizeList;
  private JList mJointLenList;
  private JList mJointTypeList;
  private JList mJointSurfaceList;
  private RadioSelector mJointStyleBox;
  private JList mDistalSizeList;
  private JList mDistalStemLenList;
  private JList mDistalTypeList;
  private JList mDistalSurfaceList;
  private RadioSelector mDistalStyleBox;
  
  /**
   * Guards makeDisplay so the controls are built and laid out only once. It is set at the end of
   * makeDisplay.
   */
  private boolean mDisplayCreated;
  
  /**
   * doAllowComboBoxes goes both to the superclass and to makeDisplay, which forwards it to every
   * buildList and buildRadioSet call.
   */
  public ToeTotProsthesisPanel(Prosthesis prosthesis,
      TemplatingView templatingView, boolean doAllowComboBoxes) {
    
    super(prosthesis, templatingView,doAllowComboBoxes);
    makeDisplay(doAllowComboBoxes);
  }

  /**
   * Same as the other constructor, except that the figure name goes only to the superclass.
   */
  public ToeTotProsthesisPanel(Prosthesis prosthesis,
      TemplatingView templatingView, boolean doAllowComboBoxes, String theFigureName) {
    
    super(prosthesis, templatingView,doAllowComboBoxes,theFigureName);
    makeDisplay(doAllowComboBoxes);
  }
    
  //---------------------------------------------------------------------------------
  // clearSelection()
  //
  public void clearSelection()
  {
    // Clears all fifteen controls through inherited clearSelection overloads, lists and radio
    // selectors alike. This includes controls that makeDisplay left out of the layout because they
    // had one option or fewer; those are still stored in their fields.
    clearSelection(mJointSizeList);
    clearSelection(mJointLenList);
    clearSelection(mJointTypeList);
    clearSelection(mJointStyleBox);
    clearSelection(mJointSurfaceList);

    clearSelection(mProximalSizeList);
    clearSelection(mProximalLenList);
    clearSelection(mProximalTypeList);
    clearSelection(mProximalStyleBox);
    clearSelection(mProximalSurfaceList);

    clearSelection(mDistalSizeList);
    clearSelection(mDistalStemLenList);
    clearSelection(mDistalTypeList);
    clearSelection(mDistalStyleBox);
    clearSelection(mDistalSurfaceList);

  }
  
  //---------------------------------------------------------------------------------
  // getMeasureProjection()
  //  
   public BodyAxis getMeasureProjection(int theFieldID)
   {      
     // All the measurements here are sagittal so this is fixed
     return BodyAxis.SAGITTAL;

   }
   
  //---------------------------------------------------------------------------------
  // measurementMatches()
  //  
  
  protected boolean measurementMatches(double theMeasurementValue, 
      double theStart, double theAnchor, double theEnd)
  {
  
    // The result is true only when the value is strictly above theStart, at or above theAnchor,
    // and strictly below theEnd. Otherwise aResult, which stays false, is returned. Example with
    // start 10, anchor 12, end 20: 12 matches, 11 fails the anchor test, 10 fails the start test
    // and 20 fails the end test.
    boolean aResult = false;
            
    return((theStart < theMeasurementValue &&
        theAnchor <= theMeasurementValue && 
        theMeasurementValue < theEnd) ? 
            true : aResult );
  }
  
  //---------------------------------------------------------------------------------
  // updateFromMeasurements()
  //
  protected void updateFromMeasurements(Measurements theMeasurements)
  {
  }

  //---------------------------------------------------------------------------------
  // updateFromProsthesisSpec()
  //
  protected void updateFromProsthesisSpec(ProsthesisSpec theProsthesisSpec)
  {
    // The cast throws ClassCastException if the panel is handed a spec of any other type.
    ToeTotProsthesisSpec aSpec = (ToeTotProsthesisSpec)theProsthesisSpec;
    
    // Each control gets the code that getField returns for the same ID the control was built with
    // in its make...Column method. If the two IDs drift apart, the control shows another field's
    // value.
    setSelection(mProximalSizeList, aSpec, aSpec.getField(3000));
    setSelection(mProximalLenList, aSpec, aSpec.getField(3001));
    setSelection(mProximalTypeList, aSpec, aSpec.getField(3002));
    // Radio selectors use the overload that also takes the field ID as a separate argument.
    setSelection(mProximalStyleBox, 3003, aSpec, aSpec.getField(3003));
    setSelection(mProximalSurfaceList, aSpec, aSpec.getField(3004));

    setSelection(mJointSizeList, aSpec, aSpec.getField(3010));
    setSelection(mJointLenList, aSpec, aSpec.getField(3011));
    setSelection(mJointTypeList, aSpec, aSpec.getField(3012));
    setSelection(mJointStyleBox, 3013, aSpec, aSpec.getField(3013));
    setSelection(mJointSurfaceList, aSpec, aSpec.getField(3014));

    setSelection(mDistalSizeList, aSpec, aSpec.getField(3020));
    setSelection(mDistalStemLenList, aSpec, aSpec.getField(3021));
    setSelection(mDistalTypeList, aSpec, aSpec.getField(3022));
    setSelection(mDistalStyleBox, 3023, aSpec, aSpec.getField(3023));
    setSelection(mDistalSurfaceList, aSpec, aSpec.getField(3024));

    // Runs once, after all fifteen selections are set, so the panel redraws with the new values.
    repaint();
  }
  
  //---------------------------------------------------------------------------------
  // makeDisplay()
  //
  protected void makeDisplay(boolean doAllowComboBoxes)
  {
    // A second call skips construction entirely. Without this guard a repeat call would add a
    // duplicate set of columns to mListCarrier.
    if (!mDisplayCreated)
    {
      JComponent aProximalCarrier;
      JComponent aJointCarrier;
      JComponent aDistalCarrier;      
     
      // The Y_AXIS BoxLayout stacks the columns top to bottom in the order they are added:
      // proximal, joint, distal.
      JPanel aGlue = new JPanel();
      aGlue.setLayout(new BoxLayout(aGlue, BoxLayout.Y_AXIS));

      // Each make...Column call also assigns its five control fields as a side effect. This is
      // what later lets updateFromProsthesisSpec and clearSelection reach the controls.
      aProximalCarrier = makeProximalColumn(doAllowComboBoxes);
      aJointCarrier    = makeJointColumn(doAllowComboBoxes);
      aDistalCarrier   = makeDistalColumn(doAllowComboBoxes);
        
      // A column comes back null when none of its controls has more than one option. Skipping
      // nulls hides that whole column.
      if (aProximalCarrier != null)
        {aGlue.add(aProximalCarrier);}
      if (aJointCarrier != null)
        {aGlue.add(aJointCarrier);}
      if (aDistalCarrier != null)
        {aGlue.add(aDistalCarrier);}    
      
      // Uses the inherited layoutColumns with a border width of 1 and a margin of 0.
      layoutColumns(aGlue, BORDER_WIDTH, MARGIN_WIDTH);

      // The column stack is wrapped in one more vertical panel, and that wrapper is what goes into
      // the inherited mListCarrier. This panel's own layout is also switched to vertical.
      JPanel aCarrier = new JPanel();
      aCarrier.setLayout(new BoxLayout(aCarrier, BoxLayout.Y_AXIS));
      aCarrier.add(aGlue);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));      
      mListCarrier.add(aCarrier);
    }
    mDisplayCreated = true;
  }



  //---------------------------------------------------------------------------------
  // makeProximalColumn()
  //
  protected JPanel makeProximalColumn(boolean doAllowComboBoxes)
  {
    // Records whether any control passed its "more than one option" test. Controls are placed left
    // to right in the order type, surface, size, length, style, which is not the field ID order.
    boolean aComponentAdded = false;
    
    JPanel aProximalCarrier = new JPanel();   
    aProximalCarrier.setLayout(new BoxLayout(aProximalCarrier, BoxLayout.X_AXIS));
    
    JPanel aRadiusTypeCarrier = new JPanel();
    aRadiusTypeCarrier.setLayout(new BorderLayout());
    // buildList receives the carrier and field ID 3002, and the returned list is stored even if it
    // is not shown. A model with 0 or 1 entries leaves its carrier out of the column.
    mProximalTypeList = buildList(aRadiusTypeCarrier,3002, doAllowComboBoxes);
    if (mProximalTypeList.getModel().getSize() > 1)
     {aProximalCarrier.add(aRadiusTypeCarrier);aComponentAdded = true;}

    JPanel aRadiusSurfaceCarrier = new JPanel();
    aRadiusSurfaceCarrier.setLayout(new BorderLayout());
    mProximalSurfaceList = buildList(aRadiusSurfaceCarrier, 3004,doAllowComboBoxes);
    if (mProximalSurfaceList.getModel().getSize() > 1)
      {aProximalCarrier.add(aRadiusSurfaceCarrier);aComponentAdded = true;}
    
    // Size and length carriers use a vertical BoxLayout, while type, surface and style carriers
    // use BorderLayout.
    JPanel aRadiusSizeCarrier = new JPanel();
    aRadiusSizeCarrier.setLayout(new BoxLayout(aRadiusSizeCarrier, BoxLayout.Y_AXIS));
    mProximalSizeList = buildList(aRadiusSizeCarrier,3000, doAllowComboBoxes);
    if (mProximalSizeList.getModel().getSize() > 1)
    {aProximalCarrier.add(aRadiusSizeCarrier);aComponentAdded = true;}

    JPanel aRadiusLenCarrier = new JPanel();
    aRadiusLenCarrier.setLayout(new BoxLayout(aRadiusLenCarrier, BoxLayout.Y_AXIS));
    mProximalLenList = buildList(aRadiusLenCarrier,3001, doAllowComboBoxes);
    if (mProximalLenList.getModel().getSize() > 1)
    {aProximalCarrier.add(aRadiusLenCarrier);aComponentAdded = true;}

    JPanel aRadiusStyleCarrier = new JPanel();
    aRadiusStyleCarrier.setLayout(new BorderLayout());
    // The style control is a radio set rather than a list, so its visibility test uses
    // getItemCount instead of the model size.
    mProximalStyleBox = buildRadioSet(aRadiusStyleCarrier,3003, doAllowComboBoxes, true);
    if (mProximalStyleBox.getItemCount() > 1)
    {
      aProximalCarrier.add(aRadiusStyleCarrier);
      aComponentAdded = true;
    }

    // When nothing was added, null is returned and no border is made. Otherwise the column gets a
    // titled border from the "ToeProximal" bundle key.
    JComponent aTempCarrier = null;
    if (aComponentAdded)
    {
      aTempCarrier = aProximalCarrier;
      aTempCarrier.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("ToeProximal")));
    }
  
    return((JPanel)aTempCarrier);

  }
  //---------------------------------------------------------------------------------
  // makeJointColumn()
  //
  protected JPanel makeJointColumn(boolean doAllowComboBoxes)
  {
    // Same pattern as makeProximalColumn, with joint IDs 3012, 3014, 3010, 3011 and 3013 in
    // display order.
    boolean aComponentAdded = false;
    
    JPanel aJointCarrier = new JPanel();
    aJointCarrier.setLayout(new BoxLayout(aJointCarrier, BoxLayout.X_AXIS));

    JPanel aBodyTypeCarrier = new JPanel();
    aBodyTypeCarrier.setLayout(new BorderLayout());
    mJointTypeList = buildList(aBodyTypeCarrier,3012, doAllowComboBoxes);
    if (mJointTypeList.getModel().getSize() > 1)
    {aJointCarrier.add(aBodyTypeCarrier);aComponentAdded = true;}

    JPanel aBodySurfaceCarrier = new JPanel();
    aBodySurfaceCarrier.setLayout(new BorderLayout());
    mJointSurfaceList = buildList(aBodySurfaceCarrier,3014, doAllowComboBoxes);
    if (mJointSurfaceList.getModel().getSize() > 1)
    {aJointCarrier.add(aBodySurfaceCarrier);aComponentAdded = true;}

    JPanel aBodySizeCarrier = new JPanel();
    aBodySizeCarrier.setLayout(new BoxLayout(aBodySizeCarrier, BoxLayout.Y_AXIS));
    mJointSizeList = buildList(aBodySizeCarrier,3010, doAllowComboBoxes);
    if (mJointSizeList.getModel().getSize() > 1)
    {aJointCarrier.add(aBodySizeCarrier);aComponentAdded = true;}
 
    JPanel aBodyLenCarrier = new JPanel();
    aBodyLenCarrier.setLayout(new BoxLayout(aBodyLenCarrier, BoxLayout.Y_AXIS));
    mJointLenList = buildList(aBodyLenCarrier,3011, doAllowComboBoxes);
    if (mJointLenList.getModel().getSize() > 1)
    {aJointCarrier.add(aBodyLenCarrier);aComponentAdded = true;}

    JPanel aBodyStyleCarrier = new JPanel();
    aBodyStyleCarrier.setLayout(new BorderLayout());
    mJointStyleBox = buildRadioSet(aBodyStyleCarrier,3013, doAllowComboBoxes, true);
    if (mJointStyleBox.getItemCount() > 1)
    {
      aJointCarrier.add(aBodyStyleCarrier);
      aComponentAdded = true;
    }

    // Stays null, and so hides the joint column in makeDisplay, unless some control had more than
    // one option; the title comes from "ToeJoint".
    JComponent aJointColumnCarrier = null;

    if (aComponentAdded)
    {
      aJointColumnCarrier = aJointCarrier;
      aJointColumnCarrier.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("ToeJoint")));
    }

    return((JPanel)aJointColumnCarrier);

  }

  //---------------------------------------------------------------------------
  // makeDistalColumn()
  //
  protected JPanel makeDistalColumn(boolean doAllowComboBoxes)
  {
    // Same pattern again for the distal controls, with IDs 3022, 3024, 3020, 3021 and 3023 in
    // display order; 3021 is stored in mDistalStemLenList.
    boolean aComponentAdded = false;
    
    JPanel aDistalCarrier = new JPanel();   
    aDistalCarrier.setLayout(new BoxLayout(aDistalCarrier, BoxLayout.X_AXIS));
    
    JPanel aCarpalTypeCarrier = new JPanel();
    aCarpalTypeCarrier.setLayout(new BorderLayout());
    mDistalTypeList = buildList(aCarpalTypeCarrier,3022, doAllowComboBoxes);
    if (mDistalTypeList.getModel().getSize() > 1)
    {aDistalCarrier.add(aCarpalTypeCarrier);aComponentAdded = true;}

    JPanel aCarpalSurfaceCarrier = new JPanel();
    aCarpalSurfaceCarrier.setLayout(new BorderLayout());
    mDistalSurfaceList = buildList(aCarpalSurfaceCarrier, 3024,doAllowComboBoxes);
    if (mDistalSurfaceList.getModel().getSize() > 1)
      {aDistalCarrier.add(aCarpalSurfaceCarrier);aComponentAdded = true;}
    
    JPanel aCarpalSizeCarrier = new JPanel();
    aCarpalSizeCarrier.setLayout(new BoxLayout(aCarpalSizeCarrier, BoxLayout.Y_AXIS));
    mDistalSizeList = buildList(aCarpalSizeCarrier,3020, doAllowComboBoxes);
    if (mDistalSizeList.getModel().getSize() > 1)
    {aDistalCarrier.add(aCarpalSizeCarrier);aComponentAdded = true;}

    JPanel aCarpalLenCarrier = new JPanel();
    aCarpalLenCarrier.setLayout(new BoxLayout(aCarpalLenCarrier, BoxLayout.Y_AXIS));
    mDistalStemLenList = buildList(aCarpalLenCarrier,3021, doAllowComboBoxes);
    if (mDistalStemLenList.getModel().getSize() > 1)
    {aDistalCarrier.add(aCarpalLenCarrier);aComponentAdded = true;}

    JPanel aTalarStyleCarrier = new JPanel();
    aTalarStyleCarrier.setLayout(new BorderLayout());
    mDistalStyleBox = buildRadioSet(aTalarStyleCarrier,3023, doAllowComboBoxes, true);
    if (mDistalStyleBox.getItemCount() > 1)
    {
      aDistalCarrier.add(aTalarStyleCarrier);
      aComponentAdded = true;
    }

    // Returns null when no distal control qualified; otherwise the column is titled from the
    // "ToeDistal" bundle key.
    JComponent aTempCarrier = null;
    if (aComponentAdded)
    {
      aTempCarrier = aDistalCarrier;
      aTempCarrier.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("ToeDistal")));
    }
  
    return((JPanel)aTempCarrier);
  }

  
  
}
