package com.dranora.ortho.trauma.nails;

import static org.junit.Assert.*;

import org.junit.Test;

public class IMNailTemplateDBTest {

    /** The head, kink and bend fields that the library fills for the nail belong to the nail. */
    @Test
    public void nailMeasureFieldsBelongToTheNail() {
        IMNailTemplateDB db = new IMNailTemplateDB();
        for (int fieldID : new int[] {10003, 10006, 10007, 10200, 10203, 10206}) {
            assertEquals(fieldID + "", 1000, db.getComponentType(fieldID));
            assertEquals(fieldID + "", "Nail", db.getComponentName(fieldID));
        }
    }
}
