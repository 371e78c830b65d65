package com.melrolor.upward.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One section of a vlayout page (DelegateAdapter): a row layout, its LayoutHelper, the rows' data
 * (one item with setItem or a list with setData), the holder class (a VLayoutBaseHolder subclass
 * with a (View) constructor), tags the holders can read and a listener for clicks inside rows.
 * The setters chain. viewType must differ between sections that use different layouts. The
 * screen's onPause, onResume, setUserVisibleHint and notifyChanged are passed on to the section's
 * live holders.
 */
public class VBaseAdapter<T> extends DelegateAdapter.Adapter<VLayoutBaseHolder<T>> {
    private final Context context;
    private final int viewType;
    private int layoutId;
    private LayoutHelper layoutHelper;
    private List<T> data = new ArrayList<>();
    private Class<? extends VLayoutBaseHolder> holderClass = VLayoutBaseHolder.class;
    private final SparseArray<Object> tags = new SparseArray<>();
    private VLayoutBaseHolder.OnItemChildClickListener itemChildClickListener;
    private final Set<VLayoutBaseHolder<T>> holders = Collections.newSetFromMap(new WeakHashMap<>());

    public VBaseAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public VBaseAdapter<T> setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public VBaseAdapter<T> setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
        return this;
    }

    /** A section of exactly one row showing item. */
    public VBaseAdapter<T> setItem(T item) {
        data = new ArrayList<>();
        data.add(item);
        notifyDataSetChanged();
        return this;
    }

    /** One row per element of list (the list is copied). */
    public VBaseAdapter<T> setData(List<T> list) {
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
        return this;
    }

    public List<T> getData() {
        return data;
    }

    public VBaseAdapter<T> setTag(int key, Object value) {
        tags.put(key, value);
        return this;
    }

    public VBaseAdapter<T> setHolder(Class<? extends VLayoutBaseHolder> holderClass) {
        this.holderClass = holderClass;
        return this;
    }

    public VBaseAdapter<T> setOnItemChildClickListener(VLayoutBaseHolder.OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
        for (VLayoutBaseHolder<T> holder : holders) {
            holder.setItemChildClickListener(listener);
        }
        return this;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VLayoutBaseHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        VLayoutBaseHolder<T> holder;
        try {
            Constructor<? extends VLayoutBaseHolder> constructor = holderClass.getConstructor(View.class);
            holder = constructor.newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("holder " + holderClass.getName() + " needs a public (View) constructor", e);
        }
        holder.setTags(tags);
        holder.setItemChildClickListener(itemChildClickListener);
        holder.init();
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VLayoutBaseHolder<T> holder, int position) {
        holder.setLast(position == data.size() - 1);
        holder.setData(position, data.get(position));
    }

    public void onPause() {
        for (VLayoutBaseHolder<T> holder : new ArrayList<>(holders)) {
            holder.onPause();
        }
    }

    public void onResume() {
        for (VLayoutBaseHolder<T> holder : new ArrayList<>(holders)) {
            holder.onResume();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        for (VLayoutBaseHolder<T> holder : new ArrayList<>(holders)) {
            holder.setUserVisibleHint(isVisibleToUser);
        }
    }

    /** Tells the live holders what changed, then binds the rows again. */
    public void notifyChanged(String action) {
        for (VLayoutBaseHolder<T> holder : new ArrayList<>(holders)) {
            holder.notifyChanged(action);
        }
        notifyDataSetChanged();
    }
}
