package com.dranora.gui;

import com.dranora.feature.FeatureManager;
import com.dranora.ortho.env.HDimension;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class provides a single location to access the fonts used by the
 * DranoRa GUI.  It provides the font at all the sizes needed.
 */
public class OVFontFactory {

  /**
   * Selects which FeatureManager family getFontFamily asks for; any other value keeps the default
   * family.
   */
  private static final int NORMAL_FONT_TYPE = 0;
  private static final int INTERNATIONAL_FONT_TYPE = 1;
  private static final int DEMO_FONT_TYPE = 2;

  // These are the default families that we will start with.
  private static final String INTERNATIONALBASEFAMILY = "SansSerif";
  /**
   * Fallback family, used while FeatureManager cannot be consulted.
   */
  private static final String BASEFAMILY = "Verdana";
  private static final String DEMOBASEFAMILY = "Serif";

  // These are the various font sizes.
  private static final int SMALL_SIZE = 9;
  private static final int STANDARD_SIZE = 10;
  private static final int MEDIUM_SIZE = 11;
  private static final int BIG_SIZE = 13;

  /**
   * A set of fonts used within DranoRa.
   */
  public static final OVFontFactory SMALL_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, SMALL_SIZE);

  public static final OVFontFactory SMALL_BOLD_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, SMALL_SIZE);

  public static final OVFontFactory STANDARD_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, STANDARD_SIZE);

  public static final OVFontFactory STANDARD_BOLD_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, STANDARD_SIZE);

  public static final OVFontFactory MEDIUM_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, MEDIUM_SIZE);

  public static final OVFontFactory MEDIUM_BOLD_FONT =
        new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, MEDIUM_SIZE);

  public static final OVFontFactory BIG_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, BIG_SIZE);

  public static final OVFontFactory BIG_BOLD_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, BIG_SIZE);

  public static final OVFontFactory RULER_FONT =
        new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, 8);

  public static final OVFontFactory WARNING_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, 12);

  public static final OVFontFactory DISCLAIMER_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, 14);

  public static final OVFontFactory DEMO_FONT =
      new OVFontFactory(DEMO_FONT_TYPE, DEMOBASEFAMILY, Font.BOLD, 14);

  public static final OVFontFactory PANELHEADER_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, 16);

  public static final OVFontFactory PREFCELL_FONT =
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, 10);

    
  public static final OVFontFactory XRAY_MARKER_FONT =
        new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.BOLD, 24);

  public static final OVFontFactory CLINICAL_USE_FONT = 
      new OVFontFactory(NORMAL_FONT_TYPE, BASEFAMILY, Font.PLAIN, 16);

//============================================================================
  /**
   * Private constructor.
   *
   * @param fontType  The font type.
   * @param defaultFontFamily The default font family name.
   * @param size The font size.
   * @param style The font style.
   */
  private OVFontFactory(int fontType,
                        String defaultFontFamily,
                        int style,
                        int size) {
    // Only stores values; resolving the family and building the Font wait until first use.
    setFontType(fontType);
    setDefaultFontFamily(defaultFontFamily);
    setFontStyle(style);
    setFontSize(size);
  }

//============================================================================
  /**
   * This method will test to see if the default font can display the given
   * string.
   *
   * @param stringToDisplay The string we want to test for display.
   * @return Returns true if this font can display the text.
   */
  public boolean canDisplayString(String stringToDisplay) {
    // canDisplayUpTo returns -1 when every character is displayable, otherwise the index of the
    // first one that is not. A null string counts as displayable.
    Font font = getFont();
    boolean canDisplay = true;
    if (stringToDisplay != null &&
        font.canDisplayUpTo(stringToDisplay) >= 0) {
      canDisplay = false;
    }
    return canDisplay;
  }
//============================================================================
  /**
   * This method will return a font suitable for displaying the given string.
   * If the default font cannot display the string, then this method will
   * return the international font instead.
   *
   * @param stringToDisplay The string we want to display.
   * @return Returns an appropriate font for this text.
   */
  public Font getAppropriateFont(String stringToDisplay) {
    // Falls back to the international font when any character cannot be shown, for example when
    // the first undisplayable glyph is at index 3. A null string keeps the default font.
    Font appropriateFont = getFont();
    if (stringToDisplay != null &&
        appropriateFont.canDisplayUpTo(stringToDisplay) >= 0) {
      appropriateFont = getI18NFont();
    }
    return appropriateFont;
  }

//============================================================================
  /**
   * This method will derive the default font from the base font in the
   * graphics object, rather than just using the family.
   *
   * @param g A graphics object that represents the drawing surface.
   * @return Returns the appropriate font derived from the graphics.
   * @throws NullPointerException Throws a null pointer exception if the
   * graphics object is null.
   */
  public Font getFont(Graphics g) {
    // Keeps the family of the graphics' current font and replaces only its style and size, scaled
    // through HDimension.size as in getFont(). A null g throws NullPointerException.
    Font f = g.getFont();
    return f.deriveFont(m_fontStyle, HDimension.size(m_fontSize));
  }
  

//============================================================================
  /**
   * Returns a default font for the set font type.
   *
   * @return The font to use in this size.
   */
  public Font getFont() {
    // The family is resolved on every call, but it is used only when m_font is null. The first
    // successful FeatureManager lookup rebuilds m_font with that family.
    String fontFamily = getFontFamily(m_fontType, m_defaultBaseFontFamily);
    if (m_font == null) {
        m_font = new Font(fontFamily, m_fontStyle, HDimension.size(m_fontSize));
    }
    return m_font;
  }    

