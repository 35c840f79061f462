package com.dranora.license;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.ValidityDate;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseManagerTest implements FlexlmConstants {
    private File mDir;
    private String mBuild;
    private String mVendor;

    @Before
    public void setUp() throws Exception {
        new OVFeatureManager(false);
        mBuild = "build." + OVFeatureManager.getBuildTypeName();
        mVendor = new LicenceInfo().getVendorName();
        mDir = Files.createTempDirectory("lic").toFile();
    }

    @After
    public void tearDown() {
        for (File f : mDir.listFiles()) {
            f.delete();
        }
        mDir.delete();
    }

    private RemoteResourceFile licence(String text) throws Exception {
        File file = new File(mDir, "license.ovlf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        return new RemoteResourceFile(file);
    }

    /** A well-formed licence for this build is read, then refused: its signature cannot be verified. */
    @Test
    public void installRefusesALicenceThatCannotBeVerified() throws Exception {
        String warnings = LicenseManager.installLicense(licence("SERVER this_host ANY\nVENDOR " + mVendor + "\n"
                + "FEATURE " + mBuild + " " + mVendor + " 1.0 permanent uncounted \\\n"
                + "  HOSTID=ANY SN=1 NOTICE=\"Test Clinic\" START=1-jan-2006 SIGN=\"0A1B 2C3D\"\n")).toString();

        assertTrue(warnings, warnings.contains("[LICOTHER]"));
        assertFalse(LicenseManager.getManager().isLicenseLoaded());
    }

    private int checkoutError(String featureLine) throws Exception {
        try {
            new LicenseFile(licence(featureLine)).checkFeature(new FeatureSpecifier(mBuild, "1.0"));
        } catch (FlexlmException e) {
            return e.getMajor();
        }
        fail("checked out: " + featureLine);
        return 0;
    }

    @Test
    public void malformedLinesUnknownHostIdsAndDatesAreRefused() throws Exception {
        assertEquals(LM_BADFEATURESYNTAX, checkoutError("FEATURE " + mBuild + " " + mVendor + " 1.0 HOSTID=ANY\n"));
        assertEquals(LM_BADHOSTIDTYPE, checkoutError("FEATURE " + mBuild + " " + mVendor + " 1.0 permanent uncounted HOSTID=MAC=0011 SIGN=0\n"));
        assertEquals(LM_LONGGONE, checkoutError("FEATURE " + mBuild + " " + mVendor + " 1.0 1-jan-2005 uncounted HOSTID=WS=0011 SIGN=0\n"));
        assertEquals(LM_BADCODE, checkoutError("FEATURE " + mBuild + " " + mVendor + " 1.0 permanent uncounted HOSTID=WS=0011 SIGN=0\n"));

        // the FEATURE dates as the licence entries read them
        ValidityDate expiry = new ValidityDate("1-jan-2005");
        assertTrue(expiry.isValid());
        assertEquals(2005, expiry.get(ValidityDate.YEAR));
        assertTrue(expiry.before(new ValidityDate()));
        assertFalse(new ValidityDate("permanent").isValid());

        // two lines for the build, one expired and one not yet started: each error gets its code
        String warnings = LicenseManager.installLicense(licence(
                "INCREMENT " + mBuild + " " + mVendor + " 1.0 1-jan-2005 uncounted HOSTID=ANY SIGN=0\n"
                + "INCREMENT " + mBuild + " " + mVendor + " 1.0 permanent uncounted HOSTID=ANY START=1-jan-2999 SIGN=0\n")).toString();
        assertTrue(warnings, warnings.contains("[LICEXPY]"));
        assertTrue(warnings, warnings.contains("[LICEARY]"));
    }
}
