package com.dranora.util;

/**
 * An empty abstract class.
 */
public abstract class BlankClass{
    // No implementation.
}
