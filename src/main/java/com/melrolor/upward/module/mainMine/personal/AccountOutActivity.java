/*
 * Screen for deleting the user's account: the delete button stays unclickable until the user ticks
 * the agreement line, then a phone verification screen must return successfully, and then a
 * confirm dialog must be accepted before the presenter sends the request. Control runs from
 * initView, which wires the listeners, to toggleAgree, which flips the agreed flag and the
 * button's look. onOutClicked then starts VerifyPhoneActivity for a result, onActivityResult opens
 * AccountOutDialog on RESULT_OK, and onDialogConfirmed calls
 * AccountOutPresenter.requestAccountOut. The presenter reports back through accountOutDone, which
 * clears the stored user data, shows the server message and closes both this screen and the
 * settings screen.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseDialogFragment;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.mainMine.setting.MineSettingActivity;
import com.melrolor.upward.module.verify.VerifyPhoneActivity;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.stack.ActivityStack;
import com.melrolor.upward.widget.dialog.AccountOutDialog;
import com.melrolor.upward.widget.ShapeUtils;

public class AccountOutActivity extends BaseActivity {

    @BindView(androidx.appcompat.R.id.wrap_content)
    ScrollView wrapContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.btn_out)
    TextView btnOut;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.cl_account_out)
    ConstraintLayout clAccountOut;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Holds the agreement tick. It starts false to match the unclickable button set in initView,
     * and each tap on tvAgree flips it.
     */
    private boolean agreed = false;
    /**
     * The same instance handed to the base class by createPresenter, kept here with its own type
     * so that the dialog callback can call requestAccountOut; it stays null until createPresenter
     * runs.
     */
    private AccountOutPresenter presenter;

    public static void open(Context context) {
        context.startActivity(new Intent(context, AccountOutActivity.class));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new AccountOutPresenter(this);
        return presenter;
    }

    /**
     * Success path: user info is cleared first, then the response message is shown, then this
     * screen finishes and ActivityStack is asked to finish MineSettingActivity, so neither screen
     * remains.
     */
    public void accountOutDone(BaseResponseBean bean) {
        cleanUserInfo();
        ToastUtils2.show(this, bean.getMessage());
        finish();
        ActivityStack.getInstance().finishActivity(MineSettingActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_out;
    }

    @Override
    protected void initView() {
        // Starts with the disabled look (pale color, radius 6), matching agreed == false;
        // toggleAgree switches between this color and the red one.
        btnOut.setBackground(ShapeUtils.createRoundRect(this, R.color.color_FF9999, 6));
        viewTop.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        viewTop.setTranslationZ(0);
        // Of the two content blocks in the layout, only llContent is shown on this screen.
        clAccountOut.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        wrapContent.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f6f6));
        tvTitle.setText("账号删除");

        tvAgree.setOnClickListener(this::onAgreeClicked);
        btnOut.setOnClickListener(this::onOutClicked);
        ivBack.setOnClickListener(this::onBackClicked);
        // This line must come after setOnClickListener, because setOnClickListener makes a view
        // clickable again; in the other order the button would start enabled.
        btnOut.setClickable(false);
    }

    /**
     * Reapplies all four button states from the new flag. For example, the first tap gives the
     * check icon, a red background, white text and a clickable button; a second tap restores the
     * uncheck icon, the pale background, dark text and no clicks.
     */
    private void toggleAgree() {
        agreed = !agreed;
        tvAgree.setCompoundDrawablesWithIntrinsicBounds(agreed ? R.drawable.check : R.drawable.uncheck, 0, 0, 0);
        btnOut.setBackground(ShapeUtils.createRoundRect(this, agreed ? R.color.red_fa5151 : R.color.color_FF9999, 6));
        btnOut.setTextColor(ContextCompat.getColor(this, agreed ? R.color.white : R.color.color_333333));
        btnOut.setClickable(agreed);
    }

    @SensorsDataInstrumented
    private void onAgreeClicked(View v) {
        toggleAgree();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initData() {

    }

    /**
     * Request code passed to VerifyPhoneActivity and compared in onActivityResult; both places
     * read this one field, so they stay in step.
     */
    private int verifyRequestCode = 1;

    @SensorsDataInstrumented
    private void onOutClicked(View v) {
        // Reads the stored code and phone through SpUtils, each defaulting to an empty string, and
        // starts verification for a result under verifyRequestCode.
        VerifyPhoneActivity.Companion.start(this,
                (String) SpUtils.get("code", ""),
                (String) SpUtils.get("phone", ""),
                73800,
                verifyRequestCode);
        // The click is reported to the Sensors Data auto-track helper after the handler's own
        // work.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs when the dialog's click listener fires. The request and its result go through the
     * presenter and come back to accountOutDone.
     */
    private void onDialogConfirmed(View v) {
        presenter.requestAccountOut();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from this request opens the final confirmation; a cancel or any
        // other result code leaves the screen as it is.
        if (requestCode == verifyRequestCode && resultCode == Activity.RESULT_OK) {
            showOutDialog();
        }
    }

    private void showOutDialog() {
        // 注销账号
        BaseDialogFragment mAccountOutDialog = new AccountOutDialog("");
        mAccountOutDialog.show(getSupportFragmentManager(), "accountOutDialog");
        // The listener is attached right after show(). show() commits its fragment transaction
        // asynchronously, so the listener is set before the dialog can receive a tap.
        mAccountOutDialog.setDialogClickListener(this::onDialogConfirmed);
    }
}
