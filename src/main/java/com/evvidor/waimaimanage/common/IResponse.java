/*
 * Callback for a request's outcome: OnSucceed gets the response text, and OnFailed gets no
 * details.
 */
package com.evvidor.waimaimanage.common;

public interface IResponse {
	public void OnSucceed(String strRespone);
	public void OnFailed();
}
