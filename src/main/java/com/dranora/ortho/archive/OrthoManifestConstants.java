package com.dranora.ortho.archive;

import com.dranora.archive.ArchiveManifestConstants;

/**
 * Manifest values written by OrthoArchive. Changing SPEC_VERSION changes the specification version
 * stamped on every new archive.
 */
public interface OrthoManifestConstants extends ArchiveManifestConstants
{

    /** Archive specification title */
    String  SPEC_TITLE  = "DranoRa Archive Specification" ;
    /** Archive specification Version */
    String  SPEC_VERSION = "2.0"                            ;
    /** Archive specification Vendor */
    String  SPEC_VENDOR = "Sample Vendor Company"           ;


    /** DranoRa Implementation vendor */
    String  IMP_VENDOR  = "Sample Vendor Company"           ;
} // interface OrthoManifestConstants
