package com.dranora.ortho.gui.selectors;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProductItem;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.resources.ResourceLoader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This is the central panel of icons that display what prostheses templates can be used with the currently
 * selected procedure.
 * 
 */
public class TemplateSelectorButtonPanel extends IconCarrierPanel
{
   // I18N support
   private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
   private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
           "com.dranora.ortho.gui.ResImages");

   private Procedure mProcedure = Procedure.NOT_SET;
   private Prosthesis mProsthesis = null;
   private TemplateSelectable mTemplatePanel;

   private SelectorDetailsPanel mDetailsPanel;

   public TemplateSelectorButtonPanel(TemplateSelectable templatePanel, SelectorDetailsPanel detailsPanel)
   {
      mTemplatePanel = templatePanel;
      mDetailsPanel = detailsPanel;

      // Populate the icon panel with prosthesis icons already used for this radiograph
      updateIconPanel();
   }

   /**
    * Clear the selection represented by this panel.
    */
   public void clearSelection()
   {
      setSelection(Procedure.NOT_SET, null);
   }

   /**
    * Set the procedure template this panel represents
    * 
    * @param procedure
    *           The Procedure
    */
   public void setSelection(Procedure procedure)
   {
      setSelection(procedure, mProsthesis);
   }

   /**
    * Set the prosthesis this panel represents
    * 
    * @param prosthesis
    *           The Prosthesis
    */
   public void setSelection(Prosthesis prosthesis)
   {
      setSelection(mProcedure, prosthesis);
   }

   /**
    * Set the procedure and prosthesis this panel represents
    * 
    * @param procedure
    *           The Procedure
    * @param prosthesis
    *           The Prosthesis
    */
   public void setSelection(Procedure procedure, Prosthesis prosthesis)
   {
      // several states we could be in
      boolean samePros = (prosthesis == mProsthesis);
      // Both checks compare references, not contents, so an equal but distinct Procedure or
      // Prosthesis still counts as a change and rebuilds the icons.
      boolean sameProc = (procedure == mProcedure);
      if (!samePros || !sameProc)
      {
         // change one or both and set them
         mProcedure = procedure;
         // A null prosthesis leaves the stored one and the template panel unchanged, so
         // clearSelection resets only the procedure.
         if (prosthesis != null && prosthesis != mProsthesis)
         {
            // The panel keeps its own copy; if copying returns null it falls back to sharing the
            // caller's instance rather than losing the selection.
            mProsthesis = prosthesis.getCopyAll();
            if (mProsthesis == null)
            {
               mProsthesis = prosthesis;
               Log.reportError("TemplateSelectorButtonPanel.setSelection() Unable to construct a new Prosthesis, reusing the one given " + prosthesis);
            }
            // The template panel is told about the new prosthesis before the icons are rebuilt,
            // because updateIconPanel reads that panel's prosthesis list.
            mTemplatePanel.setCurrentProsthesis(new ProsthesisItem(mProsthesis));
         }

         // Populate the icon panel with prosthesis icons already used for this
         // radiograph
         updateIconPanel();
      }
   }

   /**
    * Rebuild the icons for the current procedure and prosthesis.
    */
   public void updateIconPanel()
   {
      boolean procedureIsValid;
      String message;
      Vector ucErrs = new Vector();

      // message displayed if no templates are found
      message = null;
      // An empty product database sets the "not found" text, which stays unless a matching
      // template later clears it.
      if (ProductDatabase.getProductDB().getProductList().size() == 0)
      {
         message = mResBundle.getString("templates_notfound");
      }

      // remove all existing icons
      removeAll();

      // A null procedure only occurs after dispose; it is treated the same as NOT_SET.
      procedureIsValid = ((mProcedure != null) && (mProcedure != Procedure.NOT_SET));

      // anything to show templates for?
      if (procedureIsValid || (mProsthesis != null))
      {
         // get list of applicable templates
         ProsthesisItemList prosthesis = mTemplatePanel.getProsthesisList();

         // have at least one template?
         if (prosthesis != null && prosthesis.size() > 0)
         {
            // create buttons for each of the applicable templates
            prosthesis.sort();
            Iterator iterator = prosthesis.iterator();

            while (iterator.hasNext())
            {
               ProsthesisItem prosthesisItem = (ProsthesisItem) iterator.next();
               try
               {
                  Prosthesis curPros = prosthesisItem.getProsthesis();
                  // is there a preferred product?
                  String prefProd = mTemplatePanel.getPreferredProduct(curPros.getProsthesisName());

                  // is this prothesis in the list of used ones or in the list
                  // to approprieate for this procedure?
                  boolean inUsedList = ((mProsthesis != null) && (mProsthesis.getProsthesisName().equalsIgnoreCase(curPros.getProsthesisName())));
                  // A prosthesis is shown if it has the same name as the selected one (ignoring
                  // case) or if it suits the current procedure; this needs a valid procedure.
                  if (inUsedList || (procedureIsValid && curPros.isProcedureAppropriate(this.mProcedure.getI18NName())))
                  {
                     // add the appropriate templates for this procedure
                     String theProthesisName = curPros.getProsthesisName();
                     ArrayList icons = new ArrayList();
                     // itemNum stays -1 until a product matches, and no button is added for a
                     // prosthesis whose preferred product is not found.
                     int itemNum = -1;
                     int i = 0;
                     Vector productNames = ProductDatabase.getProductDB().getProductNameList(theProthesisName);

                     for (Iterator it = productNames.iterator(); it.hasNext();)
                     {
                        String thisName = it.next().toString();
                        icons.add(getBannerImage(thisName, theProthesisName));

                        // is this the preferred template?
                        if (prefProd != null && prefProd.equals(thisName)
                               || prefProd == null && thisName.equals(curPros.getProductName()))
                        {
                           itemNum = i;
                        }
                        i++;
                     }

                     // still not found the preferred product, add it?
                     if ((itemNum == -1) && inUsedList)
                     {
                        icons.add(getBannerImage(mProsthesis));
                        itemNum = i;
                     }

                     IconChangeAction actionListener = new IconChangeAction(this, theProthesisName, icons);

                     // now actually add the buttons
                     if (icons.size() > 0 && itemNum != -1)
                     {
                        addIcon(theProthesisName, icons, itemNum, actionListener, mDetailsPanel);
                     }
                     // Any shown prosthesis clears the "templates not found" text, even if no
                     // button was added for it.
                     message = null;
                  }
               }
               catch (TemplateLoadingException ucex)
               {
                  // couldn't load a Prosthesis item so add it to the list and
                  // report it later
                  ucErrs.add(new TemplateLoadingException.TemplateLoadingError(prosthesisItem, ucex));
               }
            }
         }
         else
         {
            message = mResBundle.getString("templates_notrequired");
         }
      }

      if (message != null)
      {
         addText(message);
      }

      // Attempt to get rid of bad Prosthesis items and reverify
      if (ucErrs.size() > 0)
      {
         // Each failed item is removed from the shared list and then the whole panel is rebuilt.
         // Every rebuild runs this loop again for any new failures, so the recursion ends only
         // once the list loads without errors.
         for (int i = 0; i < ucErrs.size(); i++)
         {
            TemplateLoadingException.TemplateLoadingError ucerr = (TemplateLoadingException.TemplateLoadingError) ucErrs.get(i);
            ucerr.logError("Prosthesis not loaded correctly, but should have been.  Prosthesis removed from list.");
            removeProsthesisItem(ucerr.getProsthesisItem());
            ucerr.getProsthesisItem().dispose();
            updateIconPanel();
         }
         ucErrs.clear();
         ValidationManager.getManager().logNotifications();
      }
      transferFocusBackward();
   }

   private void removeProsthesisItem(ProsthesisItem productItem)
   {
      mTemplatePanel.getProsthesisList().removeElement(productItem);
   }

    /**
     * Looks for a banner in this order: the first prosthesis of the product, then the product's
     * template database, then the default "not found" image. If even that image cannot be read, a
     * blank 315x48 image is used.
     */
    private static ImageIcon getBannerImage(String theProductName, String prosthesisName)
   {
      ImageIcon result = null;

      final ProductItem productItem = ProductDatabase.getProductDB().getProductItem(theProductName);
      try
      {
         ProsthesisItemList pl = productItem.getProsthesisList();
         Icon img;
         if (pl.size() > 0)
         {
            // Only the first prosthesis of the product supplies the banner; any others are
            // ignored.
            ProsthesisItem pi = (ProsthesisItem) pl.iterator().next();

            img = pi.getProsthesisBanner();
            if (img != null && img instanceof ImageIcon)
            {
               result = (ImageIcon) img;
            }
         }

         if (result == null)
         {
            Product p = productItem.getProduct();
            result = p.getTemplateDB().getProsthesisBanner(prosthesisName);
         }
      }
      catch (TemplateLoadingException ex)
      {
         // fall back to the default banner
      }

      if (result == null)
      {
         Log.reportError("TemplateSelectorButtonPanel.getBannerImage() Can't locate the banner for " + theProductName + " [" + prosthesisName + "]");
         String defaultResourceName = mImgBundle.getString("icons_banners_notfound");
         try
         {
            result = ResourceLoader.getResourceAsIcon(defaultResourceName);
         }
         catch (IOException ex)
         {
            String errMsg = mResBundle.getString("failed_to_read_banner", new Object[] { defaultResourceName });
            Log.reportException(errMsg, ex);
            BufferedImage emptyImage = new BufferedImage(315, 48, BufferedImage.TYPE_INT_RGB);
            result = new ImageIcon(emptyImage);
         }
      }

      if (result != null)
      {
         // The description holds the product name; IconChangeAction and the details panel read it
         // back to find the product, so it must not be reused for display text.
         result.setDescription(theProductName);
      }

      return result;
   }

   /**
    * Same fallback order as the product version, but it starts from the prosthesis's own banner
    * and stores its product name as the description.
    */
   private static ImageIcon getBannerImage(Prosthesis prosthesis)
   {
      ImageIcon result = null;

      Icon img = prosthesis.getProsthesisBanner();
      if (img != null && img instanceof ImageIcon)
      {
         result = (ImageIcon) img;
      }

      if (result == null)
      {
         Log.reportError("TemplateSelectorButtonPanel.getBannerImage() Can't locate the banner for " + prosthesis.getProductName()
                + " [" + prosthesis.getProsthesisName() + "]");
         String defaultResourceName = mImgBundle.getString("icons_banners_notfound");
         try
         {
            result = ResourceLoader.getResourceAsIcon(defaultResourceName);
         }
         catch (IOException ex)
         {
            String errMsg = mResBundle.getString("failed_to_read_banner", new Object[] { defaultResourceName });
            Log.reportException(errMsg, ex);
            BufferedImage emptyImage = new BufferedImage(315, 48, BufferedImage.TYPE_INT_RGB);
            result = new ImageIcon(emptyImage);
         }
      }

      if (result != null)
      {
         result.setDescription(prosthesis.getProductName());
      }

      return result;
   }

   @Override
   public void dispose()
   {
      // Setting the references to null lets the panel and its collaborators be released; after
      // this, updateIconPanel would fail on the template panel.
      mProcedure = null;
      mProsthesis = null;
      mTemplatePanel = null;
      mDetailsPanel = null;
      super.dispose();
   }

   /**
    * Listener for one prosthesis row. It holds that row's icon list so a selected index can be
    * mapped back to a product name.
    */
   private static class IconChangeAction implements IconSelector.IconChangeListener
   {
      private String mProsthesisName;
      private ArrayList mIcons;
      private TemplateSelectorButtonPanel mParent;

      public IconChangeAction(TemplateSelectorButtonPanel parent, String prosthesisName, ArrayList icons)
      {
         mParent = parent;
         mProsthesisName = prosthesisName;
         mIcons = icons;
      }

      @Override
      public void iconChanged(int itemNum)
      {
         //
         // Set the current prosthesis to the selected product, whose name is
         // kept in the description of the selected icon.
         //
         String productName = ((ImageIcon) mIcons.get(itemNum)).getDescription();
         // The replacement is found by prosthesis name together with the product name taken from
         // the icon description.
         final ProsthesisItem replacement = ProductDatabase.getProductDB().getProsthesisFromProduct(mProsthesisName, productName);

         /*
          * make sure can actually load the Prosthesis template
          */
         try
         {
            // Loading the template here can throw; in that case the item is removed and the panel
            // is rebuilt without it, so the user never sees it half selected.
            mParent.setSelection(replacement.getProsthesis());
         }
         catch (TemplateLoadingException ucex)
         {
            //
            // couldn't load the Prosthesis item so report it
            //
            mParent.removeProsthesisItem(replacement);
            final TemplateLoadingException.TemplateLoadingError error =
               new TemplateLoadingException.TemplateLoadingError(replacement, ucex);
            error.logError("Prosthesis not loaded correctly, but should have been.  Prosthesis removed from list.");
            replacement.dispose();
            mParent.updateIconPanel();
            ValidationManager.getManager().logNotifications();
         }
      }
   }
}
