package com.dranora.ortho.figure;

import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.geom.GeneralPath;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/** This figure keeps a reference to a JComponent (usually a JButton) to display an associated label.
*/
public abstract class AbstractLabelFigure extends Figure {

/**
 * Wrapping setText in a Runnable lets the change be queued, for example on the Swing event thread,
 * rather than run directly.
 */
protected static class RunnableButtonTextSetter implements Runnable {

JButton mButtonToRelabel;
String newLabel;

    public RunnableButtonTextSetter(JButton button, String newText) {
	mButtonToRelabel = button;
	newLabel = newText;
    }

    public void run() {
	mButtonToRelabel.setText(newLabel);
    }
}


protected static class RunnableLabelTextSetter implements Runnable {

JLabel mLabelToRelabel;
String newLabel;

    public RunnableLabelTextSetter(JLabel label, String newText) {
	mLabelToRelabel = label;
	newLabel = newText;
    }

    public void run() {
	mLabelToRelabel.setText(newLabel);
    }
}



    /**
     * One shared empty path is returned for every hidden label, so callers must not add to it.
     */
    private static final GeneralPath NULL_BOUNDARY = new GeneralPath();
    protected JComponent mLabel;
    protected String mForcedText = null;
    protected boolean mLabelVisible;
    protected transient Font mSavedFont = null;

    /** new standard label construction
    */
    public AbstractLabelFigure(JButton label) {
            // A null label is allowed; methods that check for null then do nothing, but repaint,
            // setToolTipText and getLabelBounds call the label directly and need one.
            mLabel = label;
            mLabelVisible = true;
    }

    /** new text-only label
    */
    public AbstractLabelFigure() {
            this(null);
    }

    /** this method must be called when the overlay is discarded.
    */
    public void dispose() {
        // Calling this a second time does nothing because mLabel is cleared at the end.
        if(mLabel != null) {
            VectorPanel panel = getVectorPanel();
            if(panel != null)
                panel.remove(mLabel);
            // Listeners are removed so that the button no longer refers to them after disposal.
            if(mLabel instanceof JButton) {
                // remove all listeners
                ActionListener[] listeners = ((JButton)mLabel).getActionListeners();
                for(int i = 0; i < listeners.length; i++)
                    ((JButton)mLabel).removeActionListener(listeners[i]);
            }
            mLabel = null;
        }
    }

    /** Replaces the label, moving it on the vector panel if one is set.
    */
    protected final void setLabel(JButton b) {
            // The old label is taken off the panel before it is replaced, so the panel never holds
            // both.
            VectorPanel panel = getVectorPanel();
            if((panel != null) && (mLabel != null))
                panel.remove(mLabel);
            mLabel = b;
            if((panel != null) && (mLabel != null))
                panel.add(mLabel);
    }

    public void repaint() {
        mLabel.repaint();
    }

    public void setToolTipText(String text){
        mLabel.setToolTipText(text);
    }

    /** Adds a listener to the label if it is a JButton; does nothing for other labels.
    */
    public void addActionListener(ActionListener listener) {
        if(mLabel instanceof JButton) {
            ((JButton)mLabel).addActionListener(listener);
        }
    }

    /** Removes the given listener from the label if it is a JButton.
    */
    public void removeActionListener(ActionListener listener) {
        if(mLabel instanceof JButton) {
            ((JButton)mLabel).removeActionListener(listener);
        }
    }

    public ActionListener[] getActionListeners() {
        if(mLabel instanceof JButton) {
            return ((JButton)mLabel).getActionListeners();
        } else {
            return new ActionListener[0];
        }
    }

    public void addMouseListener(MouseAdapter listener){
        if(mLabel instanceof JLabel) {
            ((JLabel)mLabel).addMouseListener(listener);
        }
    }

    /** Does not test for listeners in any sort of general way: checks for an Action on a JButton label
        or for mouse listeners on a JLabel label.
    */
    public boolean hasActionListener() {
        boolean hasListener = false;
        if(mLabel instanceof JButton) {
	    // For a JButton this tests only for an Action; listeners added through addActionListener
	    // are not counted.
	    hasListener = (((JButton)mLabel).getAction() != null);
        } else if(mLabel instanceof JLabel) {
	    // The result depends only on what getMouseListeners returns, not on whether any mouse
	    // listener has been added.
	    hasListener = (((JLabel)mLabel).getMouseListeners() != null);
        }
        return hasListener;
    }

