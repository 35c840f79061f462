package com.sellevia.flexlm.mgmt;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.LicenseCertificate;
import com.sellevia.flexlm.lictext.LicenseElement;
import com.sellevia.flexlm.lictext.LicenseGroup;
import com.sellevia.flexlm.lictext.PackageLine;
import com.sellevia.flexlm.lictext.UpgradeLine;
import com.sellevia.flexlm.lictext.VendorLine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class is used to represent a License File.
 * All of these methods can be performed locally without contacting a server
 */
public class ManagementLicenseFile
{
    /**
     * Parsed once in the constructor; every getter works on this list and reads nothing more from
     * disk.
     */
    private LinkedList cert_list;

    /**
     * Constructor, reads the license certificates from the License File.
     */
    public ManagementLicenseFile(
        String licenseFile)	// name of license file
    throws FlexlmException
    {
        // The admin VendorInfo is used for parsing; the boolean passed to LicenseGroup is false.
        cert_list = new LicenseGroup(licenseFile,new adminInfo(),false).getLicenseCertificateList();
    }
    /**
     * Returns an array of Vendors represented in the License File,
     * or null if there are none
     */
    public VendorLine [] getVendors()
    {
        // Returns null rather than an empty array when no certificate has a VENDOR line, so
        // callers must check for null.
        VendorLine [] vendors = null;
        ArrayList v = new ArrayList();
        for (ListIterator certs = cert_list.listIterator(0); certs.hasNext(); ) {
            LicenseCertificate cert = (LicenseCertificate)certs.next();
            // Vendors are concatenated in certificate order, with no duplicate removal across
            // certificates.
            v.addAll(cert.getVendors());
        }
        if (v.size() > 0)
            vendors = (VendorLine[])v.toArray(new VendorLine[v.size()]);
        return vendors;
    }

    /**
     * returns the list of license certificates read from the License File
     */
    public LinkedList getCertificateList()
    {
	return cert_list;
    }

    /**
     * returns array of all superseded Features, or null if there are none
     */
    public FeatureLine [] getSupersededFeatures()
    {
        LinkedList l = new LinkedList();

        for (ListIterator i = cert_list.listIterator(0); i.hasNext(); ) {
            LicenseCertificate cert = (LicenseCertificate)i.next();
            l.addAll(cert.getFeatures());
        }
        // Supersede is judged across the features of all certificates together, not within each
        // certificate separately.
        LinkedList result = getSuperseded(l);

        FeatureLine [] return_array = null;
        if (result.size() > 0)
            return_array = (FeatureLine[])result.toArray(new FeatureLine[result.size()]);
        return return_array;
    }

    /**
     * returns array of all superseded Upgrades, or null if there are none
     */
    public UpgradeLine [] getSupersededUpgrades()
    {
        LinkedList l = new LinkedList();

        for (ListIterator i = cert_list.listIterator(0); i.hasNext(); ) {
            LicenseCertificate cert = (LicenseCertificate)i.next();
            l.addAll(cert.getUpgrades());
        }
        LinkedList result = getSuperseded(l);

        UpgradeLine [] return_array = null;
        if (result.size() > 0)
            return_array = (UpgradeLine[])result.toArray(new UpgradeLine[result.size()]);
        return return_array;
    }

    /**
     * returns array of all superseded Packages, or null if there are none
     */
    public PackageLine [] getSupersededPackages()
    {
        LinkedList l = new LinkedList();

        for (ListIterator i = cert_list.listIterator(0); i.hasNext(); ) {
            LicenseCertificate cert = (LicenseCertificate)i.next();
            l.addAll(cert.getPackages());
        }
        LinkedList result = getSuperseded(l);

        PackageLine [] return_array = null;
        if (result.size() > 0)
            return_array = (PackageLine[])result.toArray(new PackageLine[result.size()]);
        return return_array;
    }


    /**
     * returns list of the superseded LicenseElements in the given list
     */
    private static LinkedList getSuperseded(LinkedList fglist)
    {
        LinkedList superseded = new LinkedList();
        LicenseElement fg;
        if (fglist!=null) {
            // applySupersede marks elements on the list passed in. Each getter builds a fresh
            // list, so the marks are not shared between calls.
            LicenseElement.applySupersede(fglist, false);
            for (ListIterator i = fglist.listIterator(0); i.hasNext(); ) {
                fg = (LicenseElement)i.next();
                if (fg.isSuperseded()) {
                    superseded.add(fg);
                }
            }
        }
        return superseded;
    }

}
