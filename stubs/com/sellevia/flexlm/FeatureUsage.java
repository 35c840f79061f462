// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.FeatureUsage: data a licence server returns.
// The licence server stand-in always refuses, so none is ever made.
package com.sellevia.flexlm;

public final class FeatureUsage {
    private FeatureUsage() {
    }
}
