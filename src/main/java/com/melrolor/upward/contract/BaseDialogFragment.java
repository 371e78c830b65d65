package com.melrolor.upward.contract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog drawn from getLayoutId(), with an optional title; setupDialog runs once the dialog exists. Its confirm
 * button, where it has one, calls the DialogClickListener.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public interface DialogClickListener {
        void onClick(View view);
    }

    protected String title;
    protected DialogClickListener dialogClickListener;

    public BaseDialogFragment() {
    }

    public BaseDialogFragment(String title) {
        this.title = title;
    }

    protected abstract int getLayoutId();

    protected void setupDialog(String title) {
        if (title != null) setTitle(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    /** The usual frame: the window's own background removed (the layout draws its own), a tap outside closes. */
    protected void initDefaultDialog() {
        if (getDialog() == null) return;
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupDialog(title);
    }
}
