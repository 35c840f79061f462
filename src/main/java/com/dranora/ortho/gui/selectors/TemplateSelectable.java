/*
 * Declares what a template-selecting component provides: setting the current prosthesis item,
 * supplying the item list, and naming a preferred product per category.
 */
package com.dranora.ortho.gui.selectors;

import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;

public interface TemplateSelectable
{
    public void setCurrentProsthesis(ProsthesisItem prosthesis);

    public ProsthesisItemList getProsthesisList();

    public String getPreferredProduct(String category);
}
