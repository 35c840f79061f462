/*
 * Shows the details of one chosen template. update takes a banner icon whose description holds a
 * product name, looks up the matching prosthesis item in the product database, and copies the
 * product's name, manufacturer, expiry date and version into labels. initialise builds the layout:
 * a titled top row with the info grid and a preview pad, above a line-bordered bottom panel. The
 * label fields stay null until getInfoPanel runs inside initialise, so update must not be called
 * before initialise.
 */
package com.dranora.ortho.gui.selectors;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class displays details of a selected Prosthesis.
 * 
 */
public class TemplateSelectorDetailsPanel extends SelectorDetailsPanel
{

   // I18N support
   private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
           "com.dranora.ortho.gui.selectors.ResBundle");
   private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
           "com.dranora.ortho.gui.selectors.ResImages");

   private JLabel mBannerImage;
   private OVI18NLabel mProductName;
   private OVI18NLabel mManufacturerName;
   private OVI18NLabel mExpiryDate;
   private OVI18NLabel mVersion;

   private ImageDrawPad mPreview;

   public TemplateSelectorDetailsPanel()
   {
      super(500, 500, 20000);
   }

   @Override
   public void update(ImageIcon image, String prosthesisName)
   {
      // The icon description is the lookup key: with prosthesisName it picks one product's
      // prosthesis item, so an icon without the product name as its description finds the wrong
      // item or none.
      final String theProductName = image.getDescription();

      final ProsthesisItem prosthesisItem = ProductDatabase.getProductDB().getProsthesisFromProduct(
         prosthesisName, theProductName);
      Product product = null;
      // getProsthesis can throw before any label is touched, so a failed load leaves the banner
      // and all four labels showing the previous selection.
      try
      {
         product = prosthesisItem.getProsthesis().getProduct();
         mBannerImage.setIcon(image);
         mProductName.setText(product.getNameI18N());
         mManufacturerName.setText(product.getManufacturer().getNameI18N());
         mExpiryDate.setText(product.getExpirationDate().toString());
         mVersion.setText(product.getVersion());
      }
      catch (TemplateLoadingException ucex)
      {
         // complete defence... can't proceed further since this
         // exception should never have got this far
         Log.getErrorLog().reportException("Product not loaded correctly, but should have been. ProsthesisItem="
                + prosthesisItem, ucex);
         // Rethrown unchecked, keeping the original message, because update overrides a method
         // that cannot declare TemplateLoadingException.
         throw new IllegalStateException("TemplateSelectorDetailsPanel.update() " + ucex.getMessage());
      }
   }

   @Override
   protected void initialise()
   {
      super.initialise();
      // The main panel has the top row in NORTH and the bottom panel in CENTER, so the bottom
      // panel takes any extra height.
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());

      JPanel topPanel = new JPanel();
      topPanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Selected_Template")));
      // X_AXIS places the info grid and the preview side by side.
      topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

      JPanel infoPanel = new JPanel();
      infoPanel.add(getInfoPanel(), BorderLayout.NORTH);
      infoPanel.add(Box.createVerticalGlue(), BorderLayout.CENTER);
      topPanel.add(infoPanel);
      topPanel.add(getPreviewPanel());

      mainPanel.add(topPanel, BorderLayout.NORTH);

      JPanel bottomPanel = new JPanel();
      bottomPanel.setLayout(new BorderLayout());
      // Empty border insets are top, left, bottom, right, giving 2 pixels on the left and 3 below.
      bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 3, 0));

      JPanel downloadStatus = new JPanel();
      // This panel gets no content here; it only fills the bottom area inside a line border.
      downloadStatus.setBorder(OVBorderFactory.createLineBorder());
      bottomPanel.add(downloadStatus, BorderLayout.CENTER);
      mainPanel.add(bottomPanel, BorderLayout.CENTER);

      // setPanel hands the finished tree to the superclass.
      setPanel(mainPanel);
   }

   private JPanel getInfoPanel()
   {
      OVI18NLabel l;

      // Lays out a grid: row 0 holds the banner across two columns, and rows 1 to 4 each hold a
      // caption in column 0 and a value label in column 1.
      JPanel infoPanel = new JPanel();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gridBagConst = new GridBagConstraints();
      infoPanel.setLayout(gridbag);
      gridBagConst.fill = GridBagConstraints.HORIZONTAL;
      // Every cell stretches horizontally and sits at the top-right of its area; ipadx and ipady
      // pad each component's size by 5 pixels.
      gridBagConst.anchor = GridBagConstraints.NORTHEAST;
      gridBagConst.ipady = 5;
      gridBagConst.ipadx = 5;
      gridBagConst.insets = new Insets(0, 0, 0, 0);

      int colPosition = 0;
      int rowPosition = 0;
      mBannerImage = new JLabel();
      gridBagConst.gridx = colPosition;
      gridBagConst.gridy = rowPosition;
      // Width 2 lets the banner span both the caption and value columns.
      gridBagConst.gridwidth = 2;
      gridbag.setConstraints(mBannerImage, gridBagConst);
      infoPanel.add(mBannerImage);

      colPosition = 0;
      // GridBagConstraints.REMAINDER is 0, so colPosition += gridwidth below leaves colPosition at
      // 0; the caption lands in column 0, then adding width 1 puts the value in column 1. The same
      // steps repeat for each row.
      gridBagConst.gridwidth = GridBagConstraints.REMAINDER;
      rowPosition++;
      l = new OVI18NLabel(mResBundle.getString("Manufacturer_Name"));
      mManufacturerName = new OVI18NLabel();
      // Value labels use the medium standard font, while captions keep the label default.
      mManufacturerName.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.MEDIUM_FONT);
      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridy = rowPosition;
      // Width is reset to 1 before the caption, undoing the REMAINDER set above.
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(l, gridBagConst);
      infoPanel.add(l);

      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(mManufacturerName, gridBagConst);
      infoPanel.add(mManufacturerName);

      colPosition = 0;
      gridBagConst.gridwidth = GridBagConstraints.REMAINDER;
      rowPosition++;
      l = new OVI18NLabel(mResBundle.getString("Product_Name"));
      mProductName = new OVI18NLabel();
      mProductName.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.MEDIUM_FONT);
      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridy = rowPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(l, gridBagConst);
      infoPanel.add(l);

      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(mProductName, gridBagConst);
      infoPanel.add(mProductName);

      colPosition = 0;
      gridBagConst.gridwidth = GridBagConstraints.REMAINDER;
      rowPosition++;
      l = new OVI18NLabel(mResBundle.getString("Expiry_Date"));
      mExpiryDate = new OVI18NLabel();
      mExpiryDate.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.MEDIUM_FONT);
      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridy = rowPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(l, gridBagConst);
      infoPanel.add(l);

      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(mExpiryDate, gridBagConst);
      infoPanel.add(mExpiryDate);

      colPosition = 0;
      gridBagConst.gridwidth = GridBagConstraints.REMAINDER;
      rowPosition++;
      l = new OVI18NLabel(mResBundle.getString("Version"));
      mVersion = new OVI18NLabel();
      mVersion.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.MEDIUM_FONT);
      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridy = rowPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(l, gridBagConst);
      infoPanel.add(l);

      colPosition += gridBagConst.gridwidth;
      gridBagConst.gridx = colPosition;
      gridBagConst.gridwidth = 1;
      gridbag.setConstraints(mVersion, gridBagConst);
      infoPanel.add(mVersion);

      return infoPanel;
   }

   private JPanel getPreviewPanel()
   {
      // The preview pad has a white background.
      mPreview = new ImageDrawPad(Color.white, true);

      URL url = null;
      // A failed lookup is swallowed here, leaving url null so the branch below logs it.
      try
      {
         url = ResourceLoader.getResourceURL(mImgBundle.getString("black_xray"));
      }
      catch (IOException ex)
      {
      }

      // The scaling model is made before any image is loaded, and the scaling layer is raised
      // afterward, whether or not the image was found.
      mPreview.makeTempScalingModel();
      if (url == null)
      {
         // With no image the error is logged and the pad is still returned, empty.
         Log.reportError("DisplayPrefsPanel.makeColorDisplaySettingsPanel(): Can't find PreviewXray.jpg");
      }
      else
      {
         mPreview.loadJPEGImageFromURL(url);
      }
      mPreview.toTopLayer(ImageDrawPad.SCALING_ID);

      JPanel previewPanel = new JPanel();
      previewPanel.setLayout(new BorderLayout());
      previewPanel.add(mPreview, BorderLayout.CENTER);

      return previewPanel;
   }

   /**
    * Lays out one horizontal row: an optional bold caption followed by the given field.
    */
   public static class LabelEntry extends JPanel
   {
      public LabelEntry(Component field)
      {
         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
         add(field);
      }

      /**
       * The caption goes in before the field, so it shows on the left.
       */
      public LabelEntry(String labelString, Component field)
      {
         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
         OVI18NLabel label = new OVI18NLabel(labelString);
         label.setFontType(OVFontFactory.STANDARD_BOLD_FONT, OVFontFactory.MEDIUM_BOLD_FONT);
         add(label);
         add(field);
      }
   }
}
