package com.evvidor.waimaimanage.common;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts search results into map types and formats route lengths.
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		for (LatLonPoint point : shapes) {
			lineShapes.add(convertToLatLng(point));
		}
		return lineShapes;
	}

	/**
	 * Metres as a short text: 850 gives "850米", 1250 gives "1.3公里".
	 */
	public static String getFriendlyLength(int lenMeter) {
		if (lenMeter < 1000) {
			return lenMeter + "米";
		}
		return new DecimalFormat("0.#").format(lenMeter / 1000.0) + "公里";
	}
}
