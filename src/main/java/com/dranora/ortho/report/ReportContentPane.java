/*
 * Builds a read-only styled Swing document for a report by appending headings, labeled data lines
 * and plain paragraphs at the end of the text, in call order. The constructor registers named
 * styles once through initStyles, and the append methods later look them up by name. Each call
 * inserts text with a character style, and most calls then apply a paragraph style over the whole
 * span that call added. Screenshots are only collected in a Vector for callers to fetch. A
 * BadLocationException is logged through Log rather than rethrown.
 */
package com.dranora.ortho.report;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * JTextPane implementation of ReportContent
 */
public class ReportContentPane extends JTextPane implements ReportContent {

    // I18N
    private static final OVResourceBundle mResBundle =

        OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");

    // Constants
    private static final String NEWLINE = "\n";
    /**
     * The single tab-stop position, in points, used by headings and labeled paragraphs; the tab in
     * front of data-line content moves that content to this column.
     */
    private static final float TEXT_MARGIN = 158.40001F;
    /**
     * Left-indent step: heading2 and paraText use 1x, heading3 and both labeled paragraph styles
     * use 2x (24), and heading4 uses 3x (36).
     */
    private static final float HEADER_INDENT = 12.0f;

    /**
     * Components passed to addScreenshot, kept in the order they were added; getScreenshots hands
     * out this same Vector.
     */
    private Vector mScreenShots;

    public ReportContentPane() {
        setEditable(false);
        // Styles must be registered before any append method fetches them by name with getStyle.
        initStyles();        
        mScreenShots = new Vector();
    }

    /**
     * Inserts a heading at the end of the document using the style mapped from styleTag, followed
     * by a newline. An unknown tag throws IllegalArgumentException, which the catch below does not
     * intercept.
     */
    public void appendHeading(String content, int styleTag) {
        StyledDocument doc = (StyledDocument) getDocument();
        try {
            Style style = null;
            // The end offset is captured before inserting, so the paragraph attributes below cover
            // exactly this heading and its newline.
            int start = doc.getLength();
            switch (styleTag) {
                case MAIN_HEAD:
                    style = getStyle("mainHead");
                    break;
                case HEADER_1:
                    style = getStyle("heading1");
                    break;
                case HEADER_2:
                    style = getStyle("heading2");
                    break;
                case HEADER_3:
                    style = getStyle("heading3");
                    break;
                case HEADER_4:                    
                    style = getStyle("heading4");
                    break;
                case HEADER_1a:
                    style = getStyle("heading1a");
                    break;
                default:
                    throw new IllegalArgumentException("ReportContent.appendHeading(" + content + ", " + styleTag + "): Illegal style tag.");
            }
            // the trademark sign is replaced by a superscript "TM"
            int tmIndex = content.indexOf((char) 0x2122);
            // Only the first trademark sign is replaced; any later ones stay in end unchanged.
            // Example: "Foo™ Bar" gives tmIndex 3, so "Foo" goes at start, "TM" at start+3, and "
            // Bar\n" at start+5, because "TM" is two characters where the sign was one.
            if (tmIndex >= 0) {
                String init = content.substring(0, tmIndex);
                String end = content.substring(tmIndex + 1);
                doc.insertString(start, init, style);
                doc.insertString(start + tmIndex, "TM", getStyle("tinySuper"));
                doc.insertString(start + tmIndex + 2, end + NEWLINE, style);
            }
            else {
                doc.insertString(start, content + NEWLINE, style);
            }
            // With replace set to true, the heading style's alignment, indent and spacing replace
            // any earlier paragraph attributes over the inserted range.
            doc.setParagraphAttributes(start, doc.getLength() - start, style, true);
        }
        catch (BadLocationException e) {
            Log.reportException(mResBundle.getString("Couldn_t_build_Report"), e);
        }
    }

    public void appendDataLine(String label, String content) {
        appendDataLine(label, new String[] { content }, ReportItem.MAJOR_TYPE);
    }

