// Stand-in for the Baidu map SDK (a renderer): a layer of markers. MapView.refresh() shows each item
// as a clickable view drawn with the overlay's marker; a click calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
    }

    public void addItem(List<Item> list) {
        items.addAll(list);
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    public boolean removeItem(Item item) {
        return items.remove(item);
    }

    public int size() {
        return items.size();
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    /** Called when the marker at index is tapped; true means the tap was handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** A drawable for one marker view (each view needs its own copy). */
    Drawable newMarker() {
        if (marker == null || marker.getConstantState() == null) {
            return marker;
        }
        return marker.getConstantState().newDrawable();
    }
}
