package com.dranora.ortho.report;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Simple report metrics gathering implementation of the ReportContent interface
 * <p/>
 * When building a report the approach is to process the series data, providing<br>
 * it to an implementation of the ReportContent interface as it arrives.<br>
 * This eliminates the need to build up an in memory data structure representing<br>
 * the report.<br>
 * <p/>
 * Unfortunately we still need to layout the report before producing it.<br>
 * This class provides the logic for laying out report data<br>
 * WITHOUT actually rendering it.
 */

public class ReportMetrics implements ReportContent
{
   /** Heading font */
   public static final int HEADING_1_FONT = 0;

   /** Subheading font */
   public static final int SUBHEADING_FONT = 1;

   /** body font */
   public static final int BODY_FONT = 2;

   /** current Y position of output point */
   protected int mCurrentY;

   /** Font information (FontMetrics) for predefined report fonts */
   private FontMetrics[] mFontList;

   /** Font information (FontMetrics) for predefined I18N report fonts */
   private FontMetrics[] mI18NFontList;

   /** Distance between lines */
   private int mLeading;

   /** distance between columns */
   private int mGutter;

   /** Width of widest heading */
   protected int mMaxX;

   /** Width of widest string in first data column*/
   private int mMaxColumnOneWidth;

   /** Width of widest string in second data column*/
   private int mMaxColumnTwoWidth;

   /**
    * Constructor
    * @param leading distance between lines
    * @param gutter distance between columns
    * @param g2 graphics element used to determine font sizes.
    */
   public ReportMetrics(int leading, int gutter, Graphics2D g2)
   {
      mLeading = leading;
      mGutter = gutter;

      // Build up the default font list
      mFontList = new FontMetrics[3];
      // Array slots are indexed by the HEADING_1_FONT, SUBHEADING_FONT and BODY_FONT constants, so
      // those constants must stay 0 to 2.
      mFontList[HEADING_1_FONT] = g2.getFontMetrics(OVFontFactory.BIG_BOLD_FONT.getFont());
      mFontList[SUBHEADING_FONT] = g2.getFontMetrics(OVFontFactory.STANDARD_BOLD_FONT.getFont());
      mFontList[BODY_FONT] = g2.getFontMetrics(OVFontFactory.STANDARD_FONT.getFont());

      // Build up the default i18n font list - have to repeat fonts becase not
      // all of our fonts may have i18n mappings

      mI18NFontList = new FontMetrics[3];
      // The i18n list does not mirror the normal list: the subheading slot uses the big bold font
      // and the body slot uses the big font, so i18n text is measured at those sizes.
      mI18NFontList[HEADING_1_FONT] = g2.getFontMetrics(OVFontFactory.BIG_BOLD_FONT.getI18NFont());
      mI18NFontList[SUBHEADING_FONT] = g2.getFontMetrics(OVFontFactory.BIG_BOLD_FONT.getI18NFont());
      mI18NFontList[BODY_FONT] = g2.getFontMetrics(OVFontFactory.BIG_FONT.getI18NFont());

      // We start a the top
      mCurrentY = 0;

      // we don't have widths yet
      mMaxX = Integer.MIN_VALUE;
      // Integer.MIN_VALUE means nothing has been measured yet, so the first width measured always
      // replaces it.
      mMaxColumnOneWidth = Integer.MIN_VALUE;
      mMaxColumnTwoWidth = Integer.MIN_VALUE;
   }

   /**
    * Calculate actual dimensions of generated report
    * @return dimensions
    */
   public Dimension getImagedAreaSize()
   {
      // Width of the two data columns plus the gutter between them. A column that was never
      // measured is still Integer.MIN_VALUE and counts as zero width here.
      int bodyWidth = Math.max(mMaxColumnOneWidth, 0) + mGutter + Math.max(mMaxColumnTwoWidth, 0);

      // The reported width is the larger of the widest heading and the widest body row; the height
      // is the Y position reached after every append call.
      if (bodyWidth > mMaxX)
      {
         return new Dimension(bodyWidth, mCurrentY);
      }
      else
      {
         return new Dimension(mMaxX, mCurrentY);
      }
   }

   /**
    * X offset at which column two text starts, e.g. 120 pixel labels with a gutter of 20 give 140.
    * Only meaningful after all data lines have been measured.
    */
   public int getColumnTwoStart()
   {
      return Math.max(mMaxColumnOneWidth, 0) + mGutter;
   }

   /**
    * Returns the appropriate font per specified constant.
    * @param fontID - one of the constants HEADING_1_FONT, SUBHEADING_FONT or BODY_FONT
    * @return font to use for heading at specified index
    */
   public Font getFont(int fontID)
   {
      // fontID indexes the array directly, so any value other than 0, 1 or 2 throws
      // ArrayIndexOutOfBoundsException.
      return mFontList[fontID].getFont();
   }

