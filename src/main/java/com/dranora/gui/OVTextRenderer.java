/*
 * Draws a text label, wrapped onto several lines if needed, inside a box placed around a reference
 * point and kept within a panel. getLabelBoundary measures the text with the graphics font, fills
 * the static line list and line advance, and returns the box. renderText calls it first and then
 * draws each stored line. Because both fields are static, they always hold the result of the most
 * recent getLabelBoundary call.
 */
package com.dranora.gui;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class OVTextRenderer {

  private static final int LEADING = 2;
  /**
   * Lines from the last getLabelBoundary call; renderText reads them right after its own call.
   */
  private static ArrayList mLines = new ArrayList();
  /**
   * Distance between baselines: the line height plus the scaled leading.
   */
  private static double mAdvance;

  /**
   * Renders the string at a given location.
   */
  public static void renderText(String text, DPoint ref,
                                Graphics g, Dimension panelSize,
                                boolean allowLineBreaks) {
    Rectangle2D.Double bounds = getLabelBoundary(text, ref, g, panelSize, allowLineBreaks);

    // drawString takes a baseline y, so the first line sits one advance below the box top.
    double ypos = bounds.y + mAdvance;
    for (Iterator i = mLines.iterator(); i.hasNext(); ) {
      g.drawString((String)i.next(), (int) bounds.x, (int) ypos);
      ypos += mAdvance;
    }
  }

  /**
   * Returns the boundary for a given text.
   */
  public static Rectangle2D.Double getLabelBoundary(String text, DPoint ref,
                                                    Graphics g, Dimension panelSize,
                                                    boolean allowLineBreaks) {
    Font font = g.getFont();
    FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
    Rectangle2D strBoundary = font.getStringBounds(text, frc);

    // Adds 3.5 px of slack and then truncates, so a measured width of 10.2 becomes 13.
    float labelWidth = (int) (strBoundary.getWidth() + 3.5);
    float labelHeight = (int) (strBoundary.getHeight() + 3.5);

    mLines.clear();
    mLines.add(text);

    mAdvance = labelHeight + HDimension.size(LEADING);
    // Wrapping happens only when the whole text is at least as wide as the panel.
    if (allowLineBreaks && strBoundary.getWidth() >= panelSize.getWidth()) {
      mLines.clear();
      String words[] = text.split(("\\s"));
      double rhs = 0.0;
      StringBuffer lineSoFar = new StringBuffer();
      for (int w = 0; w < words.length; w++) {
        // An rhs of zero means the current line is still empty. A word wider than the panel goes
        // on a line of its own, unbroken.
        if (rhs <= 0) {
          strBoundary = font.getStringBounds(words[w], frc);
          rhs = strBoundary.getWidth();
          if (rhs > panelSize.getWidth()) {
            mLines.add(words[w]);
            rhs = 0;
          } else {
            lineSoFar.append(words[w]);
          }
        } else {
          rhs += font.getStringBounds(" ", frc).getWidth();
          rhs += font.getStringBounds(words[w], frc).getWidth();
          // Adding the space and the word would overflow, so the built line is flushed and the
          // word starts a new one.
          if (rhs > panelSize.getWidth()) {
            mLines.add(lineSoFar.toString());
            lineSoFar.setLength(0);
            rhs = font.getStringBounds(words[w], frc).getWidth();
            if (rhs > panelSize.getWidth()) {
              mLines.add(words[w]);
              rhs = 0;
            } else {
              lineSoFar.append(words[w]);
            }
          } else {
            lineSoFar.append(" ");
            lineSoFar.append(words[w]);
          }
        }
      }
      // Flushes the last partial line.
      if (lineSoFar.length() > 0) {
        mLines.add(lineSoFar.toString());
      }

      double maxWidth = 0;
      double maxHeight = 0;
      for(Iterator i = mLines.iterator(); i.hasNext(); ) {
        String str = (String)i.next();
        strBoundary = font.getStringBounds(str, frc);
        maxWidth = Math.max(maxWidth, strBoundary.getWidth());
        maxHeight = Math.max(maxHeight, strBoundary.getHeight());
      }
      labelWidth = (int) (maxWidth + 3.5);
      // Example: three lines of height 12 give 36 + 2 leadings + 3.5, truncated.
      labelHeight = (int) (maxHeight * mLines.size()
                           + (mLines.size() - 1) * HDimension.size(LEADING) + 3.5);
      mAdvance = maxHeight + HDimension.size(LEADING);
    }

    // Adds 10 px of padding around the text.
    double borderWidth = labelWidth + 10;
    double borderHeight = labelHeight + 10;
    Rectangle2D.Double bounds = new Rectangle2D.Double();
    bounds.x = ref.x - borderWidth / 2;
    // The box is centered on ref.x horizontally and starts 2 px above ref.y.
    bounds.y = ref.y - 2;
    bounds.width = (float) borderWidth;
    bounds.height = borderHeight;
    // A box past the left edge moves to 0. A box past the right edge shifts left so it ends one
    // pixel inside the panel.
    if (bounds.x < 0)
      bounds.x = 0;
    else if (bounds.x + bounds.width > panelSize.getWidth())
      bounds.x = (int) panelSize.getWidth() - bounds.width - 1; // 1 to ensure right border is shown

    if (bounds.y < 0)
      bounds.y = 0;
    else if (bounds.y + bounds.height > panelSize.getHeight())
      bounds.y = (int) panelSize.getHeight() - bounds.height - 1; // 1 to ensure bottom border is shown

    return bounds;
  }

}
