package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

/**
 * Prosthesis for lower arm nails. Makes IMNailTemplates.
 */

public abstract class LowerArmIMNailProsthesis extends IMNailProsthesis {

    /**
     * Constructor.
     * @precondition mfgr is not null.
     * @param mfgr The real-world manufacturer company object of which this is a module.
     */
    public LowerArmIMNailProsthesis(Manufacturer mfgr, Product prod) {
        super(mfgr,prod);
    }

    /**
     * Default constructor.
     */
    public LowerArmIMNailProsthesis() {
        super();
    }

    /**
     * Name returned for this prosthesis type; it is identical for every subclass, which do not
     * override it here.
     */
    public String getProsthesisName() { return "Lower Arm Nail"; }

    /**
     * @return The appropriate Procedures to which this prosthesis can be applied.
     */
    public Procedure[] getAppropriateProcedures() {
        // Ties this prosthesis to the single lower-arm nail procedure only.
        return TemplatingActivity.NAIL_LOWER_ARM.getSingletonArray();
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
        // "Nail" is the only assembly name accepted. Any other name throws, so adding an assembly
        // to getAssemblyNames() also needs a branch here.
        if (name.equals("Nail"))
            return new IMNailTemplate(view, name, this);
        else throw new IllegalArgumentException("LowerArmIMNailProsthesis.makeNewTemplate() " +
                                                "got unknown assembly name <" + name + ">");
    }

}
