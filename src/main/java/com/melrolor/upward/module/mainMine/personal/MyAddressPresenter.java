/*
 * Loads the user's full address list and hands it to the address-list screen, toasting the
 * server's message when the load fails.
 */
package com.melrolor.upward.module.mainMine.personal;

import com.melrolor.upward.beans.AddressListBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.ToastUtils2;

public class MyAddressPresenter extends BasePresenter {
    private MyAddressActivity activity;
    public MyAddressPresenter(MyAddressActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void requestAddressList(){
        try {
            // The literal "all" is appended to the list path and no body is sent; any exception
            // thrown here is only logged.
            request(ApiUrls.ADDRESS_LIST+"all", null, AddressListBean.class, "getAddressList");

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(String tag, String msgJson) {

    }

    @Override
    protected void onSuccess(String tag, Object object) {
        switch (tag) {
            case "getAddressList":

                AddressListBean addressListBean = (AddressListBean) object;
                // A reply with code 0 but null data still counts as a failure and toasts the
                // message, so the activity never receives a null list.
                if (addressListBean.getCode() == 0 && addressListBean.getData() != null) {

                    activity.getAddressListSuccess(addressListBean.getData());

                } else {
                    ToastUtils2.show(activity,addressListBean.getMessage());
                }


                break;

        }
    }
}
