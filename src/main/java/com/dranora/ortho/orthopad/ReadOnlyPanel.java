package com.dranora.ortho.orthopad;

import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.series.Series;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

/**
 * A dummy drawing panel used when the series is read-only, so that the
 * user can see the series but cannot move any of the graphics around.
 *
 * Unless clicks are silently rejected, an action on this panel brings up
 * a "this is a committed series" message.
 */
public class ReadOnlyPanel extends VectorPanel
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.orthopad.ResBundle");
    private boolean mSilentlyRejectClicks;

    public ReadOnlyPanel(DrawingEnvironment pad, boolean viewOnly)
    {
        // Default tip is the committed-series text, and clicks are not silently rejected, so
        // actions show the message.
        this(pad, mResBundle.getString("This_series_has_been"), false, viewOnly);
    }

    /**
     * The tip is handed to the superclass as is; silentlyRejectClicks suppresses the
     * committed-series message on later actions.
     */
    public ReadOnlyPanel(DrawingEnvironment pad, String tip, boolean silentlyRejectClicks, boolean viewOnly)
    {
        super(pad, tip, viewOnly);
        mSilentlyRejectClicks = silentlyRejectClicks;
        // Called after super() so this class's no-op override is what runs here.
        initialiseDisplayList();
    }

    //Overrides inherited method with a no-op, so no display list is built here
    protected void initialiseDisplayList()
    {

    }

    /**
     * This is the dummy panel, so yes I'm focusable.
     */
    public boolean isFocusable()
    {
        return true;
    }

    /// Overrides inherited method
    public void actionPerformed(ActionEvent e)
    {
        doReadOnlyDialog();
    }

    private void doReadOnlyDialog()
    {
        // When rejection is silent the action is swallowed with no feedback at all.
        if(!mSilentlyRejectClicks)
        {
            // Assumes a current series exists; the message is built from its committing user and
            // commit date.
            String user = Series.getCurrentSeries().getCommittingUser();
            java.util.Date date = Series.getCurrentSeries().getCommitDate();
            // Date is formatted with the locale-specific date format, so the wording follows the
            // user's locale.
            String dateString = LocaleFactory.getInstance().getDateInstance().format(date);
            Object[] msgArgs = {user, dateString};
            String commit = mResBundle.getString("Committed_by_on", msgArgs);
            // Message is the fixed committed-series text followed directly by the "committed by
            // ... on ..." text, with no separator added here.
            MainFrame.getFrame().showErrorMessage(mResBundle.getString("This_is_a_committed") + commit);
        }
    }

    /// Overrides inherited method
    public void mouseClicked(MouseEvent e)
    {
    }

    /// Overrides inherited method
    public void mouseEntered(MouseEvent e)
    {
    }

    /// Overrides inherited method
    public void mouseExited(MouseEvent e)
    {
    }

    /// Overrides inherited method
    public void mousePressed(MouseEvent e)
    {
    }

    /// Overrides inherited method
    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * Key listener that brings up the read-only message on any key press.
     */
    private class KeyListener extends KeyAdapter
    {
        /**
         * Bring up our dialog -- no keystrokes are allowed here
         * @param event The key press event
         */
        public void keyPressed(KeyEvent event)
        {
            // Every key press shows the message, not only keys that would edit.
            doReadOnlyDialog();
        }
    }
}
