package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the address list request: every delivery address of the user.
 */
public class AddressListBean {

    private int code;
    private String message;
    private List<AddressInfoBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AddressInfoBean> getData() {
        return data;
    }
}
