package com.dranora.gui;

import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JProgressBar;

/**
 * The OVProgressBar class extends JLayeredPane. A layering trick is
 * employed to place a text status over the progress bar.
 *
 */
public class OVProgressBar extends JLayeredPane
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.ResBundle");

  private static final String DEFAULT_TEXT = mResBundle.getString("Idle");


  private JProgressBar mProgressBar;


  /**
   * Drawn underneath the bar; the bar's painted string is blanked so this label shows through.
   */
  private JLabel mStatusText = new JLabel("", JLabel.LEFT); //no text..
  private boolean mCustomLabel = false;


  private boolean mResetBar = false; //constructor sets

  /**
   * The OVProgressBar uses a layering trick. An empty
   * string is used as a default label. If true is passed in
   * for the resetBar, the bar will automatically reset it self
   * to the IDLE position after the maximum is reached. If false
   * is passed in, then the maximum_value must be set manually.
   *
   * @param resetBar boolean
   */
  public OVProgressBar(boolean resetBar)
  {
    //sizing
    mStatusText.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
    mStatusText.setPreferredSize(new Dimension(150, 15));
    mStatusText.setOpaque(false);
    mStatusText.setForeground(new Color(0, 0, 0));

    mProgressBar = new JProgressBar();
    mProgressBar.setStringPainted(true);
    // Setting a blank string stops the bar painting its own percentage over the status label.
    mProgressBar.setString("  "); //no text..
    mProgressBar.setForeground(new Color(153, 153, 204));

    //layering
    setLayout(new SuperimposeLayout());
    // Label on layer 0, bar on layer 100; SuperimposeLayout stacks both in the same area.
    add(mStatusText, new Integer(0));
    add(mProgressBar, new Integer(100));

    mResetBar = resetBar;
  }


  /**
   * Use this to set the status of the bar.
   *
   * @param text String
   */
  public void setStatus(String text)
  {
    if (text == null) text = "";
    mStatusText.setText(" " + text);
    repaintStatus();
  }

  /**
   * Sets the label and value.
   *
   * @param text String
   * @param newProgress int
   */
  public void setStatus(String text, int newProgress)
  {
    setStatus(text);
    setStatus(newProgress);
  }


  /**
   * Use this to set the progress of the bar using int.
   * Expected range is 0 <= newPostion <= maxpostion.
   *
   * Generally, this method is set to periodically update the status
   * using the value set using setStatusBarMaximum.
   *
   * Suppose the setStatusBarMaximum(60) is set, this method
   * may be called 3 times - the first call, bar is set to 20,
   * second call, bar set to 40 and finnally 3rd call where the
   * bar is set to 60. If the 3rd call is reached, then the
   * progress bar will reset back to the idle state.
   *
   * For OVProgressBars using the super default setStatusBar(int)
   * method, the mResetBar will be true. Hence the boolean used
   * in this class's constructor.
   *
   * To use, setStatusBarMaximum should be called and then this
   * method one or many times.
   *
   * @param newProgress int
   */
  public void setStatus(int newProgress)
  {
    // Only an exact hit on the maximum resets; values beyond it are passed to the bar, which
    // clamps them.
    if (newProgress == mProgressBar.getMaximum() && mResetBar)
      reset2Idle(); //con: messages are not in sync
    else
      mProgressBar.setValue(newProgress);

    repaintStatus();
  }


  /**
   * Use this to set the progress of the bar using String and end the gauge.
   *
   * To use, setStatusBarMaximum should be called and then this
   * method one or many times.
   *
   * @param text String
   */
  public void setStatusEnd(String text)
  {
    setStatus(text, mProgressBar.getMaximum());
  }



  /**
   * Generally, the progress bar uses the "0" to "100" range. This method is used to change that.
   *
   * @param maxProgress int
   */
  public void setStatusBarMaximum(int maxProgress)
  {
    // Resetting first sets the maximum back to 100 and the value to 0, and the new maximum is
    // applied after.
    reset2Idle();
    mProgressBar.setMaximum(maxProgress);
  }

  /**
   * This method will get the current value of the progress bar.
   *
   * @return int
   */
  public int getStatusValue()
  {
    return mProgressBar.getValue();
  }

  /**
   * Resets the status of this <code>OVProgressBar</code>, according to the "out-of-the-box"
   * state.
   *
   */
  public void reset2Idle()
  {
    mProgressBar.setMaximum(100);
    // setStatus adds another leading space, so the idle text shows with two spaces in front.
    setStatus(" " + DEFAULT_TEXT, 0);
    repaintStatus();
  }

  /**
   * Clears the status of this <code>OVProgressBar</code>. Use in combination
   * with setStatusBarMaximum for long tasks
   *
   */
  public void reset2Blank()
  {
    mProgressBar.setMaximum(100);
    setStatus("", 0);
    repaintStatus();
  }


  /**
   * Update the graphics and use to something like setForeground.
   */
  private void repaintStatus()
  {
    // Paints immediately so the status shows even while the caller blocks the event thread.
    paintAll(getGraphics());
    repaint();
  }
}
