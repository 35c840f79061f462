/*
 * Container contract: set title and panel, revalidate, pass focus, close.
 */
package com.dranora.gui;

import javax.swing.JPanel;

public interface OVComponentInterface {
	void setTitle(String title);

	void setPanel(JPanel panel);

	void revalidate();

	void transferFocus();

	void close();
}
