package com.dranora.ortho.report;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

/**
 * Class handling page by page printing of the report structure
 * based on a two pass pagination scheme - paginate is called just before
 * a page is needed and allows the report builder to spread content across
 * multiple pages
 *
 * @see ReportDetails
 */
public class ReportPrinter extends JTextPane implements Pageable
{
   /** Res bundle reference */
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");

   /** vector of page descriptions - paginate builds this list */
   private Vector mPageList;

   /** header text printed on each page */
   private String mHeader;

   /** list of screenshots to render after text has been rendered */
   private Vector mScreenShots;

   /** tmp page format used when page setup changed */
   private PageFormat mTmpPageFormat;

   /**
    * Construct a report printer for the generated report
    * @param document document to print
    * @param headerStr header on each page
    */
   public ReportPrinter(ReportContentPane document, String headerStr)
   {
      // This pane shares the styled document of the built report, so pagination measures the same
      // text that gets printed.
      super(document.getStyledDocument());

      // record header
      mHeader = headerStr;

      // record screenshots
      mScreenShots = document.getScreenshots();

      // no tmp format yet
      mTmpPageFormat = null;
   }

   /**
    * Returns the printable for the given page
    * @return printable for the page
    */
   public Printable getPrintable(int pageIndex)
   {
      // mPageList is only built by paginate, so getNumberOfPages must be called first or this
      // throws NullPointerException.
      ReportPage descr = (ReportPage)mPageList.elementAt(pageIndex);

      // Request the contents from this descriptor
      return descr.getPageDisplay(getStyledDocument(), getPageFormat(0));
   }

   /**
    * Set the temporary page format
    * @param tmp format to set
    */
   public void setPageFormat(PageFormat tmp)
   {
      mTmpPageFormat = tmp;
   }

   /**
    * Get the page format - the temporary one if set, otherwise the page setup
    */
   public PageFormat getPageFormat(int pageIndex)
   {
      // A format set through setPageFormat overrides the shared page setup for this printer only.
      if (mTmpPageFormat == null)
      {
         return ReportPage.getPageSetup(false);
      }
      else
      {
         return mTmpPageFormat;
      }
   }

   /**
    * Count the number of pages - pagination is redone here.
    */
   public int getNumberOfPages()
   {
      // Each call discards and rebuilds the page list, so page count and numbering follow the
      // current page format.
      int pageCount = 0;

      // Rebuild the page list based on present settings
      paginate();

      // Get total pages to be printed
      pageCount = mPageList.size();

      return pageCount;
   }

   /**
    * Split the document into pages by measuring each paragraph, then add
    * one page per screenshot.
    */
   public void paginate()
   {
      int pageCount = 0;

      // fresh page list
      mPageList = new Vector();

      // global pageCount reset ready to generate new page list

      ReportPage.initPageNumber(0);

      PageFormat pf = getPageFormat(0);

      // Set is to size required - height depends on page orientation
      int pageHeight = (int)pf.getImageableHeight();

      // temporary subcomponent used to compute page layout
      StyledDocument doc = (StyledDocument)getDocument();
      // A separate pane sized like a printed page; its layout gives the y positions that decide
      // the page breaks.
      JTextPane printPane = new JTextPane(doc);

      // size pane to fit on a page

      pageHeight -= (ReportPage.HEADER_DEPTH + ReportPage.FOOTER_DEPTH);
      printPane.setSize((int)pf.getImageableWidth(), pageHeight);

      StyledDocument printDoc = (StyledDocument)printPane.getDocument();

      ReportPage currPage;

      Rectangle posRect;

      // Get the root element of the Document

      Element root = doc.getDefaultRootElement();

      // get number of elements - each one is an example of text for the pagination
      // algorithm to consider
      int paraCount = root.getElementCount();

      // An empty document produces no pages, and then screenshots are not added either.
      if (paraCount > 0)
      {
         currPage = new ReportPage(root.getElement(0), mHeader);
         mPageList.add(currPage);

         // depth of this paragraph in pixels!
         int paraDepth = 0;

         // depth at which the current page starts - the first page always starts
         // at the TOP of the field

         int pageStartDepth = 0;

         for (int paraNum = 0; paraNum < paraCount; paraNum++)
         {
            // Get next paragraph element
            Element para = root.getElement(paraNum);

            // save start of next paragraph
            int paraStart = para.getStartOffset();

            int paraEnd = para.getEndOffset();

            try
            {
               // get depth of this paragraph
               posRect = printPane.modelToView(paraEnd - 1);

               // calculate depth we have down to here
               paraDepth = (posRect.y + posRect.height) - pageStartDepth;

               // Check to see if this complete section will fit
               if (paraDepth >= pageHeight)
               {
                  // page is to big - have to be put on the next page
                  currPage = new ReportPage(para, mHeader);
                  mPageList.add(currPage);

                  // depth of start of region 

                  posRect = printPane.modelToView(paraStart);

                  // Later depths are measured from here, so each new page starts at the top of the
                  // paragraph that broke.
                  pageStartDepth = posRect.y;
               }
               else
               {
                  // report section fits on current page simply add it
                  currPage.addElement(para);
               }
            }
            catch (BadLocationException e)
            {
               Log.reportException(mResBundle.getString("ReportContent2"), e);
            }
         }

         // Finally add the Screenshots - each one goes on its own page

         Iterator index = mScreenShots.iterator();

         while (index.hasNext())
         {
            JComponent screenShot = (JComponent)index.next();

            currPage = new ReportPage(screenShot, mHeader);
            mPageList.add(currPage);
         }
      }
   }
}
