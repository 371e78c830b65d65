package com.melrolor.upward.contract;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melrolor.upward.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every screen's base: shows getLayoutId(), binds its views (the screen's _ViewBinding), creates its presenter, runs
 * the set-up hooks and registers the screen on EventBus when it has subscriber methods and did not register itself.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private BasePresenter2 presenter;
    private Unbinder unbinder;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract BasePresenter2 createPresenter();

    /** Before the views are filled: window and theme set-up. */
    protected void onSetup() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        onSetup();
        initView();
        initViews();
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriberMethods) {
                // a screen with no @Subscribe method hears no events
            }
        }
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showToast(String message) {
        ToastUtils2.show(this, message);
    }

    public BasePresenter2 getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
        if (presenter != null) presenter.onDestroy();
        unbinder.unbind();
        super.onDestroy();
    }
}
