// Stand-in for the Maps SDK's MapView (play-services-maps), whose map needs Google Play services'
// renderer and so never becomes ready under Robolectric. This view draws nothing; once onCreate has
// been forwarded to it, getMapAsync hands its stand-in GoogleMap to the callback on the main thread,
// as the SDK does. A finger's tap on it (press and release without a drag) is a map click at the
// tapped point, as on the SDK's view.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean deliveryPosted;
    private boolean loaded;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) throw new NullPointerException("callback must not be null.");
        pending.add(callback);
        if (created) postDelivery();
    }

    private void postDelivery() {
        if (deliveryPosted) return;
        deliveryPosted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            deliveryPosted = false;
            if (!created) return;
            if (map == null) map = new GoogleMap(getContext(), this);
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
            if (!loaded) {
                loaded = true;
                map.onLoaded();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && map != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                // Drags, pinches and flings never move the camera in this stub, unlike the SDK's
                // view, where they scroll, zoom and rotate the map; only a tap within touch slop
                // reaches the map, as a click.
                map.performMapClick(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
            }
        }
        return true;
    }

    /**
     * This stub ignores savedInstanceState, and onSaveInstanceState below writes nothing, whereas
     * the SDK's view saves its map state there and restores it here.
     */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (!pending.isEmpty()) postDelivery();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        created = false;
        pending.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
