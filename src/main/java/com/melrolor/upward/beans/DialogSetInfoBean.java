/*
 * Carries a dialog's labels with getters only, so its values are fixed by whichever constructor
 * built it.
 */
package com.melrolor.upward.beans;

/**
 * Texts (and optional button colours) of a confirm/cancel dialog, handed to ConfirmCancelDialog
 * as JSON.
 */
public class DialogSetInfoBean {

    private String title;
    private String confirmText;
    private String cancelText;
    private String confirmColor;
    private String cancelColor;

    /**
     * The three-argument form leaves both colours null, and getConfirmColor and getCancelColor
     * then return null.
     */
    public DialogSetInfoBean(String title, String confirmText, String cancelText) {
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /**
     * Both colours are plain strings; no format check is made here, so whatever is passed is kept
     * and returned as is.
     */
    public DialogSetInfoBean(String title, String confirmText, String cancelText, String confirmColor, String cancelColor) {
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmColor = confirmColor;
        this.cancelColor = cancelColor;
    }

    public String getTitle() {
        return title;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmColor() {
        return confirmColor;
    }

    public String getCancelColor() {
        return cancelColor;
    }
}
