package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaProsthesis;

/**
 * A screw set prosthesis with a single "Screws" assembly holding "Screw" components.
 */
public abstract class ScrewProsthesis extends TraumaProsthesis {

	private static final ProsthesisComponent[] DEFAULT_COMPONENTS = {
			new ProsthesisComponent("Screws",
					"Screw",
					1001,
					true)};

	public ScrewProsthesis(Manufacturer manufacturer, Product product) {
		super(manufacturer, product, DEFAULT_COMPONENTS);
	}

	public ScrewProsthesis() {
		super();
	}

	protected void setupProperties() {
		mProperties = new ScrewProsthesisProperties(this);
		mProperties.addObserver(this);
	}

	/**
	 * Properties are set only if setupProperties created them. The integer array entry is replaced
	 * straight away by the unspecified order. The type entry is removed because the set as a whole
	 * has no screw type.
	 */
	protected void initialiseProperties() {
		if (mProperties != null) {
			this.getProperties().setEntry(ScrewProperties.ENTRY_KEY_INSERTION,
					new Integer[]{new Integer(10)}, false);
			// default the insertion order to unspecified
			this.getProperties().setEntry(ScrewProperties.ENTRY_KEY_INSERTION,
					ScrewProperties.UNSPECIFIED_ORDER, false);
			// remove the type entry
			this.getProperties().removeEntry(ScrewProperties.ENTRY_KEY_TYPE);
			// The parent is initialised after the screw entries are adjusted.
			super.initialiseProperties();
		}
	}

	public ProsthesisPanel makeProsthesisPanel(TemplatingView view,
			boolean enableLists) {
		return this.makeProsthesisPanel(view, enableLists, null);
	}

	public ProsthesisPanel makeProsthesisPanel(TemplatingView view,
			boolean enableLists, String childStyle) {
		return new ScrewProsthesisPanel(this, view, enableLists, childStyle);
	}

	public String getProsthesisName() {
		return "Screw Set";
	}

	/**
	 * All screws are initially place in anterior position
	 *
	 * @return Orientation[]
	 */
	protected Orientation[] getValidOrientations() {
		return Orientation.ANTERIOR.getSingletonArray();
	}

	/**
	 * All screws are initially place in anterior position
	 *
	 * @param procedureLaterality ProcedureLaterality of series
	 * @return Orientation
	 */
	public Orientation getInitialOrientationToPatient(ProcedureLaterality
			procedureLaterality) {
		return Orientation.ANTERIOR;
	}

	/**
	 * Return the procedures (from enum set) to which this prosthesis applies
	 *
	 * @return Procedure[]
	 */
	public Procedure[] getAppropriateProcedures() {
		return TemplatingActivity.SINGLE_SCREW.getSingletonArray();
	}

	/**
	 * Return the name of the assembly which contains the specified component.
	 *
	 * @param component Name of the component to find assembly for
	 * @return Name of assembly that contains the specified component
	 */
	public String getAssemblyNameForComponent(String component) {
		// Only "Screw" belongs to an assembly. Any other name gives null, and a null component
		// throws.
		if (component.equals("Screw")) {
			return "Screws";
		} else {
			return null;
		}
	}

	/**
	 * @return The help context key associated with this contextType and prosthesis
	 */
	public int getHelpContextKey(int contextType) {
		// Context types 101 to 104 map to help keys, with 0 meaning no key. Any other value
		// throws.
		switch (contextType) {
			case 101:
				return 5215;
			case 102:
			case 104:
				return 0;
			case 103:
				return 2020;
			default:
				throw new IllegalArgumentException("IllegalContextType: " +
						contextType);
		}
	}

	protected ProsthesisTemplate makeTemplate(TemplatingView mViewer,
			String assemblyName) {
		// Only the "Screws" assembly can be templated. Any other name throws, and a null name
		// throws as well.
		if (assemblyName.equals("Screws")) {
			return new ScrewTemplate(mViewer, assemblyName, this);
		} else {
			throw new IllegalArgumentException(
					"Got unknown assembly name <" +
							assemblyName + ">"
			);
		}
	}

	/**
	 * Get the default screw length
	 *
	 * @return default screw length
	 */
	protected double getDefaultScrewLength() {
		return 5.0;
	}

	/**
	 * Get the initial angle of the assembly
	 *
	 * @return angle of screw
	 */
	protected double getDefaultScrewAngle() {
		return 0.0;
	}

	/**
	 * Get the default freedom to move from initial angle
	 *
	 * @return angular freedom
	 */
	protected double getDefaultScrewAngularFreedom() {
		return 0.0;
	}
}
