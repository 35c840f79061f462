package com.dranora.ortho.report;

import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class implementing a small report panel for real time display of report content.
 */
public class ReportSummaryPanel extends JPanel implements Observer
{
   /** Res bundle reference */
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");

   /** handle to current body of report*/
   private JPanel mBody;

   /** number formatter */
   private NumberFormat mFmt = NumberFormat.getNumberInstance();

   /**
    * Constructor
    */
   public ReportSummaryPanel()
   {
      // create holder for parameters
      mBody = buildBody();

      // BorderLayout lets regenerateReport swap the body in the same CENTER slot.
      setLayout(new BorderLayout());

      setPreferredSize(new HDimension(400, 400));

      // Listen for changes in the environment
      Environment.getAPI().addObserver(this);

      // Every Environment notification rebuilds the whole report through update, so this
      // registration must be removed in dispose.
      add(mBody, BorderLayout.CENTER);
   }

   /**
    * Rebuild a report per current contents
    */
   public void regenerateReport()
   {
      remove(mBody);

      mBody = buildBody();

      add(mBody, BorderLayout.CENTER);

      // revalidate is needed after removing and adding a child; without it the new body is not
      // laid out.
      revalidate();

      // force draw
      repaint();
   }

   /**
    * Overrides the abstract method in Observer
    *
    * @param obs  - what was the observed class ?
    * @param arg1 - what was passed
    */
   public void update(Observable obs, Object arg1)
   {
      // Environment changed - need to rebuild view
      regenerateReport();
   }

   /**
    * Create the panel containing all report details
    *
    * @return panel containing labels (mostly)
    */
   private JPanel buildBody()
   {
      JPanel container = new JPanel();

      // keep it simple - cheat and scroll a text pane

      container.setLayout(new BorderLayout());

      ReportContentPane reportContent = new ReportContentPane();

      // A false return is treated as having no series, and a message label is shown instead of the
      // report.
      if (ReportDetails.buildReport(reportContent, false, false))
      {
         OVScrollPane scroller = new OVScrollPane(reportContent);

         scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

         container.add(scroller, BorderLayout.CENTER);

         // set to the top of the report
         scroller.scrollToTop();
      }
      else
      {
         container.add(new JLabel(mResBundle.getString("No_Series_selected_")), BorderLayout.CENTER);
      }

      return container;
   }

   /**
    * Called just before this panel is destroyed - we unregister
    * from the various listener classes.
    */
   public void dispose()
   {
      if (mBody != null)
      {
         mBody.removeAll();
         mBody = null;
      }

      removeAll();

      // Without this the Environment keeps a reference to the panel and calls regenerateReport on
      // a disposed component.
      Environment.getAPI().deleteObserver(this);
   }
}
