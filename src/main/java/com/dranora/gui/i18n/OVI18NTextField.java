/*
 * Single-line text field that chooses its font from its content, and every constructor takes its
 * locale from the system LocaleFactory instance. Text arriving through setText or
 * replaceSelection, and any new pair of font factories from setFontType, triggers
 * setAppropriateFont. That method uses the primary factory's font if it reports it can display the
 * full text, and otherwise the font the secondary factory picks for that text.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class OVI18NTextField extends JTextField
    {

    OVFontFactory       mFontType;
    OVFontFactory       mI18nFontType;

    
        /**
         * @param text
         */
        public OVI18NTextField(String text)
            {
            super(text);
             setLocale( LocaleFactory.getSystemInstance().getLocale() );
            }

        /**
         * @param columns
         */
        public OVI18NTextField(int columns)
            {
            super(columns);
             setLocale( LocaleFactory.getSystemInstance().getLocale() );
            }

        /**
         * @param text
         * @param columns
         */
        public OVI18NTextField(String text, int columns)
            {
            super(text, columns);
             setLocale( LocaleFactory.getSystemInstance().getLocale() );
            }

        /**
         * @param doc
         * @param text
         * @param columns
         */
        public OVI18NTextField(Document doc, String text, int columns)
            {
            super(doc, text, columns);
            setLocale( LocaleFactory.getSystemInstance().getLocale() );
            }

        public OVI18NTextField()
            {
            super();
             setLocale( LocaleFactory.getSystemInstance().getLocale() );
            }

    
        public void setFontType(
            OVFontFactory fontType)
            {
            // One factory fills both roles, so text it cannot display still gets a font chosen by
            // that same factory.
            setFontType( fontType, fontType );
            }

        public void setFontType(
                OVFontFactory fontType,
                OVFontFactory i18nFontType)
                {
                mFontType = fontType;
                mI18nFontType = i18nFontType;
                // Re-evaluates the current text right away so the new factories take effect
                // without waiting for an edit.
                setAppropriateFont( getText() );
                }
        public void setText(
            String text)
            {
            setAppropriateFont( text );
            super.setText( text );
            }
        
        public void replaceSelection(
            String text)
            {
            super.replaceSelection( text );
        
            text = getText();
            setAppropriateFont( text );
            }

        private void setAppropriateFont(
            String text)
            {
            // Lazy defaults: with no factory set, the standard factory is primary and the big
            // factory is the fallback. Passing null to setFontType lands here too and restores
            // these defaults.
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
