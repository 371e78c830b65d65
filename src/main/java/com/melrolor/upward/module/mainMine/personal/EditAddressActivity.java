package com.melrolor.upward.module.mainMine.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AddressData;
import com.melrolor.upward.beans.AddressInfoBean;
import com.melrolor.upward.beans.DialogSetInfoBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.ISwitch;
import com.melrolor.upward.widget.dialog.ConfirmCancelDialog;
import com.melrolor.upward.widget.dialog.SelectAddressDialog;
import com.melrolor.upward.widget.keyboard.KeyboardHeightListener;
import com.melrolor.upward.widget.keyboard.KeyboardHeightPopup;

import kotlin.Unit;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加、编辑收货地址
 */
public class EditAddressActivity extends BaseActivity implements KeyboardHeightListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_btn)
    TextView tvRightBtn;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_address_name)
    EditText etAddressName;
    @BindView(R.id.et_address_phone)
    EditText etAddressPhone;
    @BindView(R.id.tv_address_info)
    TextView tvAddressInfo;
    @BindView(R.id.et_address_content)
    EditText etAddressContent;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.sw_address)
    ISwitch swAddress;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    private EditAddressPresenter addressPresenter;
    /**
     * "add" or "edit", read from the bundle's "key_edit". Any other value leaves the title unset,
     * and save sends nothing.
     */
    private String mode = "";
    /**
     * An empty bean for adding. It is replaced by the serialized bean in edit mode and by each
     * region pick.
     */
    private AddressInfoBean address = new AddressInfoBean();
    private KeyboardHeightPopup keyboardHelper;
    private SelectAddressDialog selectAddressDialog;
    private ConfirmCancelDialog confirmDialog;

    /**
     * The bundle must carry "key_edit". initData reads it and switches on it without a null check.
     */
    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        addressPresenter = new EditAddressPresenter(this);
        return addressPresenter;
    }

    public void addressAddSuccess() {
        ToastUtils2.show(this, "添加成功");
        // Posted as a plain string, so subscribers must match this exact text.
        EventBus.getDefault().post("EVENT_REFRESH_ADDRESS_LIST");
        finish();
    }

    public void addressDeleteSuccess() {
        ToastUtils2.show(this, "删除成功");
        EventBus.getDefault().post("EVENT_REFRESH_ADDRESS_LIST");
        finish();
    }

    /**
     * The list is applied while the region dialog is open (added: its window may not be attached yet when a quick
     * answer comes); otherwise it is dropped.
     */
    public void addressGetSuccess(List<AddressData> list) {
        if (this.selectAddressDialog != null && selectAddressDialog.isAdded()) {
            this.selectAddressDialog.setAddressList(list);
        }
    }

    public void addressModifySuccess() {
        ToastUtils2.show(this, "修改成功");
        EventBus.getDefault().post("EVENT_REFRESH_ADDRESS_LIST");
        finish();
    }

    public void hideInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etAddressContent.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        keyboardHelper = new KeyboardHeightPopup(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.show();
            }
        }, 100);
    }

    @Override
    protected void initData() {
        // A missing bundle or key throws here, because switch on a null String throws.
        mode = getIntent().getBundleExtra("bundle").getString("key_edit");
        switch (mode) {
            case "add":
                tvTitle.setText("新增地址");
                break;
            case "edit":
                address = (AddressInfoBean) getIntent().getBundleExtra("bundle").getSerializable("bean");
                tvTitle.setText("编辑地址");
                tvRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setText("删除");
                tvRightBtn.setTextColor(Color.parseColor("#666666"));

                etAddressName.setText(address.getContactName());
                etAddressPhone.setText(address.getContactNo());
                tvAddressInfo.setText(regionLabel(address));
                etAddressContent.setText(address.getAddressDetail());

                // Only "1" turns the switch on. Null or any other value leaves it off.
                if ("1".equals(address.getDefaultMark())) swAddress.setIsOpen(true);
                else swAddress.setIsOpen(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.release();
    }

    @Override
    public void onKeyboardHeightChanged(int soft, int previous) {
        // The done button is shown only while the keyboard is up.
        if (soft > 0) {
            tvComplete.setVisibility(View.VISIBLE);
        } else {
            tvComplete.setVisibility(View.GONE);
        }

        // Skipped before layout, when the height is 0. Example: screen 2000, keyboard 700, button
        // 50 gives y = 1250.
        int viewHeight = tvComplete.getHeight();
        if (viewHeight > 0)
            tvComplete.setY(ScreenUtils.getScreenHeight(this) - soft - viewHeight);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyboardHelper.setActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardHelper.setActivity(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_right_btn, R.id.tv_address_info, R.id.tv_save, R.id.tv_complete})
    public void onViewClicked(View view) {
        // Any exception in these handlers is printed and reported to Bugly instead of crashing the
        // screen.
        try {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_right_btn: // 删除
                    hideInputMethod();
                    DialogSetInfoBean dialogSetInfoBean = new DialogSetInfoBean("确认删除该地址？",
                            "确认", "取消", Color.parseColor("#E65C53") + "", Color.parseColor("#000000") + "");
                    // If a delete dialog is already attached, no second one is stacked. The
                    // keyboard was still hidden above.
                    if (confirmDialog != null && confirmDialog.isAdded()) return;
                    confirmDialog = new ConfirmCancelDialog(new Gson().toJson(dialogSetInfoBean));
                    confirmDialog.setDialogClickListener(this::onDeleteConfirmed);
                    confirmDialog.show(getSupportFragmentManager(), "mConfirmCancelDialogDelete");
                    break;
                case R.id.tv_address_info: // 所在地区
                    hideInputMethod();
                    // Any earlier region dialog is removed before a new one is created, so only
                    // one is attached.
                    if (selectAddressDialog != null && selectAddressDialog.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(selectAddressDialog).commit();
                    }
                    selectAddressDialog = new SelectAddressDialog(this);
                    selectAddressDialog.setAddressInfo(address)
                            .setOnSelectListener(new EditAddressCallback(this));
                    selectAddressDialog.show(getSupportFragmentManager(), "SelectAddressDialog");
                    break;
                case R.id.tv_save: // 保存
                    // Returns early when ClickUtils reports a fast click, so one tap cannot save
                    // twice.
                    if (ClickUtils.isFastClick(1000)) return;
                    hideInputMethod();
                    String name = etAddressName.getText().toString().trim();
                    // The name is checked after trimming and must be 2 to 15 characters.
                    if (name.length() < 2 || name.length() > 15) {
                        ToastUtils2.show(this, "收货人长度需要在2-15个字符之间");
                        return;
                    }

                    String phone = etAddressPhone.getText().toString().trim();
                    // Only the length is checked: exactly 11 characters after trimming.
                    if (phone.length() != 11) {
                        ToastUtils2.show(this, "请输入中国大陆地区的手机号");
                        return;
                    }

                    // A blank province (none picked yet) blocks saving.
                    if (TextUtils.isEmpty(address.getProvinceName()) || address.getProvinceName().trim().equals("")) {
                        ToastUtils2.show(this, "所在中国大陆地区不能为空");
                        return;
                    }

                    String addressDetail = etAddressContent.getText().toString().trim();
                    if (addressDetail.trim().equals("")) {
                        ToastUtils2.show(this, "详细地址不能为空");
                        return;
                    }
                    // The detail must be 5 to 100 characters after trimming. The empty case above
                    // gets its own message.
                    if (addressDetail.length() < 5 || addressDetail.length() > 100) {
                        ToastUtils2.show(this, "详细地址长度需要在5-100个字符之间");
                        return;
                    }

                    // Parts are joined with " / ", and empty city or region is skipped. Example:
                    // province A, empty city, region C gives "A / C". The on-screen label uses
                    // spaces instead.
                    String addressAreaString = address.getProvinceName();
                    if (!TextUtils.isEmpty(address.getCityName())) {
                        addressAreaString += " / " + address.getCityName();
                    }
                    if (!TextUtils.isEmpty(address.getRegionName())) {
                        addressAreaString += " / " + address.getRegionName();
                    }
                    // Form values are written into the same bean that is sent. In edit mode, that
                    // is the bean from the intent or the last region pick.
                    address.setContactName(etAddressName.getText().toString().trim());
                    address.setContactNo(etAddressPhone.getText().toString().trim());
                    address.setAddressArea(addressAreaString);
                    address.setAddressDetail(etAddressContent.getText().toString().trim());
                    address.setDefaultMark(swAddress.getIsOpen() ? "1" : "0");

                    // 保存地址
                    switch (mode) {
                        // An unknown mode sends nothing, and the screen stays open.
                        case "add":
                            addressPresenter.addAddress(address);
                            break;
                        case "edit":
                            addressPresenter.modifyAddress(address);
                            break;
                    }
                    break;
                case R.id.tv_complete:
                    hideInputMethod();
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Opens the keyboard for the detail field after 500 ms. Flag 0 asks for no extra show mode.
     */
    public void showSoft() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) etAddressContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(etAddressContent, 0);
                }
            }
        }, 500);
    }

    private void onDeleteConfirmed(View v) {
        addressPresenter.deleteAddress(address.getId());
    }

    /**
     * Always returns null.
     */
    public Unit onAddressPicked(AddressInfoBean data) {
        this.setAddressInfo(data);
        return null;
    }

    /**
     * Replaces the whole bean, not just the region. Save later writes the form values back into
     * it.
     */
    private Unit setAddressInfo(AddressInfoBean address) {
        this.address = address;
        this.tvAddressInfo.setText(regionLabel(address));
        return null;
    }

    /**
     * Province, city and region separated by spaces; a part not picked yet is left out.
     */
    private static String regionLabel(AddressInfoBean address) {
        StringBuilder label = new StringBuilder();
        for (String part : new String[]{address.getProvinceName(), address.getCityName(), address.getRegionName()}) {
            if (TextUtils.isEmpty(part)) continue;
            if (label.length() > 0) label.append(' ');
            label.append(part);
        }
        return label.toString();
    }
}
