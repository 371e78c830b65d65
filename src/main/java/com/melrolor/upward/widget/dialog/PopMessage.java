/*
 * Wraps a CommonPopupWindow that shows a message with confirm and cancel buttons. Each constructor
 * inflates the layout and lets ButterKnife bind it through PopMessage_ViewBinding, which fills
 * tvMessage and routes both buttons to onViewClicked; it then builds the popup and sets the text.
 * Both buttons dismiss, and confirm also runs confirmListener, which only the constructor taking a
 * listener sets.
 */
package com.melrolor.upward.widget.dialog;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.widget.CommonPopupWindow;

public class PopMessage {
    private CommonPopupWindow popup;
    private View.OnClickListener confirmListener;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    @SuppressLint("InflateParams")
    public PopMessage(final BaseActivity activity, String message) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_tips, null);
        // bind must come before setText because the binding assigns tvMessage; the layout must
        // contain tv_message, confirm and cancel, or binding throws.
        ButterKnife.bind(this, view);
        // Outside-touchable and focusable, without dimming the background.
        popup = new CommonPopupWindow.PopupBuilder(activity).setView(view).setWidthAndHeight(activity, 375, -1).setOutsideTouchable(true).setFocusable(true).setDimBackground(false).create();
        tvMessage.setText(message);
    }

    public CommonPopupWindow getPopup() {
        return popup;
    }

    public void showAtAnchor(final View view) {
        popup.showAt(view, Gravity.TOP | Gravity.START, 0, 0);
    }

    @OnClick({R.id.confirm, R.id.cancel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.confirm || view.getId() == R.id.cancel) {
            // Dismisses before calling the listener, so the listener runs with the popup already
            // closed; without a listener, confirm acts like cancel.
            popup.dismissPopup();
            if (view.getId() == R.id.confirm) {
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    public PopMessage(final BaseActivity activity, String message, View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_tips, null);
        ButterKnife.bind(this, view);
        popup = new CommonPopupWindow.PopupBuilder(activity).setView(view).setWidthAndHeight(activity, 375, -1).setOutsideTouchable(true).setFocusable(true).setDimBackground(false).create();
        tvMessage.setText(message);
    }

    @SuppressLint("InflateParams")
    public PopMessage(final BaseActivity activity, String message, boolean notclick) {
        // notclick picks the fullscreen variant of the layout, which needs the same three ids
        // because the binding requires them.
        View view = LayoutInflater.from(activity).inflate(notclick ? R.layout.popup_tips_fullscreen : R.layout.popup_tips, null);
        ButterKnife.bind(this, view);
        popup = new CommonPopupWindow.PopupBuilder(activity).setView(view).setWidthAndHeight(activity, 375, -1).setOutsideTouchable(true).setFocusable(true).setDimBackground(false).create();
        tvMessage.setText(message);
    }
}
