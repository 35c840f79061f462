// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.LicenseGroup, written from its callers.
// With authentication asked for, reading fails at the first signed line: no signature verifies here.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.VendorInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

/**
 * Reads a licence file into certificates. A line ending in "\" goes on in the next line; "#" starts
 * a comment line. A SERVER line that follows other lines starts a new certificate.
 */
public class LicenseGroup implements FlexlmConstants {
    private final LinkedList certificates = new LinkedList();

    public LicenseGroup(String file, VendorInfo vi, boolean authenticate) throws FlexlmException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
            LicenseCertificate cert = null;
            boolean lastWasServer = false;
            String line;
            int n = 0;
            while ((line = in.readLine()) != null) {
                int first = ++n;
                String raw = line;
                while (line.trim().endsWith("\\") && (line = in.readLine()) != null) {
                    n++;
                    raw += "\n" + line;
                }
                String text = raw.trim();
                if (text.length() == 0 || text.startsWith("#")) {
                    continue;
                }
                TokenizedLicenseLine tokens = new TokenizedLicenseLine(file, first, raw);
                String type = tokens.getLineText().split("\\s+")[0].toUpperCase();
                boolean isServer = type.equals("SERVER");
                if (cert == null || (isServer && !lastWasServer)) {
                    cert = new LicenseCertificate();
                    certificates.add(cert);
                }
                lastWasServer = isServer;
                LicenseElement element;
                if (isServer) {
                    element = new ServerLine(tokens, cert, vi);
                } else if (type.equals("VENDOR") || type.equals("DAEMON")) {
                    element = new VendorLine(tokens);
                } else if (type.equals("FEATURE") || type.equals("INCREMENT")) {
                    element = new FeatureLine(tokens, cert, vi);
                } else if (type.equals("UPGRADE")) {
                    element = new UpgradeLine(tokens);
                } else if (type.equals("PACKAGE")) {
                    element = new PackageLine(tokens);
                } else if (type.equals("USE_SERVER")) {
                    continue;
                } else {
                    throw new FlexlmLicenseElementException(LM_BADLICSTRING, 2, file, first, tokens.getLineText(), null);
                }
                if (authenticate) {
                    element.authenticate();
                }
                cert.add(element);
            }
        } catch (IOException e) {
            throw new FlexlmException(LM_NOREADLIC, 1);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public LinkedList getLicenseCertificateList() {
        return certificates;
    }
}
