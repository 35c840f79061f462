package com.dranora.util;

/**
 *  Constants to support generation of simple manifest files.
 */
public interface ManifestConstants {
    /** String for writing additional Manifest Headers */
    public static final String MANIFEST_VERSION_KEY = "Manifest-Version";
    /**
     * Value used for the Manifest-Version header.
     */
    public static final String MANIFEST_VERSION = "1.0";

    /**
     * Keys for the specification and implementation headers of a manifest.
     */
    public static final String SPEC_TITLE_KEY = "Specification-Title";
    public static final String SPEC_VENDOR_KEY = "Specification-Vendor";
    public static final String SPEC_VERSION_KEY = "Specification-Version";

    public static final String IMP_TITLE_KEY = "Implementation-Title";
    public static final String IMP_VENDOR_KEY = "Implementation-Vendor";
    public static final String IMP_VERSION_KEY = "Implementation-Version";
}
