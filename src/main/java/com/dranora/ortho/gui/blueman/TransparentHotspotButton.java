package com.dranora.ortho.gui.blueman;

import java.awt.Graphics;

/** 
 * A HotspotButton that has all text, image and border rendering disabled.
 */

public class TransparentHotspotButton extends HotspotButton {
	
	/**
	 * Constructor hides the button to avoid any accidental rendering 
	 */
	public TransparentHotspotButton() {
		// hide button to avoid any accidental rendering
		setVisible(false);
	}
	
	/**
	 * Disable any text or image rendering by override the paintComponent
	 * @param Graphics graphics to paint to.
	 */
	protected void paintComponent(Graphics g) {
		// do nothing
	}
	
	/**
	 * Disable any text or image rendering by override the paintBorder
	 * @param Graphics graphics to paint to.
	 */
	protected void paintBorder(Graphics g) {
		// do nothing
	}
}
