package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;

import java.util.Vector;

/**
 * Blueman Static Test Model
 */

public class ConcreteBluemanModel implements BluemanModel {

    /**
     * This fixed list is returned for every query, whatever type, area or stage is asked for.
     */
    Vector procedureList = new Vector();

    public ConcreteBluemanModel() {
        // Make a List of Procedures:
        procedureList.add (TemplatingActivity.TOTAL_HIP_REPLACEMENT);
        procedureList.add (TemplatingActivity.TOTAL_KNEE_REPLACEMENT);
    }

    // Get a List of Available Procedures:
    public Vector getProcedureList () {
        // The live vector is returned, so callers that modify it change the model.
        return procedureList;
    };

    // Check whether the given Procedure is available for the given BodyArea and LifeStage (always false here):
    public boolean hasProcedureForStage (Procedure proc, BodyArea ba, LifeStage st){ return false;};


    // Get a List of Procedures for the given ProcedureType, BodyArea, LifeStage:
    public Vector getProcedureList (ProcedureType pt, BodyArea ba, LifeStage ls) { return procedureList; };

    // Check to see if a given ProcedureType, BodyArea, LifeStage combination occurs:
    public boolean hasProcedure (ProcedureType pt, BodyArea ba, LifeStage ls) { return true; }
};
