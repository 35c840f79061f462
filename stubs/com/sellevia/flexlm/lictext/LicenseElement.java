// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.LicenseElement, written from its callers.
// Signed lines never authenticate: no signature can be verified here.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/** One line of a licence file. */
public abstract class LicenseElement implements FlexlmConstants {
    protected String lineText;
    protected String rawLineText;
    protected boolean isDirty = true;
    private TokenizedLicenseLine tokens;
    private boolean superseded;

    protected LicenseElement() {
    }

    /** Reads a line that needs min to max positional parameters, the line keyword included. */
    LicenseElement(TokenizedLicenseLine line, int min, int max, int error) throws FlexlmLicenseElementException {
        lineText = line.getLineText();
        rawLineText = line.getRawLineText();
        line.findPositionalsAndKeywordValues(null);
        int n = line.getPositionalParameters().size();
        if (n < min || n > max) {
            throw new FlexlmLicenseElementException(error, n, line.getFilename(), line.getLineNumber(), lineText, null);
        }
        tokens = line;
        isDirty = false;
    }

    public void authenticate() throws FlexlmException {
        throw new FlexlmException(LM_BADCODE, 2);
    }

    public boolean isAuthentic() {
        return false;
    }

    public boolean isSuperseded() {
        return superseded;
    }

    /**
     * Marks the lines that a SUPERSEDE[="names"] line of the same kind and vendor replaces: those
     * of its name (or the names listed) issued before it (ISSUED=) or without an issue date.
     * @param authenticOnly true if only authentic lines may supersede others
     */
    public static void applySupersede(LinkedList elements, boolean authenticOnly) {
        for (Iterator i = elements.iterator(); i.hasNext();) {
            LicenseElement e = (LicenseElement)i.next();
            Date issued = e.getIssued();
            if (issued == null || e.tokens.getPositionalParameters().size() < 3 || e.tokens.getKeywordValue("SUPERSEDE") == null || (authenticOnly && !e.isAuthentic())) {
                continue;
            }
            String names = e.tokens.getKeywordValue("SUPERSEDE");
            names = " " + (names.length() > 0 ? names : e.getPositional(1)) + " ";
            for (Iterator j = elements.iterator(); j.hasNext();) {
                LicenseElement o = (LicenseElement)j.next();
                if (o != e && o.getClass() == e.getClass() && names.indexOf(" " + o.getPositional(1) + " ") != -1
                        && e.getPositional(2).equals(o.getPositional(2)) && (o.getIssued() == null || o.getIssued().before(issued))) {
                    o.superseded = true;
                }
            }
        }
    }

    /** Parses a licence date such as "1-jan-2008". */
    public static Date parseDate(String date) throws FlexlmException {
        SimpleDateFormat format = new SimpleDateFormat("d-MMM-yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            throw new FlexlmException(LM_BADDATE, 1);
        }
    }

    private String getPositional(int i) {
        return (String)tokens.getPositionalParameters().elementAt(i);
    }

    private Date getIssued() {
        try {
            return tokens == null || tokens.getKeywordValue("ISSUED") == null ? null : parseDate(tokens.getKeywordValue("ISSUED"));
        } catch (FlexlmException e) {
            return null;
        }
    }
}
