// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.misc.FlexlmInternalConstants; no member is read.
package com.sellevia.flexlm.misc;

public interface FlexlmInternalConstants {
}
