package com.dranora.license.lease;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;

import org.junit.Test;

public class LeaseTrackerTest {

    /** The gate before open, save, commit and print: without a licence it refuses and says why. */
    @Test(timeout = 20000)
    public void updateLeaseRefusesWithoutALicence() {
        new OVFeatureManager(false);
        DialogAnswerer answerer = new DialogAnswerer(null);
        try {
            assertFalse(LeaseTracker.updateLease());
        } finally {
            answerer.finish();
        }
        String expected = OVResourceBundle.getBundle("com.dranora.license.lease.ResBundle").getString(
                "License_Invalid_error", new Object[] {OVFeatureManager.getProductName()});
        assertEquals(1, answerer.texts.size());
        assertTrue(answerer.texts.get(0), answerer.texts.get(0).contains(expected));
    }
}
