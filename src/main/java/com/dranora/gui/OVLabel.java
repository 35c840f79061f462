package com.dranora.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * This extends the JLabel to display multi-line text by converting it to
 * HTML.
 */
public class OVLabel extends JLabel {

  /**
   * Constructor:<br>
   * @param text The label text.
   * @param icon The icon if any.
   * @param horizontalAlignment The horizontal alignment.
   */
  public OVLabel(String text, Icon icon, int horizontalAlignment) {
    // Text containing newlines becomes HTML so JLabel shows it on several lines.
    super(convertToHTMLIfMultiLine(text), icon, horizontalAlignment);
  }
  /**
   * Constructor:<br>
   * @param text The label text.
   * @param horizontalAlignment The horizontal alignment.
   */
  public OVLabel(String text, int horizontalAlignment) {
    super(convertToHTMLIfMultiLine(text), horizontalAlignment);
  }
  /**
   * Constructor:<br>
   * @param text The text that will be displayed.
   */
  public OVLabel(String text) {
    super(convertToHTMLIfMultiLine(text));
  }
  /**
   * Constructor:<br>
   * @param image The image that will be displayed.
   * @param horizontalAlignment The alignment of the image.
   */
  public OVLabel(Icon image, int horizontalAlignment) {
    super(image, horizontalAlignment);
  }
  /**
   * Constructor:<br>
   * @param image The image that will be displayed.
   */
  public OVLabel(Icon image) {
    super(image);
  }
  /**
   * Constructor:<br>
   */
  public OVLabel() {
    super();
  }

  /**
   * Overrides the method in <a>JLabel</a> to get the HTML formatting correct.
   * @param text The text to display.
   */
  public void setText(String text) {
    // Text set later is converted the same way as text passed to the constructors.
    super.setText(convertToHTMLIfMultiLine(text));
  }

  /**
   * This method will determine if the text should be converted to HTML to
   * support multi-line text in JLabel.
   * @param text The text to test.
   * @return Returns a multi-line HTML string or the original text.
   */
  private static String convertToHTMLIfMultiLine(String text) {
    if (text != null) {
      // Splits on "\n" only, so a "\r" before it stays in the line. Trailing empty pieces are
      // dropped, so "a\n" is one line and stays plain text.
      String[] lines = text.split("\n");
      if (lines.length > 1) {
        StringBuffer multiLine =
            new StringBuffer("<html>");
        for (int i = 0; i < lines.length; i++) {
          if (i > 0) {
            multiLine.append("<br>");
          }
          // Lines are not escaped, so any "<" or "&" in them is read as HTML once the text is
          // wrapped.
          multiLine.append(lines[i]);
        }
        multiLine.append("</html>");
        text = multiLine.toString();
      }
    }
    // Null and single-line text are returned unchanged.
    return text;
  }
}
