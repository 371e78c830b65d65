package com.melrolor.upward.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the vlayout sections built with VBaseAdapter. The adapter creates a subclass
 * through its (View) constructor, calls init() once, then setData(position, item) on each bind;
 * mLast tells whether the row is the section's last. Child views are looked up once with get(id)
 * and kept. Clicks a holder wants its screen to handle go to itemChildClickListener, which is never
 * null. Tags set on the adapter are read with getTag(key). The screen's lifecycle reaches the
 * holder through onPause, onResume, setUserVisibleHint and notifyChanged.
 */
public class VLayoutBaseHolder<T> extends RecyclerView.ViewHolder {

    /** Receives a click inside a row: the view, the row position and the row's data. */
    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position, Object data);
    }

    private static final OnItemChildClickListener NO_LISTENER = (view, position, data) -> {
    };

    protected Context mContext;
    protected View mView;
    protected int mPosition;
    protected T mData;
    protected boolean mLast;
    protected OnItemChildClickListener itemChildClickListener = NO_LISTENER;
    private final SparseArray<View> views = new SparseArray<>();
    private SparseArray<Object> tags = new SparseArray<>();

    public VLayoutBaseHolder(@NonNull View itemView) {
        super(itemView);
        mView = itemView;
        mContext = itemView.getContext();
    }

    /** Runs once after the holder is created, before the first setData. */
    public void init() {
    }

    public void setData(int position, T data) {
        mPosition = position;
        mData = data;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        View view = get(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setVisible(int id, boolean visible) {
        View view = get(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = get(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** A value the adapter was given with setTag(key, value), or null. */
    public Object getTag(int key) {
        return tags.get(key);
    }

    void setTags(SparseArray<Object> tags) {
        this.tags = tags;
    }

    void setLast(boolean last) {
        mLast = last;
    }

    void setItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener == null ? NO_LISTENER : listener;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    /** The screen changed something this section shows (e.g. "create", "delete" or a new name). */
    public void notifyChanged(String action) {
    }
}