    public void setForcedText(String text) {
	mForcedText = text;
    }

    public String getForcedText() {
        return mForcedText;
    }

    public Dimension getLabelSize() {
        // A missing label gives a size of 0 by 0.
        Dimension labelSize = new Dimension(0, 0);
        if(mLabel != null) {
            labelSize.width = mLabel.getWidth();
            labelSize.height = mLabel.getHeight();
        }
        return labelSize;
    }

    /** Returns an empty boundary rather than null when the label is hidden.
    */
    public Shape getLabelBounds() {
        if(mLabel.isVisible()) {
            return mLabel.getBounds();
        } else {
            return NULL_BOUNDARY;
        }
    }

    public boolean getMeasuresVisible() {
        return mLabelVisible;
    }

    public void setMeasuresVisible(boolean visible) {
        mLabelVisible = visible;
    }


    /** The implementation of this method is defined in this class. Subclasses implement the method
	    "drawUnderlyingFigure".

	    When the font resize factor is greater than 1, the label font is scaled and the original saved; when the
	    factor is zero, the saved font is restored.
    */
    public final void draw(VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean visible) {
        // The panel has to be set before the font and state are updated, because the label is
        // added to it and takes its foreground colour there.
        activateLabel(panel);
	// The factor is applied once and then reset to 1, so later draws do not scale again. For
	// example, a 12 pt font with factor 2 becomes 24 pt.
	if((mLabel != null) && (mFontResize > 1)) {
	    mSavedFont = mLabel.getFont();
            mLabel.setFont(new Font(mSavedFont.getName(), mSavedFont.getStyle(), mSavedFont.getSize() * mFontResize));
	    mFontResize = 1;
	} else if((mLabel != null) && (mFontResize == 0) && (mSavedFont != null)) {
            mLabel.setFont(mSavedFont);
	    mSavedFont = null;
	}
        updateLabelState(handles, g, selected);
        // The label is shown only when the figure, the label setting and the panel's measures are
        // all visible.
        if(mLabel != null)
            mLabel.setVisible(mLabelVisible && visible && panel.getMeasuresVisible());
        gSetupStroke(panel, g, selected);
        drawUnderlyingFigure(panel, handles, g, selected, visible);
	// The stroke set up above is restored even if the subclass drawing does nothing.
	gRestore(g, selected);
    }


    public abstract void updateLabelState(Handle[] handles, Graphics g, boolean selected);


    /** Does nothing by default; subclasses draw their figure here.
    */
    public void drawUnderlyingFigure(VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean visible) {
    }




    public void setText(String text) {
	// When forced text is set it always replaces the text passed in; null text without forced text
	// throws here.
	if(mForcedText != null)
	    text = mForcedText;

            // The label is updated only when its text actually changes, which avoids needless
            // updates.
            if(!text.equals(getText())) {
                if(mLabel instanceof AbstractButton) {
                    AbstractButton label = (AbstractButton)mLabel;
                    label.setText(text);
                } else if(mLabel instanceof JTextComponent) {
                    JTextComponent label = (JTextComponent)mLabel;
                    label.setText(text);
                } else if(mLabel instanceof JLabel) {
                    JLabel label = (JLabel)mLabel;
                    label.setText(text);
                }
            }

    }


    public String getText() {
        if(mLabel instanceof AbstractButton) {
            AbstractButton label = (AbstractButton)mLabel;
            return label.getText();
        } else if(mLabel instanceof JTextComponent) {
            JTextComponent label = (JTextComponent)mLabel;
            return label.getText();
        } else if(mLabel instanceof JLabel) {
            JLabel label = (JLabel)mLabel;
            return label.getText();
        } else {
            // Other labels, or no label at all, give an empty string.
            return "";
        }
    }

    /** Adds the label to the VectorPanel the first time the figure is drawn on it.
    */
    private void activateLabel(VectorPanel panel) {
        // This also runs when the figure moves to a different panel; the label is added to the new
        // panel but is not removed from the old one.
        if((getVectorPanel() == null) || (getVectorPanel() != panel)) {
	    setVectorPanel(panel);
	    if(mLabel != null) {
		panel.add(mLabel);
	    	mLabel.setForeground(panel.getForeground());
	    }
        }
    }


}
