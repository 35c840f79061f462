package com.dranora.util.gui;

import com.dranora.image.ImageProcessor;
import com.dranora.image.LookUpTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The HistogramDisplay class is used to display mostly two things : Histogram and Lut.
 * Both are represented by a Java array of integers. In case of histogram, these values represent
 * the number of pixels we have in a gray level image. In case of LUT, these values represent
 * the gray level we give to a pixel with level (of gray) given by its index in the table
 * (ex : 32 for level 15 means we draw a pixel with gray level 32 for any pixel with gray level 15)
 *
 * The histogram is drawn as a blue area and the LUT as a red line.
 *
 * The dialog registers itself as an observer of an ImageProcessor object. It
 * updates the graph display using the histogram and LUT of the processor when it is modified.
 */
public class HistogramDisplay
{
	private HistogramDialog	mDialog;

	public HistogramDisplay (String title, Frame owner, ImageProcessor proc, Component controlPanel) {

		mDialog = new HistogramDialog ( title, owner, null, null, controlPanel );
		mDialog.setImageProcessor ( proc );
	}


	private static class HistogramDialog extends JDialog implements Observer   {

		private GraphDrawing	mGraphPanel;
		private ImageProcessor	mImageProcessor;


		public HistogramDialog (String title, Frame owner, int[] table, int[] lut, Component controlPanel) {

			super ( owner, false );

			setTitle ( title );

			Container content = getContentPane ();

			content.setLayout ( new BorderLayout () );

			// The panel is created with no data; both paths stay empty until the first refresh.
			mGraphPanel = new GraphDrawing ( table, lut, false );

			content.add ( mGraphPanel, BorderLayout.CENTER );

			if (controlPanel != null) {

				content.add ( controlPanel, BorderLayout.NORTH );
			}

			setBounds ( 20, 20, 500, 300 );
			// Closing only hides the dialog through the listener below, so the observer can be
			// detached first.
			setDefaultCloseOperation ( JDialog.DO_NOTHING_ON_CLOSE );
			addWindowListener ( new WindowListener () {
					public void windowActivated   (WindowEvent e) {}
					public void windowDeactivated (WindowEvent e) {}
					public void windowIconified   (WindowEvent e) {}
					public void windowDeiconified (WindowEvent e) {}
					public void windowOpened      (WindowEvent e) {}
					public void windowClosed      (WindowEvent e) {}

					public void windowClosing     (WindowEvent e) {

						// Removing the observer on close stops the processor from keeping the
						// hidden dialog alive and repainting it.
						if (mImageProcessor != null)
							mImageProcessor.deleteObserver ( HistogramDialog.this );
						// With the panel cleared, refresh calls that arrive after closing do
						// nothing.
						mGraphPanel = null;
						setVisible ( false );
					}
			});

			setVisible ( true );
		}


		public void setImageProcessor (ImageProcessor proc) {

			mImageProcessor = proc;

			// Registering before the first update means later changes to the processor also redraw
			// this dialog.
			proc.addObserver ( this );

			update ( proc, null );
		}

		public void update (Observable obs, Object arg) {

			if (obs instanceof ImageProcessor)   {

				ImageProcessor proc = (ImageProcessor)obs;

				LookUpTable tbl = proc.getLUT ();

				if (tbl != null)   {

					short[] lut = tbl.getShortLut ();

					if (lut != null)   {

						// Convert the unsigned short LUT values to integers
						int[] out = new int [ lut.length ];

						for (int i=0; i<lut.length; i++)
							out [ i ] = (int)(lut [ i ] & 0xffffl);

						int[] histContent = proc.getSourceHistogram ();

						refresh ( histContent, out, proc.isNegative () );
					}
				}
			}
		}

		protected void refresh (int[] table, int[] lut, boolean isNegative) {

			if (mGraphPanel != null)
				mGraphPanel.refresh ( table, lut, isNegative );
		}
	}


	private static class GraphDrawing extends JPanel   {

		private GeneralPath		mArea;
		private GeneralPath		mCurve;
		private boolean			mIsNegative;


		public GraphDrawing (int[] area, int[] curve, boolean isNegative) {

			mIsNegative = isNegative;

			makeArea ( area );

			makeCurve ( curve );
		}


