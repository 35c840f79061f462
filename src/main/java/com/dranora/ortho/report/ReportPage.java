package com.dranora.ortho.report;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

/**
 * Class encapsulating the content that is to be printed on a single page -
 * either a range of text from the report document or a single screenshot.
 * @see ReportDetails
 */
public class ReportPage
{
   /** Res bundle reference */
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");

   /** default Header height */
   public static final int HEADER_DEPTH = 20;

   /** default footer height */
   public static final int FOOTER_DEPTH = 20;

   /** default margin around image */
   public static final int IMAGE_MARGIN = 2;

   /** Page format - describes the physical characteristics of the printed page */
   private static PageFormat mPageSetup = null;

   /** Starting position of the text on this page */
   private int mStart;

   /** Current Ending position of the text in the element */
   private int mEnd;

   /** This pages number - starts at 0 */
   private int mPageNumber;

   /** number of pages */
   private static int mMaxPage = 0;

   /** Content of header - if null then no header is used */
   private String mHeader;

   /** Screenshot to render on this page */
   private JComponent mScreenShot = null;

   /**
    * Construct a page starting with a single text element
    * @param initial initial model element containing a text Element in the report
    * @param headerStr header text
    */
   public ReportPage(Element initial, String headerStr)
   {
      // Record the model elements details - this is shared with the editor when rendering
      // the pages
      mStart = initial.getStartOffset();

      // record part of text that ends this page
      mEnd = initial.getEndOffset();

      // record this page number
      mPageNumber = mMaxPage++;

      // record header
      mHeader = headerStr;
   }

   /**
    * Construct a page containing a single screenshot
    * @param screenShot screenshot to render on this page
    * @param headerStr header text
    */
   public ReportPage(JComponent screenShot, String headerStr)
   {
      // Screenshot pages leave mStart and mEnd at 0; getPageDisplay uses the non-null screenshot
      // to pick image rendering instead of the text range.
      mScreenShot = screenShot;

      // record this page number
      mPageNumber = mMaxPage++;

      // record header
      mHeader = headerStr;
   }

   /**
    * Returns the top level page setup data.
    * Set to the default setup if not yet requested
    * @param allowUpdate true if user can update the settings
    * @return pagesetup details
    */
   public static PageFormat getPageSetup(boolean allowUpdate)
   {
      // The page format is static and shared by all pages and printers, so a change made in the
      // page dialog applies to every later report.
      if (mPageSetup == null)
         mPageSetup = PrinterJob.getPrinterJob().defaultPage();

      if (allowUpdate)
      {
         // pageDialog returns the format passed in if the user cancels, so mPageSetup is never set
         // to null here.
         mPageSetup = PrinterJob.getPrinterJob().pageDialog(mPageSetup);
      }

      return mPageSetup;
   }

   /**
    * Add an element to this page
    * @param elem element to add
    */
   public void addElement(Element elem)
   {
      // Add another model element to this page
      mEnd = elem.getEndOffset() - 1;
   }

   /**
    * Resets the page count - call before building a new page list
    * @param nMaxPage ignored
    */
   public static void initPageNumber(int nMaxPage)
   {
      // reset the global page count ready to generate the new page list
      mMaxPage = 0;
   }

   /**
    * Return a printable interface for this page - passes in the styled document and
    * an offset allowing us to get the printable of a text pane.
    * @param doc document to print
    * @param pf pageformat 
    * @return printable
    */
   public Printable getPageDisplay(StyledDocument doc, PageFormat pf)
   {
      if (mScreenShot == null)
      {
         return new PageDisplay(doc, pf);
      }
      else
      {
         return new PageDisplay(pf);
      }
   }

   /**
    * Inner class used to extend a JComponent to draw itself using an offset
    * to print a page of text from a report that does not all fit on a single page
    */
   private class PageDisplay extends JPanel implements Printable
   {
      private Printable mContent; // panel we are drawing

      private String mTrailer; // bottom of page trailertext

      /**
       * Return page trailer - consists of date and page number
       * @return trailer text
       */
      private String generateTrailer()
      {
         StringBuffer trailer = new StringBuffer();

         // Print date first
         Object[] msgArgs = {LocaleFactory.getInstance().getDateInstance().format(new Date())};
         String msg = mResBundle.getString("printdate", msgArgs);
         trailer.append(msg);

         // Followed by the page indicator
         msgArgs = new Object[] {new Integer(mPageNumber + 1), new Integer(mMaxPage)};
         msg = mResBundle.getString("pagexofy", msgArgs);
         trailer.append("     " + msg);

         return trailer.toString();
      }

