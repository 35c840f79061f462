/*
 * Properties-dialog data for a TraumaTemplate. The constructors defer to TemplateProperties, and
 * saving writes this object under archive class 10013. Restoring refills the prosthesis name,
 * assembly name and help key from the attached template before the superclass restore runs.
 */
package com.dranora.ortho.trauma;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.ortho.manufacturer.TemplateProperties;
import com.dranora.ortho.overlay.DisplayListItem;

import java.io.IOException;

public class TraumaProperties extends TemplateProperties
{
  public TraumaProperties(TraumaTemplate item)
  {
    super(item);
  }


  public TraumaProperties(ItemProperties properties,
                          TraumaTemplate display)
  {
    super(properties, display);
  }

  public TraumaProperties(int id,
                             String name,
                             String i18nName,
                             int helpKey)
  {
    super(id, name, i18nName, helpKey);
  }


  public TraumaProperties()
  {
  }


  public void saveObjectArchive(ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
  {
    save.writeComplexObject(this, 10013);
  }


  public void restoreProperties()
  {
    DisplayListItem item = getDisplayItem();
    // Only a TraumaTemplate display item supplies the names; for any other item, or none, only the
    // superclass restore runs.
    if (item instanceof TraumaTemplate) {
      TraumaTemplate implant = (TraumaTemplate)item;
      if (implant != null)
        restoreProperties(implant.getProsthesisNameDisplay(),
                          implant.getAssemblyNameDisplay(),
                          implant.getHelpContextKey());
    }
    super.restoreProperties();
  }

} // end of TraumaProperties
