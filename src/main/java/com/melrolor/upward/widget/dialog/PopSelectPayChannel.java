package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Picks how to pay: WeChat Pay ("WX", the default) or Alipay ("ZFB", offered when showAliPay). Pay closes the
 * sheet and hands the channel to the listener, which creates the order. The title says what is bought: a course
 * (isCoursePay) or a top-up (isRecharge), as the caller set them before.
 */
public class PopSelectPayChannel extends BasePopupWindow {
    public static final String CHANNEL_WECHAT = "WX";
    public static final String CHANNEL_ALIPAY = "ZFB";

    /** The purchase is a course; set by the caller before the sheet is built. */
    public static boolean isCoursePay;
    /** The purchase is a top-up of the balance; set by the caller before the sheet is built. */
    public static boolean isRecharge;

    public interface OnPayListener {
        void onPay(String payChannel);
    }

    private final boolean showAliPay;
    private final boolean coursePay;
    private final boolean recharge;
    private String channel = CHANNEL_WECHAT;
    private OnPayListener payListener;

    public PopSelectPayChannel(Activity activity, boolean showAliPay) {
        super(activity);
        this.showAliPay = showAliPay;
        this.coursePay = isCoursePay;
        this.recharge = isRecharge;
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_select_pay_channel));
    }

    public void setOnPayListener(OnPayListener listener) {
        this.payListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        TextView title = findViewById(R.id.tv_title);
        if (recharge) {
            title.setText("充值");
        } else if (coursePay) {
            title.setText("购买课程");
        }
        findViewById(R.id.ll_ali_pay).setVisibility(showAliPay ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(v -> select(CHANNEL_WECHAT));
        findViewById(R.id.ll_ali_pay).setOnClickListener(v -> select(CHANNEL_ALIPAY));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_pay).setOnClickListener(v -> {
            dismiss();
            if (payListener != null) payListener.onPay(channel);
        });
        select(CHANNEL_WECHAT);
    }

    private void select(String payChannel) {
        channel = payChannel;
        ((ImageView) findViewById(R.id.iv_wechat_check)).setImageResource(
                CHANNEL_WECHAT.equals(payChannel) ? R.mipmap.ic_song_select : R.mipmap.ic_select);
        ((ImageView) findViewById(R.id.iv_ali_check)).setImageResource(
                CHANNEL_ALIPAY.equals(payChannel) ? R.mipmap.ic_song_select : R.mipmap.ic_select);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
