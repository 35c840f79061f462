/*
 * Prints a Swing component as a page image, with an optional header line above it. `print` draws
 * the header text and an underline at the top of the imageable area. It then moves the origin
 * below that band and shrinks the drawing to fit if needed. The component is painted into an RGB
 * off-screen image with Swing double buffering switched off, and that image is drawn onto the
 * page. In single-page mode only page 0 exists; otherwise every page index is reported as
 * existing.
 */
package com.dranora.ortho.report;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

public class ImagePageContent implements Printable {
	private JComponent mScreenShot;
	private boolean mSinglePage;
	private String mHeader;

	public ImagePageContent(JComponent screenShot) {
		mScreenShot=screenShot;
		mSinglePage=false;
	}

	public ImagePageContent(JComponent screenShot,String header,boolean singlePage) {
		mScreenShot=screenShot;
		mSinglePage=singlePage;
		mHeader=header;
	}


	/**
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics g, PageFormat pf, int page) {
		Graphics2D g2=(Graphics2D)g;
		if (mHeader!=null) {
			double x=pf.getImageableX();
			// The header baseline sits 16 pixels below the imageable top, and the underline is
			// drawn 4 pixels lower, at 20, which is the bottom of the header band.
			double y=pf.getImageableY()+20-4;
			g2.drawString(mHeader,(float)x,(float)y);
			g2.drawLine((int)x,(int)y+4,(int)(x+pf.getImageableWidth()),(int)y+4);
		}
		// The origin moves 2 right and 22 down even when there is no header, so the image position
		// does not depend on `mHeader`.
		g2.translate(pf.getImageableX()+2,pf.getImageableY()+20+2);
		Dimension picSize=mScreenShot.getSize();
		// The usable height drops 20 for the header band, 20 at the bottom and 5 of padding.
		// Example: imageable area 500x700 and component 800x400 give yScale 655/400=1.64 and
		// xScale 496/800=0.62, so the scale is 0.62.
		double yScale=(pf.getImageableHeight()-20-20-4-1)/picSize.height;
		double xScale=(pf.getImageableWidth()-2-2)/picSize.width;
		double scale=Math.min(yScale,xScale);
		// Only shrinks; a component smaller than the page is drawn at full size, never enlarged.
		if (scale<1) {
			g2.scale(scale,scale);
		}

		// Double buffering is set back to true afterwards whatever its earlier setting, and it is
		// left off if painting throws.
		disableDoubleBuffering(mScreenShot);
		// Draw into a BufferedImage and then draw that image.

		BufferedImage bImage=new BufferedImage((int)picSize.getWidth(),(int)picSize.getHeight(),BufferedImage.TYPE_INT_RGB);
		Graphics2D gBi=bImage.createGraphics();
		mScreenShot.paint(gBi);
		g2.drawImage(bImage,0,0,null);
		gBi.dispose();
		enableDoubleBuffering(mScreenShot);
		if (mSinglePage) {
			// Without single-page mode, the caller must decide when to stop asking for pages.
			return (page==0?Printable.PAGE_EXISTS:Printable.NO_SUCH_PAGE);
		}
		return Printable.PAGE_EXISTS;
	}
	/** The trick: Disable "Double Buffering" */
	private void disableDoubleBuffering( Component c ) {
		RepaintManager currentManager = RepaintManager.currentManager( c );
		currentManager.setDoubleBufferingEnabled( false );
	}
	/** The trick: (Re-)Enable "Double Buffering" */
	private void enableDoubleBuffering( Component c ) {
		RepaintManager currentManager = RepaintManager.currentManager( c );
		currentManager.setDoubleBufferingEnabled( true );
	}

}
