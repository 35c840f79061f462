/*
 * Edit-dialog contract: AdminPanelPwd access and use flag, save, cancel, restart check.
 */
package com.dranora.gui;

public interface OVDialogEditControl {
	String getAdminPanelPwd();

	boolean usesAdminPanelPwd();

	void setAdminPanelPwd(String newPassword);

	boolean save();

	boolean cancel();

	boolean checkRestart();
}
