/*
 * Multi-line text area that switches its font to suit the text it holds. Each constructor sets the
 * locale from the system LocaleFactory instance. setText, replaceSelection and setFontType all end
 * in setAppropriateFont. That method keeps the primary factory's font when that factory can
 * display the whole text, and otherwise asks the second factory for a font that fits the text. The
 * two factory fields are the only shared state, and they default to the standard and big factories
 * the first time a font is chosen with none set.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class OVI18NTextArea extends JTextArea
    {

    /**
     * Primary factory, used while it can display the whole text; mI18nFontType gives the fallback
     * font.
     */
    OVFontFactory       mFontType;
    OVFontFactory       mI18nFontType;

    
    public OVI18NTextArea()
        {
        super();
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    /**
     * @param text
     */
    public OVI18NTextArea(String text)
        {
        super(text);
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    /**
     * @param rows
     * @param columns
     */
    public OVI18NTextArea(int rows, int columns)
        {
        super(rows, columns);
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    /**
     * @param text
     * @param rows
     * @param columns
     */
    public OVI18NTextArea(String text, int rows, int columns)
        {
        super(text, rows, columns);
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    /**
     * @param doc
     */
    public OVI18NTextArea(Document doc)
        {
        super(doc);
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    /**
     * @param doc
     * @param text
     * @param rows
     * @param columns
     */
    public OVI18NTextArea(Document doc, String text, int rows, int columns)
        {
        super(doc, text, rows, columns);
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    
        public void setFontType(
            OVFontFactory fontType)
            {
            setFontType( fontType, fontType );
            }

        public void setFontType(
            OVFontFactory fontType,
            OVFontFactory i18nFontType)
            {
            mFontType = fontType;
            mI18nFontType = i18nFontType;
            setAppropriateFont( getText() );
            }
        
        public void setText(
            String text)
            {
            // The font is picked from the incoming string before that string reaches the document.
            setAppropriateFont( text );
            super.setText( text );
            }

        public void replaceSelection(
                String text)
                {
                super.replaceSelection( text );
            
                // The check runs on the whole document after the edit, not just the inserted
                // piece, so typing one character the primary font cannot show switches the font of
                // the entire area.
                text = getText();
                setAppropriateFont( text );
                }

        private void setAppropriateFont(
            String text)
            {
            if (mFontType == null)
                {
                mFontType = OVFontFactory.STANDARD_FONT;
                mI18nFontType = OVFontFactory.BIG_FONT;
                }
            if (mFontType.canDisplayString( text ))
               setFont( mFontType.getFont() );
            else
                setFont( mI18nFontType.getAppropriateFont( text ) );
            }
    }
