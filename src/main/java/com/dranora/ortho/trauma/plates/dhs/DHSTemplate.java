package com.dranora.ortho.trauma.plates.dhs;

import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.dcs.DCSTemplate;

/**
 * DHSTemplate is the DCSTemplate used for DHS prostheses.
 */
public class DHSTemplate
						extends DCSTemplate {

/**
 * Adds nothing to DCSTemplate; the figure placement and DHS screw choice come from there.
 */
public DHSTemplate(
				TemplatingView 		sView,
				String				assemblyVariation,
				Prosthesis			prosthesis) 
{
	super(sView, assemblyVariation, prosthesis);
}//DHSTemplate/3

/**
 * For persistence support
 */
public DHSTemplate()
{
	super();
}//DHSTemplate/0

}//DHSTemplate
