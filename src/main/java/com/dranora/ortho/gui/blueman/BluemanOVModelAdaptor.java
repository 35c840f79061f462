/*
 * Implements BluemanModel by forwarding every query to Activity's static procedure lookups, and
 * the no-argument list uses ALL for type, body area and life stage.
 */
package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.activity.Activity;
import com.dranora.ortho.activity.Procedure;

import java.util.Vector;

public class BluemanOVModelAdaptor implements BluemanModel {
    
    public BluemanOVModelAdaptor() {
    }
    
    public Vector getProcedureList() {
        return Activity.getProcedureList(ProcedureType.ALL, BodyArea.ALL, LifeStage.ALL);
    }
    
    public Vector getProcedureList(ProcedureType t, BodyArea b, LifeStage s) {
        return Activity.getProcedureList(t,b,s);
    }
    
    /**
     * The procedure is looked up again by its I18N name under its own appropriate type and the
     * given area and stage, and a null result means it is not available.
     */
    public boolean hasProcedureForStage(Procedure p, BodyArea b, LifeStage s) {
        ProcedureType t = p.getAppropriateProcedureType();
        return (Activity.getProcedureFromString(p.getI18NName(), t, b, s) != null);
    }
    
    /**
     * Returns true exactly when the filtered list has at least one entry.
     */
    public boolean hasProcedure(ProcedureType t, BodyArea b, LifeStage s) {
        Vector fullProcList = Activity.getProcedureList(t, b, s);
        if (fullProcList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