      /**
       * Constructor for page display - handles rendering a text page
       * @param doc document to render
       * @param pf pf page details i.e. size of margins
       */
      public PageDisplay(StyledDocument doc, PageFormat pf)
      {
         mContent = new TextPageContent(doc, pf);
         mTrailer = generateTrailer();
      }

      /**
       * Constructor for page display - handles rendering an image page
       * @param pf pf page details i.e. size of margins
       */
      public PageDisplay(PageFormat pf)
      {
         mContent = new ImagePageContent(mScreenShot);
         mTrailer = generateTrailer();
      }

      /**
       * Draw a single page of this element - expand an existing print API here
       * @param g graphics handle  to draw with
       * @param pf pf page details i.e. size of margins
       * @param page page number to draw
       * @return status of this request
       */
      public int print(Graphics g, PageFormat pf, int page)
      {
         // cast to a higher class
         Graphics2D g2 = (Graphics2D)g;

         // Add a Header
         if (mHeader != null)
         {
            double x = pf.getImageableX();
            // The header baseline sits 4 points above the bottom of the HEADER_DEPTH band and the
            // rule is drawn on that bottom edge.
            double y = pf.getImageableY() + HEADER_DEPTH - 4.0;

            // Add header text with a line under it
            g2.drawString(mHeader, (float)x, (float)y);
            g2.drawLine((int)x, ((int)y) + 4, (int)(x + pf.getImageableWidth()), ((int)y) + 4);
         }

         // footer sits at the bottom of the imageable area
         double x = pf.getImageableX();
         // The footer text baseline is 16 points into the FOOTER_DEPTH band and its rule is 18
         // points above the baseline, e.g. 2 points below the band top.
         double y = pf.getImageableY() + pf.getImageableHeight() - FOOTER_DEPTH + 16.0;

         // Add to bottom of page
         g2.drawString(mTrailer, (float)x, (float)y);
         g2.drawLine((int)x, ((int)y) - 18, (int)(x + pf.getImageableWidth()), ((int)y) - 18);

         // If the content throws PrinterException the failure is logged and NO_SUCH_PAGE is
         // returned, which ends the print job.
         int pageStatus = Printable.NO_SUCH_PAGE;

         try
         {
            pageStatus = mContent.print(g, pf, page);
         }
         catch (PrinterException e)
         {
            Log.reportException(mResBundle.getString("Aproblem_with_the"), e);
         }

         return pageStatus;
      }
   }

   /**
    * Inner class used to extend a JTextPane to draw itself with a vertical
    * offset in order to print a page of text from the report that contains
    * (at least some of) the specified element
    */
   private class TextPageContent extends JTextPane implements Printable
   {
      /**
       * Constructor for TextPageContent - handles offsetting drawing of
       * a subset of this text component
       * @param doc document to render
       * @param pf pf page details i.e. size of margins
       */
      private TextPageContent(StyledDocument doc, PageFormat pf)
      {
         super(doc);

         // size pane to fit on a page
         int pageHeight = (int)pf.getImageableHeight();

         // The pane is given the same width and reduced height that ReportPrinter.paginate uses,
         // so the layout measured here matches the page breaks.
         pageHeight -= (HEADER_DEPTH + FOOTER_DEPTH);
         setSize((int)pf.getImageableWidth(), pageHeight);
      }


      /**
       * Draw a single page of this element - expand an existing print API here
       * @param g graphics handle  to draw with
       * @param pf pf page details i.e. size of margins
       * @param page page number to draw (ignored)
       * @return status of this request
       */
      public int print(Graphics g, PageFormat pf, int page)
      {
         // cast to a higher class
         Graphics2D g2 = (Graphics2D)g;

         // move top left to corner of page
         g2.translate(pf.getImageableX(), pf.getImageableY() + HEADER_DEPTH);

         try
         {
            // move point to model location
            Rectangle posRect = modelToView(mStart);

            // where we start drawing from
            int startDepth = posRect.y;

            // find dimensions of text at end of component
            posRect = modelToView(mEnd - 1);

            // total depth of this element
            int endDepth = posRect.y + posRect.height;

            // The clip is applied before the translate, so it limits drawing to the band from the
            // top of mStart to the bottom of mEnd - 1 in page coordinates, hiding text belonging
            // to neighbouring pages.
            g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), (endDepth - startDepth)));

            // move area to element start
            g2.translate(0, -startDepth);

            // Render the sub-section of the page
            paintComponent(g2);
         }
         catch (BadLocationException e)
         {
            Log.reportException(e);
         }

         // Always PAGE_EXISTS, even when the text range could not be located; the page index was
         // already chosen by the Pageable.
         return PAGE_EXISTS;
      }
   }
}
