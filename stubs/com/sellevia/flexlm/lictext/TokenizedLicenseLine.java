// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.TokenizedLicenseLine, written from its callers.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmLicenseElementException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One line of a licence text, split into positional parameters (the line keyword first) and
 * KEYWORD=value pairs. Whitespace separates the words except inside double quotes, which are
 * removed. A word is a keyword pair only when its name is a licence keyword, so host ids such as
 * WS=... stay positional on a SERVER line.
 */
public class TokenizedLicenseLine implements FlexlmConstants {
    private static final Collection KEYWORDS = Arrays.asList(new String[] {
        "HOSTID", "VENDOR_STRING", "NOTICE", "ISSUER", "ISSUED", "SN", "START", "SIGN", "SIGN2",
        "SUPERSEDE", "DUP_GROUP", "OVERDRAFT", "BORROW", "PLATFORMS", "COMPONENTS", "OPTIONS", "PORT",
        "TS_OK", "USER_BASED", "HOST_BASED", "MINIMUM", "VENDOR_INFO", "DIST_INFO", "USER_INFO",
        "ASSET_INFO", "CK", "TYPE", "HEARTBEAT_INTERVAL", "PRIMARY_IS_MASTER" });

    private final String filename;
    private final int lineNumber;
    private final String rawLineText;
    private final String lineText;
    private Vector positionals;
    private Map keywordValues;

    /** The raw text may hold "\" continuation line ends. */
    public TokenizedLicenseLine(String filename, int lineNumber, String rawLineText) {
        this.filename = filename;
        this.lineNumber = lineNumber;
        this.rawLineText = rawLineText;
        this.lineText = rawLineText.replaceAll("\\\\[ \\t]*\\r?\\n", " ").trim();
    }

    /**
     * @param keywords the keyword names to recognise, or null for the licence keywords
     */
    public void findPositionalsAndKeywordValues(String[] keywords) throws FlexlmLicenseElementException {
        Collection known = keywords == null ? KEYWORDS : Arrays.asList(keywords);
        positionals = new Vector();
        keywordValues = new HashMap();
        StringBuffer word = new StringBuffer();
        boolean quoted = false;
        boolean inWord = false;
        int eq = -1;
        for (int i = 0; i <= lineText.length(); i++) {
            char c = i < lineText.length() ? lineText.charAt(i) : ' ';
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (quoted || !Character.isWhitespace(c)) {
                if (c == '=' && !quoted && eq < 0) {
                    eq = word.length();
                }
                word.append(c);
                inWord = true;
            } else if (inWord) {
                String w = word.toString();
                String name = (eq < 0 ? w : w.substring(0, eq)).toUpperCase();
                if (positionals.size() > 0 && known.contains(name)) {
                    keywordValues.put(name, eq < 0 ? "" : w.substring(eq + 1));
                } else {
                    positionals.add(w);
                }
                word.setLength(0);
                inWord = false;
                eq = -1;
            }
        }
        if (quoted || positionals.isEmpty()) {
            throw new FlexlmLicenseElementException(LM_BADLICSTRING, 1, filename, lineNumber, lineText, null);
        }
    }

    public Vector getPositionalParameters() {
        return positionals;
    }

    /** The value of a keyword ("" for a keyword without a value), or null when the line lacks it. */
    public String getKeywordValue(String keyword) {
        return (String)keywordValues.get(keyword.toUpperCase());
    }

    public String getLineText() {
        return lineText;
    }

    public String getRawLineText() {
        return rawLineText;
    }

    public String getFilename() {
        return filename;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
