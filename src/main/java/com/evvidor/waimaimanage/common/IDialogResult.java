/*
 * Callback that receives a dialog's outcome, with bOk reporting whether it ended with OK.
 */
package com.evvidor.waimaimanage.common;

public interface IDialogResult {
	public void OnDialogResult(boolean bOk);
}
