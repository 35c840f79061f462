// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.ServerInfo: data a licence server returns.
// The licence server stand-in always refuses, so none is ever made.
package com.sellevia.flexlm;

public final class ServerInfo {
    private ServerInfo() {
    }
}
