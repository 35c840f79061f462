/*
 * Shared constants for the licensing code: version strings that all alias one value, a lease
 * period, license-type codes, and lease and integrity status codes. Implementers also inherit the
 * library's own constants.
 */
package com.dranora.license;

import com.sellevia.flexlm.FlexlmConstants;

public interface LicenseConstants extends FlexlmConstants
{
    String LICENSE_VERSION = "1.0";

    String FEATURE_VERSION = LICENSE_VERSION;

    String MAINTENANCE_VERSION = LICENSE_VERSION;

    String CONCURRENT_VERSION = LICENSE_VERSION;

    String LANGUAGE_VERSION = LICENSE_VERSION;

    /**
     * Lease period of issued licenses.
     */
    int LEASE_PERIOD = 12;

    /**
     * License-type codes are offsets from this base, grouped by hundreds: demonstration and
     * temporary at +1 and +2, time-based kinds at +101 to +104, and permanent kinds at +201 to
     * +205.
     */
    int NO_SET = 1000;

    int DEMONSTRATION_LICENSE = NO_SET + 1;

    int TEMPORARY_LICENSE = NO_SET + 2;

    int TIMEBAISED_WORKSTATION_LICENSE = NO_SET + 101;

    int TIMEBAISED_USER_LICENSE = NO_SET + 102;

    int TIMEBAISED_CONCURRENT_LICENSE = NO_SET + 103;

    int TIMEBAISED_SITE_LICENSE = NO_SET + 104;

    int PERMANENT_LICENSE = NO_SET + 201;

    int PERMANENT_WORKSTATION_LICENSE = NO_SET + 202;

    int PERMANENT_USER_LICENSE = NO_SET + 203;

    int PERMANENT_CONCURRENT_LICENSE = NO_SET + 204;

    int PERMANENT_SITE_LICENSE = NO_SET + 205;

    int LEASE_TIMEOUT = -99999;

    int LEASE_LICENSE_ERROR = 101;

    int LEASE_WRITE_ERROR = 102;

    int LEASE_LOCK_ERROR = 103;

    int LEASE_VALID = 111;

    int LEASE_ALLOCATED = 112;

    int LEASE_STALE = 113;

    /**
     * INTEGRITY_NOTICE, INTEGRITY_HOSTID and INTEGRITY_SERIAL reuse 101 to 103, the same values as
     * the three LEASE_*_ERROR codes, so the context must tell which group a value belongs to.
     */
    int INTEGRITY_FULL = 100;

    int INTEGRITY_NOTICE = 101;

    int INTEGRITY_HOSTID = 102;

    int INTEGRITY_SERIAL = 103;
}
