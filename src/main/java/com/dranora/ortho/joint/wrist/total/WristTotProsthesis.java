/*
 * Describes the total-wrist prosthesis: its two components, carpal (602) and radial (601), the
 * procedure it fits, help keys, its panel and the templates for each assembly. Component names
 * "WristRadial" and "WristCarpal" map to assembly names "Radial" and "Carpal", and makeTemplate
 * turns those assembly names into a WristTotRadialTemplate or WristTotCarpalTemplate. Subclasses
 * supply the spec and the report title.
 */
package com.dranora.ortho.joint.wrist.total;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

public abstract class WristTotProsthesis extends Prosthesis {
	/**
	 * Shared by every instance and passed to the superclass; 602 and 601 are the only component
	 * IDs WristTotDBRecord accepts.
	 */
	private static final ProsthesisComponent[] COMPONENTS =
	{
			new ProsthesisComponent("Carpal", "WristCarpal", 602, true),
			new ProsthesisComponent("Radial", "WristRadial", 601, true)
	};

	public WristTotProsthesis(Manufacturer manufacturer, Product product) {
		super(manufacturer, product, COMPONENTS);
	}

	public WristTotProsthesis() {
	}
public String getProsthesisName() {
	return "Total Wrist";
}
public Procedure[] getAppropriateProcedures() {
	return TemplatingActivity.TOTAL_WRIST_REPLACEMENT.getSingletonArray();
}

public boolean isPlanningAppropriate() {
	return false;
}
public boolean simpleTemplateWarningRequired() {
	return true;
}
public int getHelpContextKey(int activity) {
	// 102 and 104 both give 0; any activity outside 101 to 104 throws IllegalArgumentException.
	switch (activity) {
	 	case 101:
	 		return 5210;

	 	case 102:
	 	case 104:
	 		return 0;

	 	case 103:
	 		return 2020;

	 	default:
			throw new IllegalArgumentException("IllegalContextType: "+activity);
	}
}


/**
 * Builds the same panel as the three-argument form, with a null title.
 */
public ProsthesisPanel makeProsthesisPanel(TemplatingView templateView, boolean dbOK) {
	return new WristTotProsthesisPanel(this, templateView, dbOK, null);
}
public ProsthesisPanel makeProsthesisPanel(TemplatingView templateView, boolean dbOK, String title) {
	return new WristTotProsthesisPanel(this, templateView, dbOK, title);
}

public abstract ProsthesisSpec makeProsthesisSpec();
public abstract String getReportTitle();

public String getAssemblyNameForComponent(String componentName) {
	// Returns null for any other name; matching is exact and case-sensitive, and a null
	// componentName throws NullPointerException.
	String result=null;
	if (componentName.equals("WristRadial")) {
		result = "Radial";
	} else if (componentName.equals("WristCarpal")) {
		result = "Carpal";
	}
	return result;
}

protected ProsthesisTemplate makeTemplate(TemplatingView aXrayView, String assemblyName) {
	if (assemblyName.equals("Radial")) {
		return new WristTotRadialTemplate(aXrayView, this);
	} else if (assemblyName.equals("Carpal")) {
		return new WristTotCarpalTemplate(aXrayView, this);
	}
	throw new IllegalArgumentException("WristProsthesis.makeNewTemplate() got unknown assembly name <"+assemblyName+">");
}
}
