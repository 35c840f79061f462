/*
 * A Swing panel of selection lists for an acetabular shell that also recommends a shell size from
 * a measured shell diameter. The constructor builds the lists once through makeDisplay.
 * updateFromProsthesisSpec selects the entries that match a chosen hip spec.
 * updateFromMeasurements looks up the diameter for the prosthesis set's laterality and marks a
 * recommended item in the shell size list.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

public class HipShellProsthesisPanel
   extends ProsthesisPanel
{
   /**
    * Loaded once for the class and used here only for the title of field 2001.
    */
   private static final OVResourceBundle mTemplateConstantsBundle =
   OVResourceBundle.getTemplateConstantsBundle(
                     "com.dranora.templatedb.TemplateConstantsBundle");


   /**
    * Returned by getJointGap and added to the measured diameter before a shell size is
    * recommended.
    */
   private static final double JOINT_GAP_MM = 3.0;
   
   /**
    * Public, so other code can use the same allowance; it is subtracted from the diameter for one
    * fixing method below.
    */
   public static final double MIN_CEMENT_MANTLE = 4.0;

   protected JList mShellSizeList;
   protected JList mSocketSizeList;
   protected JList mStyleList;
   protected JList mSurfaceList;
   protected JList mShapeList;
   
   /**
    * Guards makeDisplay so the lists are built only once even if it is called again.
    */
   private boolean mDisplayCreated = false;

   public HipShellProsthesisPanel(Prosthesis prosthesis,
                                  TemplatingView view,
                                  boolean enableLists,
                                  String prosthesisText)
   {
      super(prosthesis, view, enableLists, prosthesisText);
      // The lists are built in the constructor, so the list fields are set before clearSelection
      // or the update methods use them.
      makeDisplay(enableLists);
   }

   public void clearSelection()
   {
      clearSelection(mShellSizeList);
      clearSelection(mSocketSizeList);
      clearSelection(mStyleList);
      clearSelection(mSurfaceList);
      clearSelection(mShapeList);
   }

   /**
    * Called when a prosthesis measurement such as the diameter of the shell
    * has been made.
    */
   protected void updateFromMeasurements(Measurements measurements)
   {
      // Stays NONE when the prosthesis has no set; otherwise it comes from the procedure
      // laterality and whether the set is contralateral to this view.
      MeasurementLaterality
         measurementLaterality = MeasurementLaterality.NONE;

      ProsthesisSet ps = getProsthesis().getProsthesisSet();
      if (ps != null)
      {
         measurementLaterality =
            MeasurementLaterality.getMeasurementLaterality(ps.getProcedureLaterality(), ps.isContralateralToView(getXrayView()));
      }

      if (measurements.isMeasured(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
                                  measurementLaterality))
      {
         double shellDiam =
          measurements.getMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
                                      measurementLaterality);

         // Press fit acetabular cups need no cement mantle allowance.
         if (getProsthesis().getTemplateDB().getFixingMethod() == 301)
         {
            // For fixing method 301 a measured 52 becomes 48, and with the 3.0 joint gap the
            // recommended size is 51; other methods recommend 55.
            shellDiam -= MIN_CEMENT_MANTLE;
         }

         setRecommendedItem(mShellSizeList, shellDiam + getJointGap());
      }
      // Repaints whether or not a diameter was measured.
      repaint();
   }

   public BodyAxis getMeasureProjection(int fieldID)
   {
      return BodyAxis.SAGITTAL;
   }

   /**
    * Gap added to the measured shell diameter when recommending a size.
    */
   protected double getJointGap()
   {
      // Protected so a subclass can change the gap added to the measured diameter.
      return JOINT_GAP_MM;
   }

   protected void updateFromProsthesisSpec(ProsthesisSpec prosthesisSpec)
   {
      // A spec that is not a HipProsthesisSpec throws ClassCastException here; each list is then
      // selected from the matching code on the spec.
      HipProsthesisSpec spec = (HipProsthesisSpec)prosthesisSpec;

      setSelection(mShellSizeList, spec, spec.getShellSizeCode());
      setSelection(mSocketSizeList, spec, spec.getHeadDiameterCode());
      setSelection(mStyleList, spec, spec.getShellStyleCode());
      setSelection(mSurfaceList, spec, spec.getShellSurfaceCode());
      setSelection(mShapeList, spec, spec.getShellProfileCode());
      repaint();
   }

   protected void makeDisplay(boolean enableLists)
   {
      if (!mDisplayCreated)
      {
         JPanel mainPanel = new JPanel();
         mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

         //Panel for Shell list
         JPanel size = new JPanel();
         size.setLayout(new BoxLayout(size, BoxLayout.Y_AXIS));
         mShellSizeList = buildList(size, 2000, enableLists);
         // A list is shown only when it has more than one entry; with one or none it is still
         // built and kept in its field but never added.
         if (mShellSizeList.getModel().getSize()>1) {
         	mainPanel.add(size);
         }

         //Panel for socket list
         JPanel socket = new JPanel();
         socket.setLayout(new BoxLayout(socket, BoxLayout.Y_AXIS));
         mSocketSizeList = buildList(socket, 2001, enableLists);
         if (mSocketSizeList.getModel().getSize()>1) {
         	mainPanel.add(socket);
         }

         //Panel for profile list
         JPanel profile = new JPanel();
         profile.setLayout(new BoxLayout(profile, BoxLayout.Y_AXIS));
         mShapeList = buildList(profile, 2011, enableLists);
         if (mShapeList.getModel().getSize()>1) {
         	mainPanel.add(profile);
         }
         

         JPanel style = new JPanel();
         style.setLayout(new BoxLayout(style, BoxLayout.Y_AXIS));
         mStyleList = buildList(style, 2015, enableLists);
         if (mStyleList.getModel().getSize()>1) {
         	mainPanel.add(style);
         }

         JPanel surface = new JPanel();
         surface.setLayout(new BoxLayout(surface, BoxLayout.Y_AXIS));
         mSurfaceList = buildList(surface, 2016, enableLists);

         if (mSurfaceList.getModel().getSize()>1) {
         	mainPanel.add(surface);
         }
         
         JPanel extra = new JPanel();
         extra.setLayout(new BoxLayout(extra, BoxLayout.Y_AXIS));
         // The extra panel is added even though the default buildExtraLists leaves it empty.
         buildExtraLists(2, extra, enableLists);
         mainPanel.add(extra);

         JPanel all = new JPanel();
         all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));
         all.add(mainPanel);

         setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
         // The whole layout goes into mListCarrier, inherited from ProsthesisPanel, while this
         // panel's own layout is set to a vertical box.
         mListCarrier.add(all);
      }
      // Set outside the guard, so it is true after the first call either way.
      mDisplayCreated = true;
   }

   /**
    * Overriden to add extra lists.
    * We keep the method here to show where to add extra panels for extra lists.
    */
   protected void buildExtraLists(int componentID,
                                  JPanel masterPanel,
                                  boolean enableLists)
   {
   }

   /**
    * Overriden to set the correct title for lists in this class.
    */
   protected String getFieldTitle(int fieldID)
   {
      // Only field 2001 gets its title here; every other field ID keeps the superclass title.
      switch (fieldID)
      {
         case 2001:
            return mTemplateConstantsBundle.getString(
                             "SHELL_SOCKET_TITLE");
         default:
            return super.getFieldTitle(fieldID);
      }
   }
}