//============================================================================
  /**
   * Returns an international font.
   *
   * @return The font to use in this size.
   */
  public Font getI18NFont() {

    // Shares the m_featureManagerUsed flag with getFont(). Only the first lookup on an instance,
    // of either type, consults FeatureManager; after that the default family passed in is
    // returned.
    String fontFamily = getFontFamily(INTERNATIONAL_FONT_TYPE,
        INTERNATIONALBASEFAMILY);
    if (m_internationalFont == null) {
      m_internationalFont = new Font(fontFamily, m_fontStyle,
          HDimension.size(m_fontSize));
    }
    return m_internationalFont;
  }

//============================================================================
  /**
   * Describes this font as family, style and size.
   *
   * @return The family, style and size separated by dashes.
   */
  public String toString() {
    String retVal = null;
    // Style is printed as the Font int and size unscaled. For example, standard bold gives
    // "Verdana-1-10" when the resolved family is Verdana.
    retVal = new StringBuffer().append(getFont().getFamily()).append("-")
        .append(m_fontStyle).append("-").append(m_fontSize).toString();
    return retVal;
  }

//============================================================================
  /**
   * Installs the factory fonts as the Swing UI defaults.
   */
  public static void setDefaults() {
    // Each getFont() call here may trigger that factory's own first FeatureManager lookup, which
    // calls setDefaults again. The flag is set before the lookup, so the re-entry does not loop.
    UIDefaults uiDefaults = UIManager.getDefaults();

    uiDefaults.put("Label.font", STANDARD_BOLD_FONT.getFont());
    uiDefaults.put("Button.font", STANDARD_FONT.getFont());
    uiDefaults.put("MenuBar.font", STANDARD_FONT.getFont());
    uiDefaults.put("Menu.font", STANDARD_FONT.getFont());
    uiDefaults.put("MenuItem.font", STANDARD_FONT.getFont());
    uiDefaults.put("CheckBox.font", STANDARD_FONT.getFont());
    uiDefaults.put("RadioButton.font", STANDARD_FONT.getFont());
    uiDefaults.put("TitledBorder.font", MEDIUM_BOLD_FONT.getFont());
    uiDefaults.put("TextField.font", STANDARD_FONT.getFont());
    uiDefaults.put("TextArea.font", STANDARD_FONT.getFont());
    uiDefaults.put("ComboBox.font", STANDARD_FONT.getFont());
    uiDefaults.put("List.font", STANDARD_FONT.getFont());
    uiDefaults.put("TabbedPane.font", MEDIUM_FONT.getFont());
    uiDefaults.put("Dialog.font", STANDARD_FONT.getFont());
  }
//============================================================================
  /**
   * Asks for the family appropriate for the given font type.
   *
   * @param fontType The font type.
   * @param defaultFontFamily The family used if the feature manager is not
   * consulted.
   * @return Returns the appropriate font family.
   */
  private String getFontFamily(int fontType, String defaultFontFamily) {
    String fontFamily = defaultFontFamily;
    if (!m_featureManagerUsed) {
      try {
          // Set before the lookup so the nested setDefaults call reaches this instance and returns
          // immediately rather than recursing.
          m_featureManagerUsed = true;
          switch (fontType) {
              case NORMAL_FONT_TYPE:
                  fontFamily = FeatureManager.getDefaultFont();
                  break;
              case INTERNATIONAL_FONT_TYPE:
                  fontFamily = FeatureManager.getInternationalFont();
                  break;
              case DEMO_FONT_TYPE:
                  fontFamily = FeatureManager.getDemoFont();
                  break;
              default:
                  break;
          }
        // Clear and reset fonts
        m_internationalFont = null;
        // The font of this factory's own type is rebuilt now with the family just returned, so the
        // nested setDefaults call installs it; otherwise it is cleared and rebuilt on the next call.
        m_font = (fontType == m_fontType)
            ? new Font(fontFamily, m_fontStyle, HDimension.size(m_fontSize)) : null;
        // Reinstalls the UI defaults so Swing picks up the family now supplied by FeatureManager.
        setDefaults();
      } catch (java.lang.NullPointerException nexp) {
        // if we don't have feature manager we go silent
        m_featureManagerUsed = false;
      }
    }

    // If the NullPointerException path ran, this is still the default family. The flag was reset,
    // so the next call tries FeatureManager again.
    return fontFamily;
  }

//============================================================================
  private void setFontType(int type) {
    m_fontType = type;
  }

//============================================================================
  private void setFontSize(int size) {
    m_fontSize = size;
  }

//============================================================================
  private void setDefaultFontFamily(String defaultBaseFontFamily) {
    m_defaultBaseFontFamily = defaultBaseFontFamily;
  }

//============================================================================
  private void setFontStyle(int style) {
    m_fontStyle = style;
  }

  // A flag is needed to determine if feature manager has been used
  // to prevent it from hitting everytime we init a new font.
  private boolean m_featureManagerUsed;
  
  private int m_fontType;
  private int m_fontStyle;
  private int m_fontSize;
  private String m_defaultBaseFontFamily;

  private Font m_font = null;
  private Font m_internationalFont = null;

}
