/*
 * Holds a RecyclerView adapter's items in two lists: data, which the view shows and which sort()
 * may reorder, and primaryData, which keeps the order the items arrived in. Subclasses opt into
 * sorting by overriding needSort() and compare(). setData replaces both lists, sorts, and then
 * refreshes the view.
 */
package com.ixvino.dealertool.core.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RecyclerBaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;
    protected List<T> primaryData;

    public RecyclerBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        data = new ArrayList<>();
        primaryData = new ArrayList<>();
    }

    protected T getData(int position) {
        return data.get(position);
    }

    /**
     * Returns a copy, so changes to the returned list don't alter what the adapter shows.
     */
    public List<T> getAllData() {
        return new ArrayList<>(data);
    }

    /**
     * Removes the first equal item from both lists. It does not notify the view, so the caller
     * must.
     */
    protected void removeItemData(T t) {
        data.remove(t);
        primaryData.remove(t);
    }

    /**
     * A null or empty list leaves both lists empty, but the view is still refreshed.
     */
    public void setData(List<T> data) {
        this.data.clear();
        primaryData.clear();
        if (data != null && !data.isEmpty()) {
            for (T item : data) {
                primaryData.add(item);
                this.data.add(item);
            }

            sort();
        }

        notifyDataSetChanged();
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected void sort() {
        if (needSort()) {
            Collections.sort(data, new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    return RecyclerBaseAdapter.this.compare(lhs, rhs);
                }
            });
        }
    }

    protected int compare(T lhs, T rhs) {
        return 0;
    }

    protected boolean needSort() {
        return false;
    }
}
