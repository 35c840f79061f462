/*
 * Unchecked error for parallel lines; its constructors are package-private.
 */
package com.dranora.ortho.geometry;

public class ParallelLinesException extends RuntimeException
{
	ParallelLinesException() {}
	ParallelLinesException(String gripe) { super(gripe); } 
}
