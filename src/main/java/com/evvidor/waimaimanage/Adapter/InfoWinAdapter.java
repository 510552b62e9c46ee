/*
 * Builds the custom window that AMap shows over a marker. getInfoWindow inflates the infowindow
 * layout, fills the title and snippet from the marker, and hides the snippet row when the marker
 * has none. getInfoContents returns null, so AMap uses the view from getInfoWindow whenever that
 * view is non-null.
 */
package com.evvidor.waimaimanage.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.evvidor.waimaimanage.R;

/**
 * Shows a map marker's title and snippet in a small window of its own.
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter {
    private Context mContext;

    public InfoWinAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.infowindow, null);
        ((TextView) view.findViewById(R.id.info_title)).setText(marker.getTitle());
        TextView snippet = (TextView) view.findViewById(R.id.info_snippet);
        snippet.setText(marker.getSnippet());
        // Only a null snippet hides the row; an empty string still leaves it visible.
        snippet.setVisibility(marker.getSnippet() == null ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
