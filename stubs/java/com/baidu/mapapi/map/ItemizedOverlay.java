package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK 2.x ItemizedOverlay: a layer of items, each drawn with its own
 * marker or the default one, centred above its point. A tap on a marker calls onTap with the
 * item's index (see MapView).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final MapView mapView;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean removeItem(Item item) {
        return items.remove(item);
    }

    public void removeAll() {
        items.clear();
    }

    /** The item's marker or point changed: it is drawn anew. */
    public boolean updateItem(Item item) {
        mapView.invalidate();
        return items.contains(item);
    }

    /** Latitude range of the items, in microdegrees. */
    public int getLatSpanE6() {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Item item : items) {
            min = Math.min(min, item.getPoint().getLatitudeE6());
            max = Math.max(max, item.getPoint().getLatitudeE6());
        }
        return items.isEmpty() ? 0 : max - min;
    }

    /** Longitude range of the items, in microdegrees. */
    public int getLonSpanE6() {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Item item : items) {
            min = Math.min(min, item.getPoint().getLongitudeE6());
            max = Math.max(max, item.getPoint().getLongitudeE6());
        }
        return items.isEmpty() ? 0 : max - min;
    }

    /** Called when the marker of the item at index is tapped; true when the tap is taken. */
    protected boolean onTap(int index) {
        return false;
    }

    /** Where the item's marker stands on the view, or null when it has none. */
    Rect markerBounds(int index) {
        Drawable marker = marker(index);
        if (marker == null) {
            return null;
        }
        Point p = mapView.toPixels(items.get(index).getPoint());
        int w = Math.max(marker.getIntrinsicWidth(), 0);
        int h = Math.max(marker.getIntrinsicHeight(), 0);
        return new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
    }

    Drawable marker(int index) {
        Item item = items.get(index);
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }
}
