/*
 * Scrolls a wrapped view component all the way up or down by queueing a Runnable on the Swing
 * event thread, which does nothing while the vertical scrollbar is being dragged. Both
 * constructors set a unit increment of 10 on both bars; only the three-argument one also switches
 * the viewport to backing-store scroll mode.
 */
package com.dranora.gui;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class OVScrollPane extends JScrollPane
{
  private JComponent mView;
  public static final int VERTICAL_SCROLLBAR_WIDTH = 20;

  public OVScrollPane(JComponent view)
  {
    super(view);
    mView = view;
    getVerticalScrollBar().setUnitIncrement(10);
    getHorizontalScrollBar().setUnitIncrement(10);
  }

  public OVScrollPane(JComponent view,
                      int vsbPolicy,
                      int hsbPolicy)
  {
    super(view, vsbPolicy, hsbPolicy);
    mView = view;
    getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    getVerticalScrollBar().setUnitIncrement(10);
    getHorizontalScrollBar().setUnitIncrement(10);
  }

  public void scrollToTop()
  {
    // invokeLater runs the scroll on the event thread after the events already queued, such as
    // pending layout.
    SwingUtilities.invokeLater(new RunnableScrollAllTheWay(this, RunnableScrollAllTheWay.SCROLL_UP));
  }

  public void scrollToBottom()
  {
    SwingUtilities.invokeLater(new RunnableScrollAllTheWay(this, RunnableScrollAllTheWay.SCROLL_DOWN));
  }

  private JComponent getViewComponent()
  {
    return mView;
  }

  private boolean isAdjusting()
  {
    JScrollBar scrollBar = getVerticalScrollBar();
    if (scrollBar != null)
    {
      // getValueIsAdjusting is true while the user drags the thumb, so the queued scroll skips
      // itself rather than fight the drag.
      if (scrollBar.getValueIsAdjusting())
        return true;
    }
    return false;
  }

  private static class RunnableScrollAllTheWay implements Runnable
  {
    public static boolean SCROLL_UP = true;
    public static boolean SCROLL_DOWN = false;

    OVScrollPane parentOVScrollPane;
    boolean isScrollingUp;

    public RunnableScrollAllTheWay(OVScrollPane parent, boolean scrollToTop)
    {
      parentOVScrollPane = parent;
      isScrollingUp = scrollToTop;
    }

    public void run()
    {
      if (parentOVScrollPane.isAdjusting())
        return;
      if (isScrollingUp == SCROLL_UP)
      {
        parentOVScrollPane.getViewComponent().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
      }
      else
      {
        JComponent componentInView = parentOVScrollPane.getViewComponent();
        int height = componentInView.getHeight();
        // The rectangle starts at the last pixel row: with height 500, y is 499, so the bottom
        // edge is brought into view.
        componentInView.scrollRectToVisible(new Rectangle(0, height - 1, 1, height));
      }
    }
  }
}
