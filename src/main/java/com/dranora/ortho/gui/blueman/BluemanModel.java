/*
 * Declares what the blueman views ask of their procedure data: the full or filtered procedure
 * list, and yes/no checks by procedure or by type, body area and life stage.
 */
package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.activity.Procedure;

import java.util.Vector;

public interface BluemanModel {
    Vector getProcedureList();
    boolean hasProcedureForStage(Procedure p, BodyArea b, LifeStage s);
    Vector getProcedureList(ProcedureType t, BodyArea b, LifeStage s);
    boolean hasProcedure(ProcedureType t, BodyArea b, LifeStage s);
}
