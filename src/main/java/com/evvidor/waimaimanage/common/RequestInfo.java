/*
 * Pairs a numeric request id with the IResponse callback that receives its result.
 */
package com.evvidor.waimaimanage.common;

public class RequestInfo {
	public long Id = 0;
	public IResponse response = null;

	public RequestInfo(long nId, IResponse r) {
		this.Id = nId;
		this.response = r;
	}
}
