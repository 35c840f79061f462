/*
 * Callback that receives each accepted field value with its field id; NON_FIELDUPDATER discards
 * them.
 */
package com.dranora.gui.fields.keycheck;

public interface FieldUpdater
{

	void updateField(int fieldType, String newVal);

	public static final FieldUpdater NON_FIELDUPDATER =
		new FieldUpdater() {
			public void updateField(int id, String newVal) {} };

}
