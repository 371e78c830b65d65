/*
 * Fetches one word's detail from the server and hands it to the word-detail screen. loadWordDetail
 * sends the word's record id under the key wordRecordId to the word-detail endpoint, tagging the
 * request "getWordDetail". onSuccess matches that tag and passes the parsed WordDetailBean on to
 * showWordDetail only when its code is 0 and its data is non-null.
 */
package com.melrolor.upward.module.mainMine.wordBook.wordDetail;

import com.melrolor.upward.beans.Leson.WordDetailBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

import org.json.JSONObject;

class WordDetailPresenter extends BasePresenter {
  private WordDetailActivity activity;

  WordDetailPresenter(WordDetailActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  protected void onSuccess(String url, Object data) {
    if ("getWordDetail".equals(url)) {
      WordDetailBean bean = (WordDetailBean) data;
      if (bean.getCode() == 0 && bean.getData() != null) {
        activity.showWordDetail(bean);
      }
    }
  }

  @Override
  protected void onError(String url, String error) {

  }

  void loadWordDetail(WordBean bean) {
    JSONObject jsonObject = JsonUtils.create("wordRecordId", bean.getWordRecordId());
    request(ApiUrls.WORD_DETAIL, jsonObject, WordDetailBean.class, "getWordDetail");
  }
}
