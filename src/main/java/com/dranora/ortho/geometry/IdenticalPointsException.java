/*
 * Unchecked error for coincident points; its constructors are package-private.
 */
package com.dranora.ortho.geometry;

public class IdenticalPointsException extends RuntimeException
{
	IdenticalPointsException() {}
	IdenticalPointsException(String gripe) { super(gripe); } 
}
