/*
 * Stand-in for the autoimageslider library (not served here): SliderViewAdapter, makes and fills
 * the pages that a SliderView shows.
 */
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per position; {@link SliderView} makes a page with {@link #onCreateViewHolder} and fills
 * it with {@link #onBindViewHolder} whenever it brings that position into view.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /** Number of pages. */
    public abstract int getCount();

    /** A new, empty page; parent is the view the page will be added to (the page is not added yet). */
    public abstract VH onCreateViewHolder(ViewGroup parent);

    /** Fills the page with the data of this position. */
    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Makes the slider count the pages again and make them all anew. */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /** Holds the view of one page. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
