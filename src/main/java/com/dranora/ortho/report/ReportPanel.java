package com.dranora.ortho.report;

import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.series.Series;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.NumberFormat;

/**
 * Class which knows how to print data from the currently
 * selected series
 */

public class ReportPanel
{
   /** Res bundle reference */
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");

   /**
    * Print out a diagnostic line for each series being printed - helps map the 
    * <b>Series</b> being handled by the printer.
    */
   private static final boolean DEBUG_PRINTJOB = false;

   /** report details applied to current series */
   private ReportDetails mReport;

   /** number formatter */
   private NumberFormat mFmt = NumberFormat.getNumberInstance();

   /** flag used to ensure we cannot save the report twice when exiting OV */

   private transient boolean mSaving;

   /**
    * Print out the report of the current series
    */
   public boolean printReport() throws PrinterException
   {
      boolean printed = false;

      ReportContentPane reportContent = new ReportContentPane();

      // The report is printed only if a report was built. The method returns true after that even
      // if the user cancels the print dialog.
      if (ReportDetails.buildReport(reportContent, true, false))
      {
         //Create a PrinterJob
         //Tell it which Pageable object we want it to print from
         //Set the Job name
         PrinterJob printJob = PrinterJob.getPrinterJob();

         printJob.setJobName(OVFeatureManager.getReportJobName());

         ReportPrinter printer = new ReportPrinter(reportContent, ReportDetails.getReportHeader());

         // The printer is used as Pageable, so print() calls getNumberOfPages, which runs the
         // pagination, before asking for each page.
         printJob.setPageable(printer);
         // Ask user if they really want to go ahead with this
         if (printJob.printDialog())
         {
            //Tell it to go and print
            printJob.print();
         }

         printed = true;
      }

      return printed;
   }

   /**
    * Save the report of the current series
    */
   public boolean saveReport()
   {
      return saveReport(null, false);
   }

   public boolean saveReport(RemoteResource remoteOutput, boolean addImageToReport)
   {
      boolean saved = false;

      OVProgressBar statusBar = MainFrame.getStatusBar();

      statusBar.setStatusBarMaximum(10);

      try
      {
         // Update the status line
         statusBar.setStatus(mResBundle.getString("Report_save"), 1);

         Series series = Series.getCurrentSeries();

         // A remote output means this is an automatic save
         boolean autoSave = remoteOutput != null;
         ReportContent content = null;

         statusBar.setStatus(2);

         // Now - we need to collect information on report metrics if we are
         // handling a jpeg export

         if (OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("JPEG"))
         {
            // Need to create a temporary graphics object so that we can determine how much space we need
            // for the contents

            // Empty buff purely to be able to work out font use and layout
            Graphics2D g2 = new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_GRAY).createGraphics();

            statusBar.setStatus(3);

            // Leading and gutter of 20 pixels; the metrics are built from the same series as the
            // later content pass, so the measurements match.
            ReportMetrics metrics = new ReportMetrics(20, 20, g2);

            statusBar.setStatus(4);

            ReportDetails.buildReport(series, metrics, true, true);

            statusBar.setStatus(5);

            content = new ReportContentJpeg(metrics);

            // Tidy up 
            g2.dispose();
         }
         // Now check to see if we are generating a DICOM output
         else if (OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM") ||
                  OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR") ||
                  OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR_RAW"))
         {
            // Need to create a temporary graphics object so that we can determine how much space we need
            // for the contents

            // Empty buff purely to be able to work out font use and layout
            Graphics2D g2 = new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_GRAY).createGraphics();

            statusBar.setStatus(3);

            ReportMetrics metrics = new ReportMetrics(20, 20, g2);

            statusBar.setStatus(4);

            ReportDetails.buildReport(series, metrics, true, true);

            statusBar.setStatus(5);

            content = new ReportContentDicom(metrics, addImageToReport);

            // Tidy up
            g2.dispose();
         }

         // content stays null for any other export format; nothing is written but saved is still
         // returned as true.
         if (content != null)
         {
            statusBar.setStatus(6);

            ReportDetails.buildReport(series, content, true, true);

            statusBar.setStatus(7);

            try
            {
               content.finish(remoteOutput);
            }
            catch (OutOfMemoryError e)
            {
               // ask for GC and try to shutdown gracefully
               System.gc();
               Log.reportException("Report failed ", e);
               MainFrame.getFrame().showErrorMessage(mResBundle.getString("Out_of_memory_report"));

               try
               {
                  // attempt to close the output stream
                  remoteOutput.getOutputStream().close();
               }
               catch (Exception j)
               {}

               // attempt to delete the partial file
               if (remoteOutput != null)
               {
                  remoteOutput.delete();
               }

               // start and exit - what else can we do ?
               Environment.quit(false, true);
            }
         }
         statusBar.setStatus(9);
         saved = true;
      }
      finally
      {
         // bring ui back to normal
         statusBar.reset2Idle();
      }
      return saved;
   }
}
