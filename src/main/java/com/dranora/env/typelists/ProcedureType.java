/*
 * Defines the procedure categories ALL, ELECTIVE, TRAUMA and NOT_SET. String lookup and archive
 * restore both work over the ALL_TYPES array.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class ProcedureType extends Typelist
{

	private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

	public static final ProcedureType ALL = new ProcedureType("All", "All_proceduretype_Tooltip", "All_proceduretype_abbreviation");
	public static final ProcedureType NOT_SET = new ProcedureType("Not_Set", "", "");
	public static final ProcedureType ELECTIVE = new ProcedureType("Elective", "Elective_Tooltip", "Elective_abbreviation");
	public static final ProcedureType TRAUMA = new ProcedureType("Trauma", "Trauma_Tooltip", "Trauma_abbreviation");

    /**
     * Unlike the orientation and laterality lists, this array includes ALL and NOT_SET, so lookup
     * finds both. A new constant must be added here to be found at all.
     */
    private static final ProcedureType [] ALL_TYPES =
        { ALL, ELECTIVE, TRAUMA, NOT_SET };


	private ProcedureType(String key, String tooltipKey, String abbreviationKey)
	{
		super(key, tooltipKey, abbreviationKey);
	}


	/**
	 * Sets no keys itself, so its content comes only from Typelist's no-arg constructor.
	 */
	public ProcedureType()
	{
	}



	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
        save.writeComplexObject(this, -200100);
    }



    public static ProcedureType restoreProcedureType(ObjectRestoreStream restore)
    {
        // Builds a new Vector from the array on each call, because restoreTypeList takes a Vector.
        Vector types = new Vector(Arrays.asList(ALL_TYPES));
        return (ProcedureType)Typelist.restoreTypeList(restore, types, ProcedureType.NOT_SET);
    }

	public static ProcedureType getProcedureType(String type) {
		ProcedureType procedureType = NOT_SET;
		// The loop never breaks, so the last match wins. A null or unknown string leaves NOT_SET.
		for (Iterator iT = Arrays.asList(ALL_TYPES).iterator(); iT.hasNext();) {
			ProcedureType curr = (ProcedureType) iT.next();
			if (curr.toString().equals(type) || curr.getKey().equals(type)) {
				procedureType = curr;
			}
		}
		return procedureType;
}

}
