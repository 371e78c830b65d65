/*
 * Sends the address editor's create, update and delete requests and its region lookup, then routes
 * each reply back to the activity by request tag. Each public method builds a JSON body and calls
 * request with an endpoint, a response class and a tag. onSuccess switches on that tag, casts the
 * reply, and either calls the matching activity callback or toasts the server's message. onError
 * does nothing, so a failed call leaves the screen unchanged.
 */
package com.melrolor.upward.module.mainMine.personal;

import com.melrolor.upward.beans.AddressBean;
import com.melrolor.upward.beans.AddressInfoBean;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.ToastUtils2;

import org.json.JSONObject;

public class EditAddressPresenter extends BasePresenter {
    private EditAddressActivity activity;

    public EditAddressPresenter(EditAddressActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Copies every field of the bean except its id into the body, and always sends areaCode as 86
     * instead of reading it from the bean.
     */
    public void addAddress(AddressInfoBean editAddressBean){

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contactName", editAddressBean.getContactName());
            jsonObject.put("areaCode", "86");
            jsonObject.put("contactNo", editAddressBean.getContactNo());
            jsonObject.put("addressArea", editAddressBean.getAddressArea());
            jsonObject.put("addressDetail", editAddressBean.getAddressDetail());
            jsonObject.put("defaultMark", editAddressBean.getDefaultMark());
            jsonObject.put("provinceCode", editAddressBean.getProvinceCode());
            jsonObject.put("provinceName", editAddressBean.getProvinceName());
            jsonObject.put("cityCode", editAddressBean.getCityCode());
            jsonObject.put("cityName", editAddressBean.getCityName());
            jsonObject.put("regionCode", editAddressBean.getRegionCode());
            jsonObject.put("regionName", editAddressBean.getRegionName());

            // The tag addressAdd must match its case in onSuccess, or the reply is dropped.
            request(ApiUrls.ADDRESS_ADD, jsonObject,
                    BaseResponseBean.class, "addressAdd");

        } catch (Exception e) {
            // If a put throws, the exception is only logged and the request is never sent, so the
            // activity gets no callback at all.
            e.printStackTrace();
        }

    }

    /**
     * The address id travels in the request body.
     */
    public void deleteAddress(String addressId){

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressId", addressId);

            request(ApiUrls.ADDRESS_DELETE, jsonObject,
                    BaseResponseBean.class,"addressDelete");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same body as addAddress plus the bean's id, which names the record to change;
     * keep the two field lists in step when adding a field.
     */
    public void modifyAddress(AddressInfoBean editAddressBean){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", editAddressBean.getId());
            jsonObject.put("contactName", editAddressBean.getContactName());
            jsonObject.put("areaCode", "86");
            jsonObject.put("contactNo", editAddressBean.getContactNo());
            jsonObject.put("addressArea", editAddressBean.getAddressArea());
            jsonObject.put("addressDetail", editAddressBean.getAddressDetail());
            jsonObject.put("defaultMark", editAddressBean.getDefaultMark());
            jsonObject.put("provinceCode", editAddressBean.getProvinceCode());
            jsonObject.put("provinceName", editAddressBean.getProvinceName());
            jsonObject.put("cityCode", editAddressBean.getCityCode());
            jsonObject.put("cityName", editAddressBean.getCityName());
            jsonObject.put("regionCode", editAddressBean.getRegionCode());
            jsonObject.put("regionName", editAddressBean.getRegionName());

            request(ApiUrls.ADDRESS_MODIFY, jsonObject,
                    BaseResponseBean.class, "addressModify");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void queryAddressByParentCode(String option) {

        // Sends the option value under the key parentCode; the reply is parsed as AddressBean and
        // arrives under the tag getAddress.
        request(ApiUrls.ADDRESS_QUERY, JsonUtils.create("parentCode", option),
                    AddressBean.class, "getAddress");

    }

    /**
     * Empty, so a failure under any tag produces no toast and no callback.
     */
    @Override
    protected void onError(String tag, String msgJson) {

    }

    @Override
    protected void onSuccess(String tag, Object object) {
        switch (tag) {
            case "getAddress":
                AddressBean addressBean = (AddressBean) object;
                // A non-zero code from the lookup is dropped silently, unlike the three write
                // replies below.
                if (addressBean.getCode() == 0) {
                    activity.addressGetSuccess(addressBean.getData());
                }
                break;
            case "addressAdd":

                // Add, delete and modify follow one pattern: code 0 calls the activity's success
                // method with no arguments, and any other code toasts the server's message.
                BaseResponseBean addRes = (BaseResponseBean) object;
                if (addRes.getCode() == 0) {
                    activity.addressAddSuccess();
                } else {
                    ToastUtils2.show(activity,addRes.getMessage());
                }
                break;
            case "addressDelete":
                BaseResponseBean res = (BaseResponseBean) object;

                if (res.getCode() == 0) {

                    activity.addressDeleteSuccess();
                }else {
                    ToastUtils2.show(activity,res.getMessage());
                }
                break;

            case "addressModify":
                BaseResponseBean modifyRes = (BaseResponseBean) object;
                if (modifyRes.getCode() == 0) {
                    activity.addressModifySuccess();
                } else {
                    ToastUtils2.show(activity,modifyRes.getMessage());
                }
                break;

        }


    }
}