    public void appendDataLine(String label, String content, int type) {
        appendDataLine(label, new String[] { content }, type);
    }

    public void appendDataLine(String label, String content[]) {
        appendDataLine(label, content, ReportItem.MAJOR_TYPE);
    }

    /**
     * Writes the label once, then each content entry on its own line after it. Returns silently if
     * label or content is null. canDisplayUpTo returns -1 only when the font can show the whole
     * string; any other value switches to the I18N styles.
     */
    public void appendDataLine(String label, String content[], int type) {
        if ((label == null) || (content == null))
            return;

        try {
            // determine label and content styles
            Style labelText = getStyle("labelText");
            Style smallLabelText = getStyle("smallLabelText");
            if (OVFontFactory.STANDARD_FONT.getFont().canDisplayUpTo(label) != -1) {
                // the label can't be displayed with the standard DranoRa font
                labelText = getStyle("labelTextI18N");
                smallLabelText = getStyle("smallLabelTextI18N");
            }

            StyledDocument doc = (StyledDocument) getDocument();
            int start = doc.getLength();
            // MINOR and the default case append a colon to the label, SMALL_PRINT writes the label
            // without one, and BLANK_LINE writes only a newline in place of the label.
            switch (type) {
                case ReportItem.MINOR_TYPE:
                    doc.insertString(doc.getLength(), label + ":", labelText);
                    break;
                case ReportItem.BLANK_LINE_TYPE:
                    doc.insertString(doc.getLength(), NEWLINE, getStyle("bodyText"));
                    break;
                case ReportItem.SMALL_PRINT_TYPE:
                    doc.insertString(doc.getLength(), label, smallLabelText);
                    break;
                default:
                    doc.insertString(doc.getLength(), label + ":", labelText);
                    break;
            }
                
            // One space per label character plus one for the colon; for example, label "Tooth"
            // gives 6 spaces. These spaces are written before the second and later entries, in the
            // label style.
            String spacerText = "";
            for (int l = 0; l < label.length() + 1; l++)
                spacerText += " ";
            
            // The I18N check is made separately for each entry, and a null entry keeps the
            // standard styles.
            for (int i = 0; i < content.length; i++) {
                boolean addSpacer = i > 0;
                Style bodyText = getStyle("bodyText");
                Style smallBodyText = getStyle("smallBodyText");
                if ((content[i] != null) && (OVFontFactory.STANDARD_FONT.getFont().canDisplayUpTo(content[i]) != -1)) {
                    // the content can't be displayed with the standard DranoRa font
                    bodyText = getStyle("bodyTextI18N");
                    smallBodyText = getStyle("smallBodyTextI18N");
                }
                switch (type) {
                    case ReportItem.MINOR_TYPE:
                        if (addSpacer)
                            doc.insertString(doc.getLength(), spacerText, labelText);
                        // The tab moves the content to the TEXT_MARGIN stop. stripLines leaves the
                        // appended newline as the only line break, so each entry stays one
                        // paragraph. Paragraph attributes are reapplied from start, so they also
                        // cover the label.
                        doc.insertString(doc.getLength(), "\t" + stripLines(content[i]) + NEWLINE, bodyText);
                        doc.setParagraphAttributes(start, doc.getLength() - start, getStyle("labeledMinorPara"), true);
                        break;
                    // The entry text is ignored here; a blank-line item with n entries produces
                    // n+1 newlines, one from the label step plus one per entry.
                    case ReportItem.BLANK_LINE_TYPE:
                        doc.insertString(doc.getLength(), NEWLINE, getStyle("bodyText"));
                        break;
                    case ReportItem.SMALL_PRINT_TYPE:
                        if (addSpacer)
                            doc.insertString(doc.getLength(), spacerText, labelText);
                        // Small print has no tab, so the content follows the label directly and
                        // takes the paraText indent instead of the tab-stop layout.
                        doc.insertString(doc.getLength(), "" + stripLines(content[i]) + NEWLINE, smallBodyText);
                        doc.setParagraphAttributes(start, doc.getLength() - start, getStyle("paraText"), true);
                        break;
                    default:
                        if (addSpacer)
                            doc.insertString(doc.getLength(), spacerText, labelText);
                        doc.insertString(doc.getLength(), "\t" + stripLines(content[i]) + NEWLINE, bodyText);
                        doc.setParagraphAttributes(start, doc.getLength() - start, getStyle("labeledPara"), true);
                        break;
                }
            }
        }
        catch (BadLocationException e) {
            Log.reportException(mResBundle.getString("Couldn_t_build_Report"), e);
        }
    }

