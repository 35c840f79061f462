// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.LicenseCertificate, written from its callers.
package com.sellevia.flexlm.lictext;

import java.util.Collection;
import java.util.LinkedList;

/** The lines of one part of a licence file: its SERVER lines and the lines that follow them. */
public class LicenseCertificate {
    private final LinkedList vendors = new LinkedList();
    private final LinkedList features = new LinkedList();
    private final LinkedList upgrades = new LinkedList();
    private final LinkedList packages = new LinkedList();

    LicenseCertificate() {
    }

    void add(LicenseElement element) {
        if (element instanceof VendorLine) {
            vendors.add(element);
        } else if (element instanceof FeatureLine) {
            features.add(element);
        } else if (element instanceof UpgradeLine) {
            upgrades.add(element);
        } else if (element instanceof PackageLine) {
            packages.add(element);
        }
    }

    public Collection getVendors() {
        return vendors;
    }

    public Collection getFeatures() {
        return features;
    }

    public Collection getUpgrades() {
        return upgrades;
    }

    public Collection getPackages() {
        return packages;
    }
}
