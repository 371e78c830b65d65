package com.melrolor.upward.module.album;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AddTeacherData;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;

import org.greenrobot.eventbus.EventBus;

/**
 * After an album order is created: hands it to its payment channel, then asks the server whether
 * it is paid (PayStatusPresenter: at most 3 polls). Paid: the purchase is unlocked and the adviser
 * to add (班主任, a QR code) is shown; not paid: says so, with a button to check again.
 */
public class AddTeacherActivity extends BaseActivity {
    private final Gson gson = new Gson();
    private PayStatusPresenter presenter;
    private CreateCourseOrderBean.DataBean order;
    private String shareCode;
    private TextView tvPayState;
    private TextView tvPayTip;
    private TextView tvRetry;
    private View llAdviser;
    private ImageView ivAdviserCode;
    private TextView tvAdviserTip;

    public static void open(Context context, CreateCourseOrderBean.DataBean order, String shareCode, String albumGoodsId) {
        Intent intent = new Intent(context, AddTeacherActivity.class);
        intent.putExtra("order", new Gson().toJson(order));
        intent.putExtra("shareCode", shareCode);
        intent.putExtra("albumGoodsId", albumGoodsId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_teacher;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new PayStatusPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        tvPayState = findViewById(R.id.tv_pay_state);
        tvPayTip = findViewById(R.id.tv_pay_tip);
        tvRetry = findViewById(R.id.tv_retry);
        llAdviser = findViewById(R.id.ll_adviser);
        ivAdviserCode = findViewById(R.id.iv_adviser_code);
        tvAdviserTip = findViewById(R.id.tv_adviser_tip);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvRetry.setOnClickListener(v -> checkPayStatus());
    }

    @Override
    protected void initData() {
        order = gson.fromJson(getIntent().getStringExtra("order"), CreateCourseOrderBean.DataBean.class);
        shareCode = getIntent().getStringExtra("shareCode");
        if (order == null) {
            finish();
            return;
        }
        pay(order);
        checkPayStatus();
    }

    private void checkPayStatus() {
        tvPayState.setText(R.string.pay_checking);
        tvPayTip.setText("");
        tvRetry.setVisibility(View.GONE);
        presenter.queryPayStatus(order.getPaymentPrepayId(), shareCode);
    }

    /** The order is paid: data describes the adviser to add. */
    public void paySuccess(Object data) {
        tvPayState.setText(R.string.pay_success);
        tvPayTip.setText(R.string.pay_success_tip);
        tvRetry.setVisibility(View.GONE);
        AddTeacherData adviser = gson.fromJson(gson.toJsonTree(data), AddTeacherData.class);
        if (adviser != null && !TextUtils.isEmpty(adviser.getAdviserCode())) {
            llAdviser.setVisibility(View.VISIBLE);
            Glide.with(this).load(adviser.getAdviserCode()).into(ivAdviserCode);
            tvAdviserTip.setText(R.string.pay_add_adviser);
        }
        EventBus.getDefault().post("EVENT_PAY_GOOD_SUCCESS");
    }

    /** The server does not have the order paid (or could not be asked). */
    public void payFail() {
        tvPayState.setText(R.string.pay_not_done);
        tvPayTip.setText(R.string.pay_not_done_tip);
        tvRetry.setVisibility(View.VISIBLE);
        llAdviser.setVisibility(View.GONE);
    }
}
