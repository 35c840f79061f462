package com.dranora.env;

/**
 * Marks the classes that report problems to the user with a support code such as "[LICOTHER]";
 * the codes themselves are written where they are shown.
 */
public interface SupportCodes
{
}
