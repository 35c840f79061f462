package com.dranora.ortho.manufacturer;

/**
 *  Template that can be displayed as a figure 
 *
 * 
 */

public interface TemplateFigure  {
	
}
