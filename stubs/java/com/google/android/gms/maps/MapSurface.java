// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Google
// Play services app on the device and has no served release that fits the support-library
// fragments this app uses. A plain, local map: markers, camera and listeners are kept in memory.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The view of a SupportMapFragment: a plain background with the map's markers, placed by the Web
 * Mercator projection around the camera's target (tilt and bearing are not drawn). A tap reports
 * a map click at the touched point, a long press a long click.
 */
final class MapSurface extends View {
    private final GoogleMap map;
    private final GestureDetector gestures;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        markerPaint.setColor(Color.RED);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Only taps and long presses are handled. Dragging and pinching leave the camera where it
        // is, unlike the library's map, which pans and zooms on them.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a marker is also reported as a map click, whereas the library sends it
                // to the marker click listener.
                MapSurface.this.map.click(toLatLng(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                MapSurface.this.map.longClick(toLatLng(e.getX(), e.getY()));
            }
        });
        map.setView(this);
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double worldX(LatLng point, double size) {
        return (point.longitude + 180) / 360 * size;
    }

    private static double worldY(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    LatLng toLatLng(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        double wx = worldX(camera.target, size) + x - getWidth() / 2.0;
        double wy = worldY(camera.target, size) + y - getHeight() / 2.0;
        double longitude = wx / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize();
        double centerX = worldX(camera.target, size);
        double centerY = worldY(camera.target, size);
        int markerSize = (int) (32 * density);
        for (Marker marker : map.getMarkers()) {
            float x = (float) (getWidth() / 2.0 + worldX(marker.getPosition(), size) - centerX);
            float y = (float) (getHeight() / 2.0 + worldY(marker.getPosition(), size) - centerY);
            Drawable icon = null;
            if (marker.getIcon() != null) {
                try {
                    icon = ContextCompat.getDrawable(getContext(), marker.getIcon().getResourceId());
                } catch (Exception ignore) {
                }
            }
            if (icon != null) {
                icon.setBounds((int) x - markerSize / 2, (int) y - markerSize, (int) x + markerSize / 2, (int) y);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(x, y - markerSize / 2f, markerSize / 4f, markerPaint);
            }
            // Titles are always drawn above the marker, unlike the library, which shows a title
            // only in the info window opened by a marker tap.
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x, y - markerSize - 4 * density, textPaint);
            }
        }
    }
}
