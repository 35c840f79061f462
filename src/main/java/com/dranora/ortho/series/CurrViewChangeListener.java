package com.dranora.ortho.series;

/**
 *
 * <p>Description: Sends curr view change events</p>
 *
 */
public interface CurrViewChangeListener
{
    //Slice change listener message (receiver is losing the curent view)
    //Return true to allow the receiver to loose the curent view
    public boolean losingCurrency();

    //Currency change message (receiver is gaining the current view)
    public void gainedCurrency();
}
