/*
 * Fetches the message overview for MessageActivity and marks messages as read, passing each
 * response to the activity according to its request tag. Errors are ignored. An overview response
 * with a non-zero code or null data leaves the activity unchanged.
 */
package com.melrolor.upward.module.mainMine.message;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.MessageOverviewBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.UserUtils;

import org.json.JSONObject;

public class MessagePresenter extends BasePresenter {

	private MessageActivity messageActivity;

	public MessagePresenter(MessageActivity messageActivity) {
		super(messageActivity);
		this.messageActivity = messageActivity;
	}

	@Override
	protected void onError(String tag, String errorMsg) {
	}

	@Override
	protected void onSuccess(String tag, Object bean) {
		switch (tag) {
			case "getMessageOverview":
				MessageOverviewBean messageOverviewBean = (MessageOverviewBean) bean;
				if (messageOverviewBean.getCode() == 0 && messageOverviewBean.getData() != null) {
					messageActivity.setMessageOverview(messageOverviewBean.getData());
				}
				break;
			case "markMessageRead":
				BaseResponseBean markMessageBean = (BaseResponseBean) bean;
				if (markMessageBean.getCode() == 0) {
					messageActivity.markMessageRead();
				}
				break;
		}
	}
	/**
	 * 请求消息概览
	 */
	public void requestMessageOverview() {
		// Without a login, no request is sent and neither callback runs.
		if (!UserUtils.isLogin()){
			return;
		}

		try {
			// The overview call sends no body, only the URL and the tag.
			request(ApiUrls.MESSAGE_OVERVIEW, null, MessageOverviewBean.class, "getMessageOverview");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求已读消息
	 */
	public void requestMarkMessageRead(String lastId, String type) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("lastId", lastId);
			jsonObject.put("type", type);
			request(ApiUrls.MARK_MESSAGE_READ, jsonObject, BaseResponseBean.class, "markMessageRead");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
