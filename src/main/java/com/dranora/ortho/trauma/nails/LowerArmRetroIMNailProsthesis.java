package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

/**
 * Prosthesis for retrograde lower arm nails. Makes RetroIMNailTemplates.
 */

public abstract class LowerArmRetroIMNailProsthesis extends IMNailProsthesis {

    /**
     * Constructor.
     * @precondition mfgr is not null.
     * @param mfgr The real-world manufacturer company object of which this is a module.
     */
    public LowerArmRetroIMNailProsthesis(Manufacturer mfgr, Product prod) {
        super(mfgr,prod);
    }

    /**
     * Default constructor.
     */
    public LowerArmRetroIMNailProsthesis() {
        super();
    }

    /**
     * @return The specific name assigned by the manufacturer to this prosthesis type.
     */
    public String getProsthesisName() { return "Retrograde Lower Arm Nail"; }

    /**
     * @return The appropriate Procedures to which this prosthesis can be applied.
     */
    public Procedure[] getAppropriateProcedures() {
        // Restricts this prosthesis to the single retrograde lower-arm procedure, separate from
        // the antegrade lower-arm nail procedure.
        return TemplatingActivity.RETRO_NAIL_LOWER_ARM.getSingletonArray();
    }

    /**
     * Make a new <code>ProsthesisTemplate</code> for the specified assembly using a
     * basic <code>RetroIMNailTemplate</code>. May be overridden by subclass implementations to
     * create other versions for special-case rendering.
     * @param view  The <code>TemplatingView</code> in which this <code>Template</code> is drawn.
     * @param name  The name of this <code>Assembly</code>.
     * @precondition view is not null.
     * @precondition name is one of the valid assembly names returned from getAssemblyNames().
     * @return A <code>ProsthesisTemplate</code> view of the TraumaAssembly <tt>name</tt>.
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView view, String name) {
        // Only "Nail" is accepted, and it uses RetroIMNailTemplate, so the figure starts rotated
        // by 90 degrees rather than in the default IMNailTemplate placement.
        if (name.equals("Nail"))
            return new RetroIMNailTemplate(view, name, this);
        else
            throw new IllegalArgumentException("LowerArmRetroIMNailProsthesis.makeNewTemplate() " +
                                               "got unknown assembly name <" + name + ">");
    }

}
