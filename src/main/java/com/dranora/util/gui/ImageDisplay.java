/*
 * Shows one stage of an image-processing run in a modeless, scrollable dialog that is shown as
 * soon as it is built. The outer object keeps the stage number; the inner dialog registers with
 * the ImageProcessor and, on each notification, asks it for that stage's test image. The image
 * goes to a panel that keeps it as either a RenderedImage or a RenderableImage and paints
 * whichever is set. Closing the window unregisters the dialog and drops the panel, so any later
 * refresh does nothing.
 */
package com.dranora.util.gui;

import com.dranora.image.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The ImageDisplay class is intended to display an image during image processing. This image
 * can be either a RenderedImage or a RenderableImage object.
 * The dialog registers itself as an observer of an ImageProcessor object. It
 * will update the graph display using the contents of the ImageProcessor object when it is modified ...
 */
public class ImageDisplay
{
	private ImageDialog		mDialog;
	private int				mImageStage;


	public ImageDisplay (String title, Frame owner, ImageProcessor proc, int imageStage, Object image)   {

		// Set before the dialog exists, because the dialog's update reads this value each time the
		// processor notifies it.
		mImageStage = imageStage;

		mDialog = new ImageDialog (title, owner);

		// The dialog is already visible here; the initial image is painted only when non-null, and
		// after that only processor notifications change it.
		mDialog.setImageProcessor (proc, image);
	}


	/**
	 * Not static, so update can read mImageStage from the enclosing ImageDisplay.
	 */
	private class ImageDialog extends JDialog implements Observer   {

		private GraphDrawing	mGraphPanel;
		private ImageProcessor	mImageProcessor;


		public ImageDialog (String title, Frame owner)   {

			super ( owner, false );

			setTitle ( title );

			Container content = getContentPane ();

			content.setLayout ( new BorderLayout () );

			mGraphPanel = new GraphDrawing ();

			JScrollPane jsp = new JScrollPane ( mGraphPanel );

			content.add ( jsp, BorderLayout.CENTER );

			setBounds ( 20, 20, 500, 300 );
			setDefaultCloseOperation ( JDialog.DO_NOTHING_ON_CLOSE );
			addWindowListener ( new WindowListener () {
					public void windowActivated   (WindowEvent e) {}
					public void windowDeactivated (WindowEvent e) {}
					public void windowIconified   (WindowEvent e) {}
					public void windowDeiconified (WindowEvent e) {}
					public void windowOpened      (WindowEvent e) {}
					public void windowClosed      (WindowEvent e) {}

					public void windowClosing     (WindowEvent e)   {

						if (mImageProcessor != null)
							mImageProcessor.deleteObserver ( ImageDialog.this );
						// Once this is null, refresh skips the panel, so a notification arriving
						// after close has no effect.
						mGraphPanel = null;
						setVisible ( false );
					}
					
			} );
			
			setVisible ( true );
		}


		protected void setImageProcessor (ImageProcessor proc, Object image)   {

			mImageProcessor = proc;

			// The field is assigned before registering, so refresh, which reads the processor's
			// width and height, never sees it as null when a notification arrives.
			proc.addObserver ( this );

			if (image != null)
				refresh ( image );
		}

		public void update (Observable obs, Object arg)   {

			if (obs instanceof ImageProcessor)   {

				ImageProcessor proc = (ImageProcessor)obs;

				Object img = proc.getTestImage ( mImageStage );

				refresh ( img );
			}
		}

		protected void refresh (Object img)   {

			if (mGraphPanel != null)
				mGraphPanel.refresh ( img, mImageProcessor.getWidth (),
													mImageProcessor.getHeight () );
		}
	}


	private static class GraphDrawing extends JPanel   {

		private RenderedImage		mRenderedImg;
		private RenderableImage		mRenderableImg;
		private Dimension			mSize;


		public GraphDrawing () {
			// Nothing to do here
		}


		/**
		 * Both image fields are cleared first so at most one is painted. An object of any other
		 * type leaves both null and gives a blank panel.
		 */
		public void refresh (Object img, int width, int height)   {

			mSize  = new Dimension ( width, height );

			mRenderedImg   = null;
			mRenderableImg = null;

			if (img != null)   {

				if (img instanceof RenderedImage)   {

					mRenderedImg = (RenderedImage)img;

					// Setting the preferred size to the processor's dimensions is what makes the
					// enclosing scroll pane show scroll bars, for example 1024 by 768 inside the
					// 500 by 300 dialog.
					setPreferredSize ( mSize );
				}
				else if (img instanceof RenderableImage)   {

					mRenderableImg = (RenderableImage)img;

					setPreferredSize ( mSize );
				}
			}

			repaint ();
		}

		public void paintComponent (Graphics g)   {

			super.paintComponent ( g );

			Graphics2D	g2d = (Graphics2D)g;

			if (mRenderedImg != null)
				paintRenderedImage ( g2d, mRenderedImg );
			else if (mRenderableImg != null)
				paintRenderableImage ( g2d, mRenderableImg );
		}

		private void paintRenderedImage (Graphics2D g2d, RenderedImage img)   {

			// Paint the image
			if (img.getWidth () > 0 && img.getHeight () > 0)   {

				// Global transformation to use to draw the image
				AffineTransform transform = new AffineTransform ();

				// With the identity transform the image is drawn unscaled at the panel's top-left
				// corner.
				g2d.drawRenderedImage ( img, transform );
			}
		}

		private void paintRenderableImage (Graphics2D g2d, RenderableImage img)   {

			// scale the image
			Rectangle rScr = getBounds ();

			int	w = rScr.width;
			int h = rScr.height;

			AffineTransform transform = AffineTransform.getTranslateInstance ( 0, 0 );

			transform.scale ( (double)w, (double)h );

			// The rendering is made at the size stored by the last refresh. That size is always
			// set here, because a renderable image is only stored by refresh.
			RenderedImage ren = img.createScaledRendering (
								mSize.width, mSize.height, null );

			paintRenderedImage ( g2d, ren );
		}
	}
}
