/*
 * Static helpers that read fields from org.json objects, convert between strings and GBK-encoded
 * bytes, and compare doubles within a 0.0001 tolerance. The array-size helper is built on
 * GetJsonArray, and dbSame is built on dbCmp.
 */
package com.evvidor.waimaimanage.common;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComFunc {

	public static JSONArray GetJsonArray(JSONObject jo, String strName) {
		JSONArray ja = null;
		try {
			// A missing key or a non-array value throws JSONException, and the catch returns an
			// empty array, so callers can iterate without a null check.
			ja = jo.getJSONArray(strName);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
		return ja;
	}

	public static int GetJaraySize(JSONObject jo, String strName) {
		JSONArray ja = GetJsonArray(jo, strName);
		if (ja == null) {
			return -1;
		}
		return ja.length();
	}

	public static int GetJsonInt(JSONObject jo, String strName) {
		int nValue = -1;
		try {
			// A missing key or a non-numeric value returns -1, the same value as a stored -1.
			nValue = jo.getInt(strName);
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		return nValue;
	}

	public static byte[] strToByteArray(byte[] arrBuf, String str) {
		try {
			return str.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * @param arrBuf
	 *            byte数组
	 * @param beginIndex
	 *            起始位置
	 * @param nLenth
	 *            长度
	 * @return string
	 */
	public static String byteArrayToStr(byte[] arrBuf, int beginIndex,
			int nLenth) {
		// The range is clamped to the buffer. For a 10-byte buffer with begin 8 and length 5, only
		// bytes 8 and 9 are decoded. A start past the end or a non-positive length gives an empty
		// string.
		int nBufSize = arrBuf.length;
		if (beginIndex >= nBufSize) {
			return "";
		}
		if ((beginIndex + nLenth) > nBufSize) {
			nLenth = nBufSize - beginIndex;
		}
		if (nLenth <= 0) {
			return "";
		}

		String strTemp = "";

		try {
			strTemp = new String(arrBuf, beginIndex, nLenth, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return strTemp;
	}

	public static boolean dbSame(double f64Mode1, double f64Mode2) {
		return dbCmp(f64Mode1, f64Mode2) == 0;
	}

	public static int dbCmp(double f64Mode1, double f64Mode2) {
		// Differences within 0.0001 count as equal: 1.00005 against 1.0 gives 0, and 1.0002
		// against 1.0 gives 1.
		double diff = f64Mode1 - f64Mode2;
		if (diff > 0.0001) {
			return 1;
		} else if (diff < -0.0001) {
			return -1;
		}

		return 0;
	}
}
