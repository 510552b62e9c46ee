/*
 * Draws a route on an AMap map and frames the camera around it. mAMap, startPoint and endPoint are
 * not set in this class and must be assigned before any add, since the add methods use them
 * directly. addPolyLine and addStartAndEndMarker record each drawn object and its points.
 * zoomToSpan fits the camera to every recorded point. removeFromMap takes all drawn objects off
 * the map and forgets the points.
 */
package com.evvidor.waimaimanage.Detail;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物的基类：在给定的地图上画路线、起终点标记和另一标记点，并把镜头移到路线范围
 */
public class RouteOverlay {
	protected AMap mAMap;
	protected LatLng startPoint;
	protected LatLng endPoint;
	protected Context mContext;
	/**
	 * Kept so that removeFromMap can take these off the map later.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private List<Polyline> polylines = new ArrayList<Polyline>();
	/**
	 * Every point added through addPolyLine and addMarker; it is read only to build the camera
	 * bounds in zoomToSpan.
	 */
	private List<LatLng> spanPoints = new ArrayList<LatLng>();

	public RouteOverlay(Context context) {
		mContext = context;
	}

	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}

	protected float getRouteWidth() {
		return 18f;
	}

	/**
	 * A null options is ignored. Otherwise its points join the span before the line is drawn and
	 * kept.
	 */
	protected void addPolyLine(PolylineOptions options) {
		if (options == null) {
			return;
		}
		spanPoints.addAll(options.getPoints());
		polylines.add(mAMap.addPolyline(options));
	}

	/**
	 * The end marker carries the route length as its snippet and shows it. The extra point is the
	 * shop while the order is out (state 4) and the customer on the way back (5 and 6).
	 */
	protected void addStartAndEndMarker(String strDistance, int iDeliveryState, LatLng latLngOther) {
		addMarker(startPoint, "起点", null);
		Marker endMarker = addMarker(endPoint, "终点", "距离：" + strDistance);
		if (latLngOther != null) {
			// Any state other than 4 labels the point as the customer; for example, state 5 gives
			// "客人".
			addMarker(latLngOther, iDeliveryState == 4 ? "门店" : "客人", null);
		}
		if (endMarker != null) {
			endMarker.showInfoWindow();
		}
	}

	private Marker addMarker(LatLng position, String title, String snippet) {
		spanPoints.add(position);
		Marker marker = mAMap.addMarker(new MarkerOptions().position(position).title(title).snippet(snippet));
		markers.add(marker);
		return marker;
	}

	/**
	 * Null entries are skipped. Clearing all three lists afterwards makes a second call do nothing
	 * and makes a later zoomToSpan return without moving the camera.
	 */
	public void removeFromMap() {
		for (Marker marker : markers) {
			if (marker != null) marker.remove();
		}
		for (Polyline line : polylines) {
			if (line != null) line.remove();
		}
		markers.clear();
		polylines.clear();
		spanPoints.clear();
	}

	public void zoomToSpan() {
		// With nothing drawn, the camera is left as it is.
		if (spanPoints.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLng point : spanPoints) {
			builder.include(point);
		}
		// The 50 is the padding in pixels around the bounds; with a single recorded point the
		// bounds are that point alone.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}
}
