package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

/**
 * Prosthesis for lower leg (tibial) nails. Makes IMNailTemplates.
 */

public abstract class LowerLegIMNailProsthesis extends IMNailProsthesis {

    /**
     * Constructor.
     * @precondition mfgr is not null.
     * @param mfgr The real-world manufacturer company object of which this is a module.
     */
    public LowerLegIMNailProsthesis(Manufacturer mfgr, Product prod) {
        super(mfgr,prod);
    }

    /**
     * Default constructor.
     */
    public LowerLegIMNailProsthesis() {
        super();
    }

    /**
     * @return The specific name assigned by the manufacturer to this prosthesis type.
     */
    public String getProsthesisName() { return "Lower Leg Nail"; }

    /**
     * @return The appropriate Procedures to which this prosthesis can be applied.
     */
    public Procedure[] getAppropriateProcedures() {
        // Ties this prosthesis to the single lower-leg nail procedure only.
        return TemplatingActivity.NAIL_LOWER_LEG.getSingletonArray();
    }

    /**
     * Make a new <code>ProsthesisTemplate</code> for the specified assembly using a
     * basic <code>IMNailTemplate</code>. May be overridden by subclass implementations to
     * create other versions for special-case rendering.
     * @param view  The <code>TemplatingView</code> in which this <code>Template</code> is drawn.
     * @param name  The name of this <code>Assembly</code>.
     * @precondition view is not null.
     * @precondition name is one of the valid assembly names returned from getAssemblyNames().
     * @return A <code>ProsthesisTemplate</code> view of the TraumaAssembly <tt>name</tt>.
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView view, String name) {
        // Only "Nail" is accepted, and the plain IMNailTemplate is used. The exception message
        // names TibIMNailProsthesis, not this class, so search for that text when tracing this
        // error.
        if (name.equals("Nail"))
            return new IMNailTemplate(view, name, this);
        else throw new IllegalArgumentException("TibIMNailProsthesis.makeNewTemplate() " +
                                                "got unknown assembly name <" + name + ">");
    }

}
