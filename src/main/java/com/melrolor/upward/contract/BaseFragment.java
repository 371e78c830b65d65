package com.melrolor.upward.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrolor.upward.R;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every page's base: shows getLayoutId(), binds its views, runs the set-up hooks, registers the page on EventBus when
 * it has subscriber methods, and checks the network before a pull to refresh or load more.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    /** Loads the page's data again, e.g. when its tab is shown once more: by default loadData. */
    public void refreshData() {
        loadData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        // registered before loadData: a page's cached copy is replayed there at once (e.g. the home page offline)
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriberMethods) {
                // a page with no @Subscribe method hears no events
            }
        }
        loadData();
    }

    /** False when offline: the refresh or load more ends at once and the user is told. */
    protected boolean isLoadAllowed(RefreshLayout refreshLayout, boolean refresh) {
        if (NetworkUtils2.isConnected()) return true;
        if (refresh) refreshLayout.finishRefresh(false);
        else refreshLayout.finishLoadMore(false);
        ToastUtils2.show(mContext, getString(R.string.network_not_wrong));
        return false;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
