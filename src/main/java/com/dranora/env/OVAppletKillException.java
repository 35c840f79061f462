package com.dranora.env;

/**
 * Thrown by DranoRa.kill() when running as an applet, so that the applet thread unwinds to
 * DranoRa.init() instead of exiting the browser's JVM. Unchecked: kill() is called without handlers.
 */
public class OVAppletKillException extends RuntimeException {
}
