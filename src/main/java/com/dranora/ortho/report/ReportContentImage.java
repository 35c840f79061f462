/*
 * A report is drawn as text onto one grayscale page image, and subclasses choose how that image is
 * encoded and the default file name. The append methods draw at a running baseline, `mCurrentY`,
 * which moves down `LEADING` pixels per line. `finish` finds the target resource, either the one
 * given or one picked in a save dialog, and hands it to `writeImage`. Screenshot methods are
 * empty, so screenshots never appear in these reports.
 */
package com.dranora.ortho.report;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public abstract class ReportContentImage implements ReportContent {
    private final static OVResourceBundle mResBundle=OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");
    /**
     * The page image the append methods draw into; subclasses encode it in `writeImage`.
     */
    BufferedImage mImage;
    Graphics2D mG;
    /**
     * Baseline of the last drawn line; it starts at `TOP_MARGIN` and only grows.
     */
    protected int mCurrentY;
    protected ReportMetrics mMetrics;

    public ReportContentImage(ReportMetrics metrics) {
        // The margins are added around the imaged area, e.g. a 500x700 area gives a 600x770 image.
        int w=metrics.getImagedAreaSize().width+LEFT_MARGIN+RIGHT_MARGIN;
        int h=metrics.getImagedAreaSize().height+TOP_MARGIN+BOTTOM_MARGIN;
        mImage=new BufferedImage(w,h,BufferedImage.TYPE_BYTE_GRAY);
        mG=mImage.createGraphics();
        mCurrentY=TOP_MARGIN;
        mMetrics=metrics;
        mG.setBackground(Color.white);
        mG.fillRect(0,0,w,h);
        // Black is set after the white fill so all later text is black on white.
        mG.setColor(Color.black);
	}

    public void appendHeading(String content,int styleTag) {
        // A heading moves down two leadings (40 pixels), which leaves a blank line above it. It
        // always uses font 0 and ignores `styleTag`.
        mCurrentY+=LEADING;
        mCurrentY+=LEADING;
        mG.setFont(mMetrics.getFont(0));
        mG.drawString(content,LEFT_MARGIN,mCurrentY);
    }
    
    public void appendDataLine(String label,String content) {
        // The tag is not used in drawing.
        appendDataLine(label,new String[] { content },ReportItem.MAJOR_TYPE);
    }
    
    public void appendDataLine(String label,String content,int defaultColourTag) {
        appendDataLine(label,new String[] { content },defaultColourTag);
    }
    
    public void appendDataLine(String label,String[] content) {
        appendDataLine(label,content,ReportItem.MAJOR_TYPE);
    }
    
    public void appendDataLine(String label,String[] content,int defaultColourTag) {
        // A null or empty array draws nothing, and the label is dropped too without moving the
        // baseline.
        if (content==null||content.length<=0) return;
        mCurrentY+=LEADING;
        // The label goes in font 1 at the left margin, with values in column two. The first value
        // shares the label's line and each further value takes a new line, so three values move
        // the baseline down 60 pixels.
        if (label!=null&&!label.equals("")) {
            mG.setFont(mMetrics.getFont(1));
            mG.drawString(label+": ",LEFT_MARGIN,mCurrentY);
        }
        for (int i=0;i<content.length;i++) {
            if (i>0) mCurrentY+=LEADING;
            // The metrics choose the font for each string separately.
            mG.setFont(mMetrics.getAppropriateFont(2,content[i]));
            mG.drawString(content[i],LEFT_MARGIN+mMetrics.getColumnTwoStart(),mCurrentY);
        }
    }

    public void finish() {
    	finish(null);
    }

    public void finish(RemoteResource report) {
        File picked=null;
        RemoteResource theReport=null;
        // With no resource given, the save dialog opens in the user's documents folder with the
        // subclass's default name. If the dialog is cancelled or the URL is malformed, `theReport`
        // stays null and nothing is written.
        if (report==null) {
	    // Get the user to supply the report file name and path
            File localStore=new File(RemoteServiceUtilFile.getUserMyDocuments());
	    JFileChooser fileChooser=new JFileChooser(localStore);
	    fileChooser.setSelectedFile(reportFileName());
	    int returnVal=fileChooser.showSaveDialog(MainFrame.getFrame());
	    if (returnVal==JFileChooser.APPROVE_OPTION) {
	        picked = fileChooser.getSelectedFile();
	        try {
                    RemoteResource localRes = new RemoteResourceFile(picked);
	            theReport = localRes.makeRemoteResource(picked.toURL());
	        }
	        catch (MalformedURLException ex) { }
	    }
        } else {
        	theReport=report;
        }
        if (theReport!=null) {
	    OutputStream out=null;
	    try {
	        // Exceptions from encoding are only logged, so callers cannot tell that the report
	        // failed.
	        writeImage(theReport);
	    } catch(IOException ex) {
	        Log.reportException("Cannot write to the report file",ex);
	    } catch(Exception ex) {
	        Log.reportException(ex);
	    } catch (OutOfMemoryError e) {
                System.gc();
	        Log.reportException("Report failed",e);
	        // A caller-supplied resource gets the error rethrown. In the dialog path the user is
	        // told, the file is deleted and the application quits.
	        if (report!=null) throw e;
	        Log.reportException("Report failed ",e);
      		MainFrame.getFrame().showErrorMessage(mResBundle.getString("Out_of_memory_report"));
	        theReport.delete();
	        try {out.close();}catch (Exception er) {}
	        Environment.quit(false,true);
            } finally {
	        try {
	                if (out!=null) out.close();
	        } catch (Exception ex) {
	            Log.reportException(ex);
	        }
	    }
        }
    }
    
    public void appendParagraph(String content) {
        // A paragraph is a data line without a label, so its text starts at column two, not at the
        // left margin.
        appendDataLine(null,content);
    }
    
    public void appendParagraph(String[] content) {
        appendDataLine(null,content);
    }

    /**
     * Must encode `mImage` into the given resource; an `IOException` is logged by `finish`.
     */
    protected abstract void writeImage(RemoteResource out) throws IOException ;

    protected abstract File reportFileName();

    public void addScreenshot(JComponent screenShot) { }

    /** Return a vector of screenshots. */
    public Vector getScreenshots() { return null; }

    /** Display screen shots. */
    public void paintComponent(Graphics g) {}
}