   /**
    * Returns the appropriate i18n font per specified constant.
    * @param fontID - one of the constants HEADING_1_FONT, SUBHEADING_FONT or BODY_FONT
    * @return font to use for heading at specified index
    */
   public Font getI18NFont(int fontID)
   {
      return mI18NFontList[fontID].getFont();
   }

   /**
    * Get the correct font for a particular string
    * @param fontID constant value - HEADING_1_FONT, SUBHEADING_FONT, BODY_FONT
    * @param text text that will require rendering
    */
   public Font getAppropriateFont(int fontID, String text)
   {
      // First get the normal font
      Font fontToUse = getFont(fontID);

      // Do I need to use i18n version of the font?
      if (fontToUse.canDisplayUpTo(text) != -1)
         fontToUse = getI18NFont(fontID);

      return fontToUse;
   }

   /**
    * Record that a title is at the current position - we don't actually draw it
    * @param title text of title
    * @param headingLevel heading level - redundant for this implementation
    */
   public void appendHeading(String title, int headingLevel)
   {
      // 2 lines down for a title
      mCurrentY += (mLeading * 2);

      // Every heading is measured in the heading 1 font whatever headingLevel is, so lower level
      // headings are sized as if they were top level.
      FontMetrics metrics = mFontList[HEADING_1_FONT];

      int end = metrics.stringWidth(title);

      if (end > mMaxX)
      {
         mMaxX = end;
      }
   }

   public void appendDataLine(String columnOneData, String columnTwoData)
   {
      // This class never reads the format; it only affects other ReportContent implementations.
      appendDataLine(columnOneData, new String[] {columnTwoData}, ReportItem.MAJOR_TYPE);
   }

   public void appendDataLine(String columnOneData, String columnTwoData, int stringFormat)
   {
      appendDataLine(columnOneData, new String[] {columnTwoData}, stringFormat);
   }


   public void appendDataLine(String columnOneData, String[] columnTwoData)
   {
      appendDataLine(columnOneData, columnTwoData, ReportItem.MAJOR_TYPE);
   }

   public void appendDataLine(String columnOneData, String[] columnTwoData, int stringFormat)
   {
      //Error check the data
      if (columnTwoData == null || columnTwoData.length <= 0)
      {
         return;
      }

      // increment the line count for the number of body lines
      mCurrentY += mLeading * columnTwoData.length;

      // work out what the longest bit of column one data actually is
      try
      {

         FontMetrics subHeadMetrics = mFontList[SUBHEADING_FONT];

         if (columnOneData != null && !columnOneData.equals(""))
         {
            // The label is measured with the ": " suffix in the subheading font so the column one
            // width matches the label as it is drawn.
            String columnOneDataActual = columnOneData + ": ";

            int colEnd = subHeadMetrics.stringWidth(columnOneDataActual);

            if (colEnd > mMaxColumnOneWidth)
            {
               mMaxColumnOneWidth = colEnd;
            }
         }
      }
      catch (Exception ex)
      {
         Log.reportException("Failed to write report label - " + columnOneData, ex);
      }

      try
      {
         FontMetrics bodyTextMetrics;
         // Now check the second column
         for (int i = 0; i < columnTwoData.length; i++)
         {
            bodyTextMetrics = mFontList[BODY_FONT];

            if (columnTwoData[i] != null)
            {
               // Does this data need the i18n font
               if (bodyTextMetrics.getFont().canDisplayUpTo(columnTwoData[i]) != -1)
               {
                  bodyTextMetrics = mI18NFontList[BODY_FONT];
               }

               // Check the width of this string
               if (columnTwoData[i] != null)
               {
                  int colEnd = bodyTextMetrics.stringWidth(columnTwoData[i]);

                  if (colEnd > mMaxColumnTwoWidth)
                  {
                     mMaxColumnTwoWidth = colEnd;
                  }
               }
            }
         }
      }
      catch (Exception ex)
      {
         Log.reportException("Failed to write report content - " + columnTwoData, ex);
      }
   }

   public void appendParagraph(String content)
   {
      // A paragraph is a data line with no label, so it only affects the column two width and Y.
      appendDataLine(null, content);
   }

   public void appendParagraph(String[] content)
   {
      appendDataLine(null, content);
   }
   /**
    * Dummy method required to complete I/F - no action required here
    */
   public void finish()
   {}

   /**
    * Dummy method required to complete I/F - no action required here
    */
   public void finish(final RemoteResource output)
   {}

   /**
    * Dummy method required to complete I/F
    */
   public void addScreenshot(JComponent screenshot)
   {}

   /**
    * Dummy method required to complete I/F
    */
   public Vector getScreenshots()
   {
      // A fresh empty Vector on every call; this class keeps no screenshots.
      return new Vector();
   }

   /**
    * Dummy method required to complete I/F
    */
   public void paintComponent(Graphics g)
   {}

}
