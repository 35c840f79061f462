package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <b>ServerLine</b> class represents a <b>SERVER</b> line of a license file:
 * <pre>
 * SERVER serverName hostId [port | TCP:port | SPX:spxPort]
 * </pre>
 *
 * As with all <b>LicenseElement</b> classes, ServerLine does not perform authentication.
 *
 * @see LicenseCertificate
 * @see LicenseElement
 */
public class ServerLine extends LicenseElement implements FlexlmConstants {
    private String serverName;
    private HostId hostId;
    private int port;
    private String protocol;
    private String spxPort;


    /**
     * Constructs a <b>ServerLine</b> object, given a <b>TokenizedLicenseLine</b> object and a <b>LicenseCertificate</b> (the
     * context which marks the portion of the license file in which it's found)
     *
     * @param licenseFileLine A line in a license file, tokenized into locations, positionals, keywords
     * @param lc The license certificate containing this LicenseLine
     * @param vi The vendor that performed the signing (for vendorDefined HostIds)
     *
     * @throws FlexlmLicenseElementException If the resulting object is illegal
     */
    public ServerLine(TokenizedLicenseLine licenseFileLine, LicenseCertificate lc, VendorInfo vi) throws FlexlmLicenseElementException {

        lineText = licenseFileLine.getLineText();
        rawLineText = licenseFileLine.getRawLineText();

        // This must run before getPositionalParameters, which reads what this call fills in.
        licenseFileLine.findPositionalsAndKeywordValues(null);

        Vector vectorFlmPositional = licenseFileLine.getPositionalParameters();

        // a SERVER line needs at least the keyword, the server name and the hostId; the port is optional
        if (vectorFlmPositional.size() < 3) {
            throw new FlexlmLicenseElementException(LM_BADSERVERLINE, 4019, licenseFileLine.getFilename(), licenseFileLine.getLineNumber(), licenseFileLine.getLineText(), null);
        } else {
            serverName = (String) vectorFlmPositional.elementAt(1);
            // Vendor info is passed so that vendor-defined hostid types can be parsed.
            hostId = HostId.parseHostId((String) vectorFlmPositional.elementAt(2), vi);
            if (vectorFlmPositional.size() > 3) {
                String protocolAndPort = (String) vectorFlmPositional.elementAt(3);

                // StringTokenizer skips empty tokens. ":27000" therefore counts as one token and
                // is read as a bare port. "TCP:" also counts as one token, so "TCP" goes to
                // parsePort and fails there.
                StringTokenizer st = new StringTokenizer(protocolAndPort, ":");

                // Three or more pieces, as in "TCP:1:2", fall to the default branch and are
                // rejected with LM_BADPORT.
                switch (st.countTokens()) {
                    case 1:
                        // a bare TCP port number
                        port = ServerLine.parsePort(st.nextToken(), licenseFileLine);
                        break;
                    case 2:
                        // protocol:port
                        protocol = st.nextToken();
                        if (protocol.equalsIgnoreCase("TCP")) {
                            port = ServerLine.parsePort(st.nextToken(), licenseFileLine);
                        } else if (protocol.equalsIgnoreCase("SPX")) {
                            // An SPX port is kept as text and is not checked as a number.
                            spxPort = st.nextToken();
                        } else {
                            // only TCP and SPX are supported
                            throw new FlexlmLicenseElementException(LM_BADPORT, 4060, licenseFileLine.getFilename(), licenseFileLine.getLineNumber(), licenseFileLine.getLineText(), null);
                        }
                        break;
                    default:
                        throw new FlexlmLicenseElementException(LM_BADPORT, 4059, licenseFileLine.getFilename(), licenseFileLine.getLineNumber(), licenseFileLine.getLineText(), null);
                }
            }
        }
        // set this object clean now that it has been parsed from a license file
        isDirty = false;
    }

    private static int parsePort(String portAsAString, TokenizedLicenseLine licenseFileLine) throws FlexlmLicenseElementException {
        int port = 0;
        try {
            // Any int is accepted here, including negative values and values above 65535. Only
            // non-numeric text is rejected.
            port = Integer.parseInt(portAsAString);
        } catch (NumberFormatException nfe) {
            throw new FlexlmLicenseElementException(LM_BADPORT, 4018, licenseFileLine.getFilename(), licenseFileLine.getLineNumber(), licenseFileLine.getLineText(), null);
        }
        return port;
    }

    public void authenticate() throws FlexlmException {
        // There is no such concept attached to a server line
    }

    /**
     * Server lines need no authentication, so this always returns true.
     *
     * @return true
     */
    public boolean isAuthentic() {
        return true;
    }

    /*****************************
     * Getters and setters
     *****************************/

    /**
     * Gets the server name specified in this object, as a String
     *
     * @return The server name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets the server name specified in this object
     *
     * @param serverName The server name
     */
    public void setServerName(String serverName) {
        isDirty = true;
        this.serverName = serverName;
    }

    /**
     * Gets the bound hostId specified in this object
     *
     * @return The bound hostId
     */
    public HostId getHostId() {
        return hostId;
    }

    /**
     * Gets the protocol used to communicate with the server - can be TCP or SPX
     * @return the protocol as a string
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the protocol that will be used to communicate with the server - can be TCP or SPX
     * @param protocol The protocol to use
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Get the port specified in this object, as an integer (dedicated port)
     *
     * @return The port number
     */
    public int getPortNumber() {
        return port;
    }

    /**
     * Sets the port specified in this object
     *
     * @param portNumber The port number
     */
    public void setPortNumber(int portNumber) {
        isDirty = true;
        port = portNumber;
    }

    public String getSpxPort() {
        return this.spxPort;
    }

    public void setSpxPort(String spxPort) {
        this.spxPort = spxPort;
    }

    public String toString() {
        String prt = "";
        if (protocol != null) {
            // A TCP protocol prints with the numeric port. Any other protocol prints with spxPort,
            // which may be null.
            if (protocol.equalsIgnoreCase("TCP")) {
                prt = protocol + ":" + Integer.toString(port);
            } else {
                prt = protocol + ":" + spxPort;
            }
        } else {
            // With no protocol, the port is printed only when positive, so the default 0 is left
            // out. The result then ends with a trailing space.
            if (port > 0) {
                prt = Integer.toString(port);
            }
        }
        // This uses the getters, so a null hostId throws NullPointerException here.
        return "SERVER " + getServerName() + " " + getHostId().toString() + " " + prt;
    }
}
