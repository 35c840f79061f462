package com.dranora.ortho.feature;

import com.dranora.feature.FeatureKeys;

/**
 * Feature keys of the DranoRa feature manager and feature sets.
 */
public interface OVFeatureKeys extends FeatureKeys {
}