    public void appendParagraph(String content) {
        appendParagraph(new String[] { content });
    }

    /**
     * Each entry becomes a paragraph in bodyText, and paraText is reapplied over everything added
     * since start. Newlines are not stripped here, so an embedded newline splits an entry into
     * extra paragraphs that still get paraText.
     */
    public void appendParagraph(String content[]) {
        StyledDocument doc = (StyledDocument) getDocument();
        try {
            int start = doc.getLength();
            for (int i = 0; i < content.length; i++) {
                doc.insertString(doc.getLength(), content[i] + NEWLINE, getStyle("bodyText"));
                doc.setParagraphAttributes(start, doc.getLength() - start, getStyle("paraText"), true);
            }
        }
        catch (BadLocationException e) {
            Log.reportException(mResBundle.getString("Couldn_t_build_Report"), e);
        }
    }

    /**
     * Neither finish method does anything in this class; the text is already in the document when
     * each append call returns.
     */
    public void finish() {

    }

    public void finish(RemoteResource res) {
    }

    /**
     * Only stores the component; nothing is inserted into the text.
     */
    public void addScreenshot(javax.swing.JComponent screenShot) {
        mScreenShots.add(screenShot);
    }

    public Vector getScreenshots() {
        return mScreenShots;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * Styles form a parent chain, and a child inherits every attribute it does not set. For
     * example, heading3 keeps bold and the standard font family from heading but overrides the
     * size to 12 and the indent to 24.
     */
    private void initStyles() {
        // Create styles
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        addStyle("regular", def);

        // TabStop for paragraph settings
        TabStop[] t = new TabStop[1];
        // This one tab stop is shared by the heading styles and both labeled paragraph styles.
        t[0] = new TabStop(TEXT_MARGIN);
        TabSet tabs = new TabSet(t);

        // heading style
        Style heading = addStyle("heading", def);
        // The heading family comes from the standard font, and heading has no I18N variant.
        StyleConstants.setFontFamily(heading, OVFontFactory.STANDARD_FONT.getFont().getFamily());
        StyleConstants.setFontSize(heading, 16);
        StyleConstants.setBold(heading, true);
        StyleConstants.setTabSet(heading, tabs);

        // main heading
        Style s = addStyle("mainHead", heading);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        StyleConstants.setLeftIndent(s, 0);

        // level 1 heading
        s = addStyle("heading1", heading);
        StyleConstants.setSpaceAbove(s, 20);
        StyleConstants.setLeftIndent(s, 0);
        StyleConstants.setFirstLineIndent(s, 0);

        // level 1 heading no spacing
        s = addStyle("heading1a", heading);
        StyleConstants.setSpaceAbove(s, 0);
        StyleConstants.setLeftIndent(s, 0);
        StyleConstants.setFirstLineIndent(s, 0);
            
        // level 2 heading
        s = addStyle("heading2", heading);
        StyleConstants.setFontSize(s, 14);
        StyleConstants.setLeftIndent(s, HEADER_INDENT);
        StyleConstants.setSpaceAbove(s, 10);

        // level 3 heading
        s = addStyle("heading3", heading);
        StyleConstants.setFontSize(s, 12);
        StyleConstants.setLeftIndent(s, HEADER_INDENT * 2);
        StyleConstants.setSpaceAbove(s, 6);
            
        // level 4 heading
        s = addStyle("heading4", heading);
        StyleConstants.setFontSize(s, 12);
        StyleConstants.setLeftIndent(s, HEADER_INDENT * 3);
        StyleConstants.setSpaceAbove(s, 6);

        // small superscript
        s = addStyle("tinySuper", heading);
        // tinySuper derives from heading, so it stays bold in the heading family while dropping to
        // 10pt superscript; appendHeading uses it for the "TM" text.
        StyleConstants.setFontSize(s, 10);
        StyleConstants.setSuperscript(s, true);

        // body text style
        Style body = addStyle("bodyText", def);
        StyleConstants.setFontSize(body, 12);
        StyleConstants.setFontFamily(body, OVFontFactory.STANDARD_FONT.getFont().getFamily());

        // international body text style
        Style bodyI18N = addStyle("bodyTextI18N", body);
        // bodyTextI18N changes only the family, so labelTextI18N and smallLabelTextI18N, derived
        // from it, still start at 12pt until they override the size.
        StyleConstants.setFontFamily(bodyI18N, OVFontFactory.STANDARD_FONT.getI18NFont().getFamily());

        // label text style
        s = addStyle("labelText", body);
        StyleConstants.setBold(s, true);

        // international label text style
        s = addStyle("labelTextI18N", bodyI18N);
        StyleConstants.setBold(s, true);

        // small label text style
        s = addStyle("smallLabelText", body);
        StyleConstants.setFontSize(s, 9);
        StyleConstants.setSuperscript(s, false);
        StyleConstants.setBold(s, true);

        // international small label text style
        s = addStyle("smallLabelTextI18N", bodyI18N);
        StyleConstants.setFontSize(s, 9);
        StyleConstants.setSuperscript(s, false);
        StyleConstants.setBold(s, true);

        // small body text style
        Style smallBody = addStyle("smallBodyText", body);
        StyleConstants.setFontSize(smallBody, 9);
        StyleConstants.setSuperscript(smallBody, false);
        StyleConstants.setBold(smallBody, false);

        // international small body text style
        s = addStyle("smallBodyTextI18N", smallBody);
        // This style derives from smallBodyText rather than bodyTextI18N, so it keeps 9pt and
        // non-bold and changes only the family.
        StyleConstants.setFontFamily(s, OVFontFactory.STANDARD_FONT.getI18NFont().getFamily());

        // labeled line style
        s = addStyle("labeledPara", def);
        StyleConstants.setTabSet(s, tabs);
        StyleConstants.setLeftIndent(s, HEADER_INDENT * 2);
        StyleConstants.setFirstLineIndent(s, 0);

        // labeled minor line style
        s = addStyle("labeledMinorPara", def);
        StyleConstants.setTabSet(s, tabs);
        StyleConstants.setLeftIndent(s, HEADER_INDENT * 2);
        StyleConstants.setFirstLineIndent(s, 0);

        // paragraph text style
        s = addStyle("paraText", def);
        // Used by small-print data lines and by appendParagraph.
        StyleConstants.setLeftIndent(s, HEADER_INDENT);
        StyleConstants.setFirstLineIndent(s, 0);
    }

    // helper function to strip any new lines out of a string
    private String stripLines(String s){
	// A null input is passed through as null.
	if(null==s) return null;
	// Each '\n' is replaced with a space, which keeps the length and offsets unchanged; "a\nb"
	// becomes "a b". Other line-break characters such as '\r' are left as they are.
	StringBuffer b=new StringBuffer(s);
	int len=s.length();
	for(int i=0;i<len;i++){
		if(b.charAt(i)=='\n'){
			b.setCharAt(i,' ');
		}
	}
	return b.toString();
    }
}
