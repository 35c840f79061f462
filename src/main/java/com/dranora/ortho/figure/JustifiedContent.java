/*
 * Lays out words into lines that fit a given width, measures the resulting block and paints it
 * with a background and a readable text colour. The constructor does all wrapping and measuring
 * once, from the font and render context; render only draws the stored lines. The getters report
 * the measured size, which render uses to size the background.
 */
package com.dranora.ortho.figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

public class JustifiedContent {
	private Rectangle2D mLabelBoundary;
	private Vector mLines;
	private Insets mInsets;
	private Color mFgColor;
	private Color mBgColor;
	private String[] mWords;
	private int mLeading;
	/**
	 * Shared scratch buffer for needBlackText, reused by every call.
	 */
	private static float[] tRGBVals = new float[3];

	public JustifiedContent(String[] words, FontRenderContext fontContext, int measure, int leading, Font font) {
		this(words, fontContext, measure, leading,
			font, Color.black, Color.white, new Insets(2, 2, 2, 2));
	}

	public JustifiedContent(String[] words, FontRenderContext fontContext, int measure, int leading,
						 	Font font, Color fg, Color bg, Insets insets) {
		mWords = words;
		mInsets = insets;
		mFgColor = fg;
		mBgColor = bg;
		mLeading = leading;
		mLines = new Vector();

		// Greedy wrapping: words are appended while the line's width stays within measure,
		// otherwise the line is stored and the word starts a new one. A single word wider than
		// measure still becomes its own line.
		if (words.length > 0) {
			int i = 1;
			String tryLine;
			String line = words[0];
			while (i < words.length) {
				tryLine = line + " " + words[i];
				double width = font.getStringBounds(tryLine, fontContext).getWidth();
				if (width <= measure) {
					line = tryLine;
				} else {
					mLines.add(line);
					if (i + 1 <= words.length) {
						line = words[i];
					} else {
						line = null;
					}
				}
				i++;
			}
			if (line != null) {
				mLines.add(line);
			}
		}
		double maxX = 0;
		String line;
		Rectangle2D bound;
		double height = 0.0;
		Iterator i = mLines.iterator();
		while (i.hasNext()) {
			line = (String)i.next();
			bound = font.getStringBounds(line, fontContext);
			if (bound.getWidth() > maxX) {
				maxX = bound.getWidth();
			}
			// The first line gives the height, raised to at least the leading; each later line
			// adds the leading. For three lines with a bound height of 14 and leading 12 this
			// gives 14 + 12 + 12 = 38.
			if (height <= 0) {
				height = bound.getHeight();
				if (height < leading) {
					height = leading;
				}
			} else {
				height += leading;
			}
		}
		mLabelBoundary = new Rectangle2D.Double(0.0, 0.0, maxX, height);
	}

	/**
	 * Returns true when the smallest RGB component is above 0.1. White gives darkest 1 and
	 * brightness 0, so black text; pure red gives darkest 0 and brightness 1, so the red is kept.
	 */
	public static boolean needBlackText(Color proposed) {
		float darkest;

		proposed.getColorComponents(tRGBVals);
		darkest = tRGBVals[0];
		if (tRGBVals[1] < darkest) {
			darkest = tRGBVals[1];
		}
		if (tRGBVals[2] < darkest) {
			darkest = tRGBVals[2];
		}
		double brightness = 1.0f - darkest;
		return brightness < 0.9;
	}

	public String toString() {
		int endFirstRun;
		int startSecondRun;

		int endSecondRun = mWords.length;
		endFirstRun = startSecondRun = endSecondRun;
		// More than ten words are shortened to the first five, an ellipsis and the last six; with
		// twelve words that prints indices 0 to 4 and 6 to 11. Otherwise both runs end at the same
		// index and no ellipsis is added.
		if (endSecondRun > 10) {
			endFirstRun = 5;
			startSecondRun -= 6;
		}
		
		StringBuffer rtnSB = new StringBuffer();
		for (int i=0; i<endFirstRun; i++) {
			rtnSB.append(mWords[i]);
			rtnSB.append(" ");
		}
		if (startSecondRun > endFirstRun) {
			rtnSB.append("... ");
			for (int j=startSecondRun; j<endSecondRun; j++) {
				rtnSB.append(mWords[j]);
				rtnSB.append(" ");
			}
		}
		return rtnSB.toString();
	}

	public int getWidth() {
		// Adds 3.5 before truncating, so a width of 40.2 reports 43.
		return (int)(mLabelBoundary.getWidth()+3.5);
	}

	public int getHeight() {
		return (int)(mLabelBoundary.getHeight()+3.5);
	}

	public Insets getInsets() {
		return mInsets;
	}

	public void render(Graphics g, int x, int y) {
		Color saved = g.getColor();
		if (mBgColor != null) {
			g.setColor(mBgColor);
			// The background covers the measured block plus the insets and one extra pixel.
			int bgWidth = getWidth() + mInsets.left + mInsets.right + 1;
			int bgHeight = getHeight() + mInsets.top + mInsets.bottom + 1;
			g.fillRect(x, y, bgWidth, bgHeight);
		}
		// This replaces the stored colour, so later renders keep using the first colour seen.
		if (mFgColor == null) {	// Without a foreground colour, adopt the graphics' current colour.
			mFgColor = saved;
		}
		if (needBlackText(mFgColor)) {
			g.setColor(Color.BLACK);
		} else {
			g.setColor(mFgColor);
		}
		// The first baseline is one leading below the top inset, and each following line is one
		// leading lower.
		int currY = y + mLeading + mInsets.top;
		int currX = x + mInsets.left;
		Iterator i = mLines.iterator();
		while (i.hasNext()) {
			String line = (String)i.next();
			g.drawString(line, currX, currY);
			currY += mLeading;
		}
		g.setColor(saved);
	}
}