		public void refresh (int[] area, int[] curve, boolean isNegative) {

			mIsNegative = isNegative;

			makeArea ( area );

			makeCurve ( curve );

			repaint ();
		}

		public void paintComponent (Graphics g) {

			super.paintComponent ( g );

			Color saved = g.getColor ();

			Graphics2D	g2d = (Graphics2D)g;

			Rectangle rScr = getBounds ();

			// Draw the area ...
			Rectangle rArea = mArea.getBounds ();

			// An empty path or an all-zero histogram has zero width or height, and dividing by it
			// would give an infinite scale, so nothing is drawn then.
			if (rArea.width > 0 && rArea.height > 0)   {

				// Both axes keep a 5-pixel margin on each side, so the shape is stretched to fill
				// the panel size less 10; a panel of 510 by 310 with a 256 by 1000 area gives
				// scaleX 500/256 and scaleY 300/1000.
				float scaleX = (float)(rScr.width  - 10.0f) / (float)rArea.width;
				float scaleY = (float)(rScr.height - 10.0f) / (float)rArea.height;

				AffineTransform transform = AffineTransform.getTranslateInstance (
														5.0, (double)(rScr.height-5) );
				// The negative Y scale flips the graph so that value 0 sits at the bottom margin,
				// since the translation already moved the origin to height minus 5.
				transform.scale ( scaleX, -scaleY );

				Shape shScr = mArea.createTransformedShape ( transform );

				g.setColor ( Color.BLUE );
				g2d.fill ( shScr );
			}

			// Draw the curve ...
			Rectangle rCurve = mCurve.getBounds ();

			// A constant LUT gives a zero-height curve and is skipped for the same reason as the
			// area.
			if (rCurve.width > 0 && rCurve.height > 0)   {

				// The curve is scaled by its own bounds, not the histogram's, so the two graphs
				// share the panel but not a common vertical unit.
				float scaleX = (float)(rScr.width  - 10.0f) / (float)rCurve.width;
				float scaleY = (float)(rScr.height - 10.0f) / (float)rCurve.height;

				AffineTransform transform = AffineTransform.getTranslateInstance (
														5.0, (double)(rScr.height-5) );
				transform.scale ( scaleX, -scaleY );
				transform.translate ( -rCurve.x, -rCurve.y );

				Shape shScr = mCurve.createTransformedShape ( transform );

				g.setColor ( Color.RED );
				g2d.draw ( shScr );
			}

			// Draw the gray level ramp along the bottom :
			int heightMin = rScr.height - 2;
			int heightMax = rScr.height - 4;

			for (int i=0; i<(rScr.width-10); i++)   {

				// Maps each pixel column to a gray level from 0 up to just under 255; with 500
				// columns, column 250 gives level 127.
				int level = (i * 255 / (rScr.width - 10));
				level &= 0x00ff;

				// For a negative image the ramp runs white to black so it matches how levels are
				// shown.
				if (mIsNegative == true)
					level = 255 - level;

				g.setColor ( new Color ( level, level, level ) );
				g.drawLine ( 5+i, heightMin, 5+i, heightMax );
			}

			g.setColor ( saved );
		}

		private void makeArea (int[] area) {

			mArea = new GeneralPath ();

			if (area != null)   {

				// Each entry gets an integer-width bar over a 256-wide range; 64 entries give a
				// step of 4, and more than 256 entries give a step of 0 and a flat outline.
				int	step = 256 / area.length;

				// Starts half a bar in so the bars sit centred on their levels.
				float x0 = (float)step / 2.0f;

				mArea.moveTo ( x0, 0 );

				// One bar per histogram entry
				for (int i=0; i<area.length; i++)   {

					float x1 = x0 + step;

					float value = (float)area [ i ];

					mArea.lineTo ( x0, value );

					mArea.lineTo ( x1, value );

					x0 = x1;
				}

				mArea.lineTo ( x0, 0 );
				mArea.closePath ();
			}
		}

		private void makeCurve (int[] curve) {

			mCurve = new GeneralPath ();

			if (curve != null)   {

				// Assumes a non-empty array; a zero-length LUT would throw here.
				mCurve.moveTo ( 0.0f, (float)curve [ 0 ] );

				for (int i=1; i<curve.length; i++)   {

					mCurve.lineTo ( (float)i, (float)curve [ i ] );
				}
			}
		}
	}
}
