/*
 * Loads one page of praise-type message notifications and marks messages as read, on behalf of
 * MessagePraiseActivity. Each request sends a JSON body together with a tag string. The matching
 * result comes back to onSuccess or onError under that tag, and the tag decides which activity
 * callback runs, so the tags in the request methods must match the switch cases exactly.
 */
package com.melrolor.upward.module.mainMine.message;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.MessageListBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;

import org.json.JSONObject;

public class MessagePraisePresenter extends BasePresenter {

	private MessagePraiseActivity messagePraiseActivity;

	public MessagePraisePresenter(MessagePraiseActivity messagePraiseActivity) {
		super(messagePraiseActivity);
		this.messagePraiseActivity = messagePraiseActivity;
	}

	@Override
	protected void onError(String tag, String errorMsg) {
		if ("getMessageList".equals(tag)) {
			messagePraiseActivity.setMessageListFail();
		}
	}

	@Override
	protected void onSuccess(String tag, Object bean) {
		switch (tag) {
			case "getMessageList":
				MessageListBean messageListBean = (MessageListBean) bean;
				// A non-zero code or missing data counts as a failed load, so the list stops
				// its refresh or load-more either way.
				if (messageListBean.getCode() == 0 && messageListBean.getData() != null) {
					messagePraiseActivity.setMessageList(messageListBean.getData().getList());
				} else {
					messagePraiseActivity.setMessageListFail();
				}
				break;
			case "markMessageRead":
				BaseResponseBean markMessageBean = (BaseResponseBean) bean;
				// The activity is told only on code 0, and any other code is ignored.
				if (markMessageBean.getCode() == 0) {
					messagePraiseActivity.markMessageRead();
				}
				break;
		}
	}

	/**
	 * 请求消息
	 */
	public void requestMessageList(String list, int limit, String type) {
		// Any exception from building the JSON or sending the request is printed and swallowed, so
		// this method never reports a failure to the activity.
		try {
			JSONObject jsonObject = new JSONObject();
			// The first parameter, named list, is sent under the key lastId.
			jsonObject.put("lastId", list);
			jsonObject.put("limit", limit);
			jsonObject.put("type", type);
			request(ApiUrls.MESSAGE_LIST, jsonObject, MessageListBean.class, "getMessageList");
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
