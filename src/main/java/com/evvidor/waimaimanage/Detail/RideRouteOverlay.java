/*
 * Draws a riding route on an AMap map from a RidePath, using map, point and style members
 * inherited from RouteOverlay. The constructor stores the path and converts the start and end
 * LatLonPoints to LatLng. addToMap builds a fresh PolylineOptions and fills it in route order. It
 * then adds the start and end markers and passes the polyline to the superclass.
 */
package com.evvidor.waimaimanage.Detail;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.evvidor.waimaimanage.common.AMapUtil;

import java.util.List;

/**
 * 骑行路线覆盖物
 */
public class RideRouteOverlay extends RouteOverlay {
	private PolylineOptions mPolylineOptions;
	private RidePath ridePath;

	public RideRouteOverlay(Context context, AMap mAMap, RidePath ridePath,
                            LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context);
        // mAMap, startPoint and endPoint are not declared in this class; they are RouteOverlay
        // fields assigned here.
        this.mAMap = mAMap;
        this.ridePath = ridePath;
        this.startPoint = AMapUtil.convertToLatLng(startPoint);
        this.endPoint = AMapUtil.convertToLatLng(endPoint);
	}

    /**
     * 在地图上添加路线和起终点标记
     */
    public void addToMap(int iDeliveryState, String strDistance, LatLng latLngOther) {
        // A new PolylineOptions on each call means that calling addToMap again does not carry over
        // points from an earlier call.
        initPolylineOptions();
        try {
            List<RideStep> listRideStep = ridePath.getSteps();
            // The route line is filled only when iDeliveryState is below 7. Otherwise the polyline
            // stays empty and only the start and end markers are added.
            if(iDeliveryState<7){
                // Points go in route order: the start, then each step's points in step order, then
                // the end, so the line joins the exact start and end points to the path.
                mPolylineOptions.add(startPoint);
                for (int i = 0; i < listRideStep.size(); i++) {
                    RideStep rideStep = listRideStep.get(i);

                    // get(0) throws on a step whose polyline is empty. The catch below then ends
                    // the whole method, so neither the markers nor the polyline are added.
                    LatLng intermediatePoint = AMapUtil.convertToLatLng(rideStep.getPolyline().get(0));
                    addRideStationMarkers(rideStep, intermediatePoint);
                    addRidePolyLines(rideStep);
                }
               mPolylineOptions.add(endPoint);
            }
            // Markers are added before showPolyline, so an exception while adding markers also
            // leaves the line off the map.
            addStartAndEndMarker(strDistance,iDeliveryState,latLngOther);
            showPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	/**
	 * 在地图上画出骑行路线
	 */
	private void addRidePolyLines(RideStep rideStep) {
		mPolylineOptions
				.addAll(AMapUtil.convertArrList(rideStep.getPolyline()));
	}

	private void addRideStationMarkers(RideStep rideStep, LatLng position) {
	}


    /**
     * 初始化线段属性
     */
    private void initPolylineOptions() {
        mPolylineOptions = new PolylineOptions();
        // Colour and width come from the superclass getters, so the style is fixed before any
        // points are added.
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }
}
