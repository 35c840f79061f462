package com.dranora.ortho.manufacturer;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.series.TemplatingView;

/**
 * Prosthesis sub-class for any femoral stems used in total hip replacement.
 */
public abstract class HipStemProsthesis extends HipJointProsthesis {

    /*
	 * Setting this shows the plug as an independent figure that can be dragged independently.
	 * It is set using setIndependentPlug().
	 */
    private transient boolean   mIndependentPlug;

    /**
     * Stem, head and plug components, all in the femoral assembly.
     */
    private static final ProsthesisComponent[]	COMPONENTS = {
        new ProsthesisComponent("Femoral", "Stem", 1, true),
        new ProsthesisComponent("Femoral", "Head", 101, false),
        new ProsthesisComponent("Femoral", "FemoralPlug", 102, false)
    };

	/** Plain constructor sets up the 3 components */
	public HipStemProsthesis(Manufacturer manufacturer, Product product) {
		// Uses the shared three-component array: stem 1, head 101, plug 102.
		// HipStemMoveablePlugTemplate relies on the plug ID being 102.
		super(manufacturer, product, COMPONENTS);
	}

	/** Constructor for situations where the subclass has a different set of components. */
	public HipStemProsthesis(Manufacturer manufacturer, Product product, ProsthesisComponent[] components) {
		super(manufacturer, product, components);
	}

	/**
	 * NoArgs constructor for Restore.
	 */
	public HipStemProsthesis() { }



	/**
	 * Implement method in base class.
	 * @see com.dranora.ortho.manufacturer.Prosthesis#makeProsthesisPanel(TemplatingView, boolean)
	 */
	public ProsthesisPanel makeProsthesisPanel(TemplatingView xrayView, boolean enableLists) {
		// A null prosthesis text is passed, so the panel title gets no extra text.
		return makeProsthesisPanel(xrayView, enableLists, null);
	}

    /**
     * Overrides superclass method to make the specialised display, passing on the supplied
     * prosthesis text.
     * @see com.dranora.ortho.manufacturer.Prosthesis#makeProsthesisPanel(TemplatingView, boolean)
     */
	public ProsthesisPanel makeProsthesisPanel(
		TemplatingView xrayView, boolean enableLists, String prosthesisText) {
        // This constructor builds the display at once, unlike the three-argument panel
        // constructor.
        return new HipStemProsthesisPanel(this, xrayView, enableLists, prosthesisText);
	}

    /**
     * Turns on / off the independent plug templating.
     */
    public void setIndependentPlug(boolean independent) {
    	// This only affects templates made afterwards by makeTemplate; a template that already
    	// exists keeps its class.
    	mIndependentPlug = independent;
    }

    /**
     * @see com.dranora.ortho.manufacturer.Prosthesis#getProsthesisName()
     */
    public String getProsthesisName() {
        return "Femoral stem";
    }


    /**
     * @see com.dranora.ortho.manufacturer.Prosthesis#getAppropriateProcedures()
     */
    public Procedure[] getAppropriateProcedures() {
        return TemplatingActivity.TOTAL_HIP_REPLACEMENT.getSingletonArray();
    }

	/**
	 * Returns the help page for the given context type.
	 * @see com.dranora.ortho.manufacturer.Prosthesis#getHelpContextKey(int)
	 */
	public int getHelpContextKey(int contextType) {
		switch (contextType) {
			// Any context type outside 101 to 104 throws rather than returning a default page.
			case 101: return 5201;
			case 102:
			case 104: return 0;
			case 103: return 2020;
			default: throw new IllegalArgumentException("IllegalContextType: " + contextType);
		}
	}

	/**
	 * If the name is one of those known to belong to an assembly, returns that assembly name.
	 * This member of a set of methods designed to map fuzzy (component name only)
	 * information to something workable.
	 */
	public String getAssemblyNameForComponent(String componentName) {
		// This also maps Sleeve and StemExtension, which are not in COMPONENTS, so subclasses with
		// those components resolve too. A null name throws NullPointerException; any other unknown
		// name returns null.
		if (componentName.equals("Stem")) return "Femoral";
		if (componentName.equals("Head")) return "Femoral";
		if (componentName.equals("Sleeve")) return "Femoral";
		if (componentName.equals("FemoralPlug")) return "Femoral";
		if (componentName.equals("StemExtension")) return "Femoral";
		return null;
	}

	/**
	 * Makes the stem template for the femoral assembly, with an independently movable plug
	 * if that has been turned on.
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView xrayView, String assemblyName) {
		// "Femoral" is the only assembly name accepted, and it matches the assembly of every entry
		// in COMPONENTS.
		if(assemblyName.equals("Femoral")) {
			// The flag chooses the subclass that lets the plug be dragged on its own.
			if (mIndependentPlug) return new HipStemMoveablePlugTemplate(xrayView, this);
			return new HipStemTemplate(xrayView, this);
		}
		// Any other assembly name throws here.
		throw new IllegalArgumentException("HipStemProsthesis.makeNewTemplate() got unknown assembly name <" + assemblyName + ">"); /* programming error */
    }
}
