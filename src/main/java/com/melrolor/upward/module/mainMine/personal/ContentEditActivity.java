/*
 * Full-screen single-field editor that hands the edited text back to the screen that opened it.
 * initData reads the starting text and a type extra that selects nickname mode (15 characters) or
 * introduction mode (40 characters); it then sets the title, length filter and counter and opens
 * the soft keyboard, and a TextWatcher keeps the counter current. A KeyboardHeightPopup created
 * with this activity as its listener drives onKeyboardHeightChanged, which moves the counter to
 * sit just above the keyboard. The popup is attached in onResume, detached in onPause and released
 * in onDestroy. The confirm button returns the trimmed text under editContent with result code 1.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.widget.keyboard.KeyboardHeightListener;
import com.melrolor.upward.widget.keyboard.KeyboardHeightPopup;

/**
 * 内容编辑
 */
public class ContentEditActivity extends BaseActivity implements KeyboardHeightListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_btn)
    TextView tvRightBtn;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_count)
    TextView tvContentCount;

    /**
     * Keyboard height helper, created in initData with this activity as its listener; it is
     * separate from createPresenter, which returns null.
     */
    private KeyboardHeightPopup presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    @Override
    protected void initView() {
        // The right-hand title button acts as the save button handled in onViewClicked.
        tvRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Intent extra key that carries the edit type; INT_NICK_NAME is also the default when the
     * extra is absent.
     */
    public static final String STRING_CONTENT_KEY = "key_content";
    public static final int INT_NICK_NAME = 0;
    public static final int INT_INTRODUCTION = 1;

    @Override
    protected void initData() {
        presenter = new KeyboardHeightPopup(this);
        // The popup is shown 100 ms later, not while initData is still running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.show();
            }
        }, 100);

        String content = getIntent().getStringExtra("content");
        etContent.setText(content);
        // Moves the cursor to the end of the starting text. The guard also keeps content.length()
        // from running on null.
        if (!TextUtils.isEmpty(content)) {
            etContent.setSelection(content.length());
        }
        int type = getIntent().getIntExtra(STRING_CONTENT_KEY, INT_NICK_NAME);
        switch (type) {
            case INT_NICK_NAME:
                tvTitle.setText("修改昵称");
                // The filter caps typing at 15 characters. The counter is filled here only when
                // there is starting text; otherwise it keeps its layout text until the first edit.
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                if (!TextUtils.isEmpty(content)) {
                    tvContentCount.setText(content.length() + "/15");
                }
                break;
            case INT_INTRODUCTION:
                tvTitle.setText("修改简介");
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                if (!TextUtils.isEmpty(content)) {
                    tvContentCount.setText(content.length() + "/40");
                }
                break;
            default:
                break;
        }
        showInput(etContent);

        // The counter uses the same type as the switch above. For example, typing one character
        // into a 3-character nickname shows "4/15"; an unknown type leaves the counter alone.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (type) {
                    case INT_NICK_NAME:
                        tvContentCount.setText(s.length() + "/15");
                        break;
                    case INT_INTRODUCTION:
                        tvContentCount.setText(s.length() + "/40");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onKeyboardHeightChanged(int soft, int previous) {
        int viewHeight = tvContentCount.getHeight();
        if (viewHeight > 0)
            tvContentCount.setY(ScreenUtils.getScreenHeight(this) - soft
                    - viewHeight);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the helper holds this activity only while it is in the
        // foreground.
        presenter.setActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setActivity(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right_btn:
                Intent intent = new Intent();
                intent.putExtra("editContent", etContent.getText().toString().trim());
                // The result code is 1, not RESULT_OK (-1), so the caller must check for 1 before
                // reading editContent. Leaving through iv_back sets no result.
                setResult(1, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void showInput(EditText et) {
        et.requestFocus();   //给editTextd获取焦点
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        inputManager.showSoftInput(et, 1);
    }
}
