/*
 * Declares a single callback, reScaleTo, whose implementers receive a percentage value.
 */
package com.dranora.ortho.orthopad;

public interface RescaleListener
{
    void reScaleTo(double percentage);
}
