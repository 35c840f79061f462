/*
 * Styled text pane with the same content-driven font choice as the other i18n text components.
 * setText, replaceSelection and setFontType all route through setAppropriateFont, which keeps the
 * primary factory's font when it can display the text and otherwise uses the secondary factory's
 * pick.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class OVI18NTextPane extends JTextPane
    {

    OVFontFactory       mFontType;
    OVFontFactory       mI18nFontType;

    
        public OVI18NTextPane()
            {
            super();
            setLocale( LocaleFactory.getSystemInstance().getLocale() );

            // Installs the pane's default editor kit, which for a JTextPane is a StyledEditorKit
            // and brings a fresh styled document with it.
            setEditorKit( createDefaultEditorKit() );
            }

        /**
         * @param doc
         */
        public OVI18NTextPane(StyledDocument doc)
            {
            // Chains to the no-argument constructor first so the locale and editor kit are set,
            // then swaps in the given document; the reverse order would let setEditorKit replace
            // it.
            this();

            setStyledDocument( doc );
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
