/*
 * Base RecyclerView adapter whose row count is the size of its list; subclasses bind their rows
 * from list.
 */
package com.bravanex.team.popdialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that keeps its own copy of the rows in {@code list}.
 */
public abstract class BaseCacheRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> list = new ArrayList<>();

    public BaseCacheRecycleAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        list.clear();
    }

    /**
     * Appends rather than replaces, so call clear first to swap the contents; null is ignored, and
     * neither method notifies the view, so the caller refreshes it afterwards.
     */
    public void addAll(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
