package com.l2fprod.util;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * An image filter that shows an image through a color mask. This is like holding
 * another colored translucent image over the image.
 */
public class ColorMaskFilter extends RGBImageFilter {

	/** The mask color. */
	Color color;

	/**
	 * Sets a mask color.
	 */
	public ColorMaskFilter(Color mask) {
		color = mask;
		// filterRGB ignores x and y, so filtering a palette's entries once gives the same result
		// as filtering every pixel.
		this.canFilterIndexColorModel = true;
	}

	/**
	 * Overrides <code>RGBImageFilter.filterRGB</code>.
	 */
	public int filterRGB(int x, int y, int rgb) {
		// Scale each channel by the matching mask channel; the result is always opaque.
		int r = ((rgb & 0xff0000) >> 16) * color.getRed() / 255;
		int g = ((rgb & 0x00ff00) >> 8) * color.getGreen() / 255;
		int b = (rgb & 0x0000ff) * color.getBlue() / 255;
		// For example, pixel 0x80C0FF under mask (255,128,0) gives red 128, green 96 and blue 0.
		// Source alpha is dropped.
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

}
