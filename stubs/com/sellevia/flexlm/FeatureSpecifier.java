// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.FeatureSpecifier, written from its callers.
package com.sellevia.flexlm;

/** The name and version of a feature asked for. */
public class FeatureSpecifier {
    private final String name;
    private final String version;

    public FeatureSpecifier(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
