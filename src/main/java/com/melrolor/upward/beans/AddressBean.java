package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the area query: the child areas (province, city, district) of one parent code.
 */
public class AddressBean {

    private int code;
    private String message;
    private List<AddressData> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AddressData> getData() {
        return data;
    }
}
