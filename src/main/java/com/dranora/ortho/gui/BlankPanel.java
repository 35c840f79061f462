/*
 * Empty JPanel subclass with no added fields or behaviour.
 */
package com.dranora.ortho.gui;

import javax.swing.JPanel;

public class BlankPanel extends JPanel {
}
