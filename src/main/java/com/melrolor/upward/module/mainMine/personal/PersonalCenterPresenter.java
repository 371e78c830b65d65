/*
 * Runs the personal center's network work: loading profile details, editing one profile field at a
 * time, binding through WeChat login and unbinding, and uploading an avatar. Each request method
 * posts a JSON body with a tag, and onSuccess dispatches on that tag to the activity. Avatar
 * upload takes two steps: requestImageToken fetches upload credentials, then onSuccess passes them
 * to OssUploadManager along with the uuid and image path carried inside the tag itself. onError
 * reacts only to failed profile edits.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melrolor.upward.beans.AliOssBean;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.UserInfoBean;
import com.melrolor.upward.beans.UserInfoDetailBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.managers.OssUploadManager;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;

import org.json.JSONObject;

public class PersonalCenterPresenter extends BasePresenter {

    private PersonalCenterActivity activity;

    public PersonalCenterPresenter(PersonalCenterActivity activity) {
        super(activity);
        this.activity = activity;
    }


    /**
     * No body is sent; the uuid and file name travel in the tag as a JSON string, for example
     * {"tag":"getImageToken","uuid":"u1","image_path":"a.jpg"}, which onSuccess parses back so
     * that each reply carries its own upload details.
     */
    public void requestImageToken(String uuid, String imageFileName) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", "getImageToken");
            jsonObject.put("uuid", uuid);
            jsonObject.put("image_path",imageFileName);

            request(ApiUrls.IMAGE_TOKEN, null,
                    AliOssBean.class, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestUserInfoDetail() {

        try {
            JSONObject jsonObject = new JSONObject();

            request(ApiUrls.USER_INFO_DETAIL, jsonObject, UserInfoDetailBean.class, "getUserInfoDetail");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends both the WeChat union id and the current user id from UserUtils; the reply comes back
     * under loginWxUnbind.
     */
    public void unbindWeChat(String wxUnionId) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wxUnionId",wxUnionId);
            jsonObject.put("userId",UserUtils.getUserId());

            request(ApiUrls.LOGIN_WX_UNBIND, jsonObject, BaseResponseBean.class, "loginWxUnbind");



        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改用户资料
     *
     * @param selectItemName 需要编辑的字段名
     * @param value          修改请求中的具体值
     */
    public void modifyUserInfo(String selectItemName, String value) {

        try {

            JSONObject jsonObject = new JSONObject();
            // The field name is used as the JSON key, so modifyUserInfo("a", "b") sends {"a":"b"};
            // each call changes exactly one field.
            jsonObject.put(selectItemName, value);
            request(ApiUrls.USER_INFO_MODIFY, jsonObject, BaseResponseBean.class, "userInfoModify");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求微信登录
     */
    public void requestWxLogin(String openCode) {

        //////发送网络请求
        try {

            JSONObject jsonObject = new JSONObject();

            // Sends the WeChat auth code with the fixed option toBindAndLogin and the current user
            // id; the reply is parsed as UserInfoBean.
            jsonObject.put("code", openCode);
            jsonObject.put("option", "toBindAndLogin");
            jsonObject.put("userId", UserUtils.getUserId());

            request(ApiUrls.WX_LOGIN, jsonObject, UserInfoBean.class, "wxLogin");

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void onError(String tag, String msgJson) {

        // Only profile edits react to errors: the activity is first told the edit failed, then the
        // raw error text is toasted; errors under every other tag are ignored.
        if (TextUtils.equals(tag, "userInfoModify")) {

            activity.userInfoModifyFail();
            ToastUtils2.show(activity,msgJson);
        }
    }


    @Override
    protected void onSuccess(String tag, Object object) {
        switch (tag) {
            case "loginWxUnbind":
                BaseResponseBean responseBean = (BaseResponseBean) object;
                if (responseBean.getCode() == 0) {
                    activity.setLoginWxUnbind();
                } else {
                    ToastUtils2.show(activity,responseBean.getMessage());
                }

                break;


            case "wxLogin":

                UserInfoBean userInfo = (UserInfoBean) object;

                // The login reply is passed on without checking its code, so the activity receives
                // failed replies too.
                activity.setWxLogin(userInfo);


                break;

            case "userInfoModify":

                BaseResponseBean baseResponseBean = (BaseResponseBean) object;
                if (baseResponseBean.getCode() == 0) {

                    activity.userInfoModifySuccess(baseResponseBean);

                } else {
                    activity.userInfoModifyFail();
                    try {
                        // Round-trips the refusal's data through Gson into a JSONObject to read
                        // blockReason and result; if data is null, Gson yields "null", the
                        // JSONObject constructor throws, and the catch toasts the plain message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(baseResponseBean.getData()));
                        String blockReason = jsonObject.optString("blockReason");
                        String result = jsonObject.optString("result");

                        // A result of "unknow" means the edit is pending review, which is shown as
                        // a fixed toast instead of a reason.
                        if("unknow".equals(result))
                        {
                            ToastUtils2.show(activity, "审核中");
                        }else
                        {
                            // A refusal without a block reason shows the server's message.
                            ToastUtils2.show(activity, TextUtils.isEmpty(blockReason) ? baseResponseBean.getMessage() : blockReason);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils2.show(activity, baseResponseBean.getMessage());
                    }

                }

                break;

            case "getUserInfoDetail":
                UserInfoDetailBean bean = (UserInfoDetailBean) object;
                if (bean.getCode() == 0 && bean.getData() != null) {
                    activity.getUserInfoDetail(bean);
                } else {
                    ToastUtils2.show(activity,bean.getMessage());
                }

                break;

            // Only code 0 shows the success toast; any other code shows nothing.
            case "UPLOAD_ANSWERS":
                BaseResponseBean baseResponseBean1 = (BaseResponseBean) object;
                if (baseResponseBean1.getCode() == 0){
                    activity.showToast("修改成功");
                }
                break;
        }

        // Checked after the switch because the token tag is a JSON string that matches no case;
        // contains finds the getImageToken marker inside it.
        if (tag.contains("getImageToken")) {


            try {
                AliOssBean aliOssBean = (AliOssBean) object;

                if (aliOssBean.getCode() == 0 && aliOssBean.getData() != null) {

                    try {

                        //向oss服务器发送上传图片的请求
                        activity.showLoadingDialog();

                        // Parses the tag back into JSON to recover the uuid and image path that
                        // requestImageToken stored there; optString returns an empty string if a
                        // key is missing.
                        JSONObject jsonObject = new JSONObject(tag);
                        String uuid = jsonObject.optString("uuid");
                        String imagePath = jsonObject.optString("image_path");

                        // The loading dialog opened just above is closed here only on failure; on
                        // success, the activity's uploadImageSuccess receives the uploaded image
                        // path.
                        OssUploadManager.Companion.uploadImage(uuid, imagePath, aliOssBean.getData(),
                                new OssUploadManager.UploadCallback() {
                                    @Override
                                    public void onUploadSuccess(@NonNull String uploadUuid,
                                                                        @NonNull String imagePath) {
                                        if (activity != null) {
                                            activity.uploadImageSuccess(imagePath);
                                        }
                                    }

                                    @Override
                                    public void onUploadFail(@NonNull String uploadUuid,
                                                                        @NonNull String imagePath) {
                                        if (activity != null) {
                                            activity.dismissLoadingDialog();
                                            activity.showToast("上传图片失败");
                                        }
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-zero code or missing credentials toasts the server's message, and no
                    // upload starts.
                    ToastUtils2.show(activity,aliOssBean.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
