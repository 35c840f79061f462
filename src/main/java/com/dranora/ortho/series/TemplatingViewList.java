/*
 * Keeps TemplatingView objects in a plain array that is reallocated on every add and remove. It
 * forwards prosthesis updates, display refreshes and debug inspection to each view in order. Views
 * are shut down before they leave the list: clear disposes each one, and remove makes the matching
 * view lose currency and close editing.
 */
package com.dranora.ortho.series;

import com.dranora.ortho.manufacturer.Prosthesis;

import java.util.Collection;
import java.util.Iterator;

public class TemplatingViewList
{
  // ========================================
  // The views in the list
  private TemplatingView mViews[];

  /*
   * Basic constructor
   */
  public TemplatingViewList()
  {
    mViews = new TemplatingView[0];
  }

  /*
   * Populated constructor - accepts only TemplatingViews
   */
  public TemplatingViewList(Collection views)
  {
    // The array is sized to the whole collection up front. Any element that is not a
    // TemplatingView, including null, aborts construction with an IllegalArgumentException.
    mViews = new TemplatingView[views.size()];
    int j = 0;
    Object curr;
    for (Iterator i = views.iterator(); i.hasNext();)
    {
      curr = i.next();
      if (curr instanceof TemplatingView)
        mViews[j++] = (TemplatingView) curr;
      else
      {
        String msg = "Attempt to add something other than a TemplatingView: " + curr;
        throw new IllegalArgumentException(msg);
      }
    }
  }

  public void updateProsthesisTemplates(Prosthesis prosthesis)
  {
    for (int i = 0; i < mViews.length; ++i)
      mViews[i].updateProsthesisTemplates(prosthesis, false);
  }

  /*
   * DEBUG: Get an inspect data string for each one
   */
  public String inspectData(String clauseStart)
  {
    StringBuffer local = new StringBuffer();
    for (int i = 0; i < mViews.length; ++i)
      local.append(mViews[i].inspectData(clauseStart));
    return (local.toString());
  }

  /*
   * Update the displays of all the views
   */
  public void updateDisplays()
  {
    for (int i = 0; i < mViews.length; i++)
      mViews[i].updateDisplay(false);
  }

  /*
   * LIST FUNCTIONS
   */
  public TemplatingView get(int index)
  {
    // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException here and in set.
    return (mViews[index]);
  }

  public void set(int index, TemplatingView view)
  {
    mViews[index] = view;
  }

  public int size()
  {
    return (mViews.length);
  }

  public void clear()
  {
    // Every view is disposed before the empty array replaces the old one.
    for (int i = 0; i < mViews.length; i++)
      mViews[i].dispose();
    mViews = new TemplatingView[0];
  }

  public void add(TemplatingView view)
  {
    // Copies into an array one slot longer and appends at the end; for example, three views become
    // four, with the new view at index 3.
    TemplatingView old[] = mViews;
    mViews = new TemplatingView[old.length + 1];
    for (int i = 0; i < old.length; i++)
      mViews[i] = old[i];
    mViews[old.length] = view;
  }

  public void remove(TemplatingView view)
  {
    TemplatingView old[] = mViews;

    boolean present = false;
    // A first pass checks membership with equals, so an absent view leaves the array untouched and
    // closes nothing.
    for (int oldN = 0; oldN < old.length; ++oldN)
    {
      if (old[oldN].equals(view))
      {
        present = true;
        break;
      }
    }

    if (present)
    {
      mViews = new TemplatingView[old.length - 1];
      int newN = 0;
      for (int oldN = 0; oldN < old.length; ++oldN)
      {
        if (old[oldN].equals(view))
        {
          view.losingCurrency();
          view.closeEditing();
        }
        else
          mViews[newN++] = old[oldN];
      }
    }
  }

} // end of TemplatingViewList
