package com.melrolor.upward.module.courseAudioPlay.practice.all;

import android.util.Base64;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.ReadContentBean;
import com.melrolor.upward.beans.ReadShareBean;
import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.beans.db.ReadRecordBean;
import com.melrolor.upward.beans.db.ReadRecordUploadBean;
import com.melrolor.upward.contract.ApiClient;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.gen.ReadRecordBeanDao;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.module.courseAudioPlay.WordBookStore;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The whole-text read-aloud screen's requests: the text with the user's best score, the upload of
 * a scored reading (stored records of the course are marked uploaded once the server has them),
 * the share of a recording (the audio goes up with its progress shown, then the share link comes
 * back) and word lookups for the word card.
 */
public class ReadAllPresenter extends BasePresenter<ReadAllActivity> {
    private static final String TAG_CONTENT = "requestReadContent";
    private static final String TAG_UPLOAD = "uploadRecords";
    private static final String TAG_WORD = "requestWordCard";
    private static final String TAG_WORD_BOOK_ADD = "addWordBook";
    private static final String TAG_WORD_BOOK_REMOVE = "removeWordBook";

    private final ReadAllActivity view;
    /** The word of the word card being added to or removed from the word book. */
    private WordCardBean.DataBean pendingWord;
    /** The courses whose stored records the upload under way carries. */
    private final List<String> uploadingCourses = new ArrayList<>();

    public ReadAllPresenter(ReadAllActivity activity) {
        super(activity);
        this.view = activity;
    }

    public void requestReadContent(String albumId, String courseId, String courseGoodsId) {
        request(ApiUrls.READ_CONTENT, JsonUtils.create("albumId", albumId, "courseId", courseId, "courseGoodsId", courseGoodsId),
                ReadContentBean.class, TAG_CONTENT);
    }

    /**
     * Sends the scored readings; with markStored, the stored records of their courses count as
     * uploaded once the server accepted them.
     */
    public void uploadRecords(ArrayList<ReadRecordUploadBean> records, boolean markStored) {
        uploadingCourses.clear();
        if (markStored) {
            for (ReadRecordUploadBean record : records) uploadingCourses.add(record.getCourseId());
        }
        JSONObject body = new JSONObject();
        try {
            body.put("records", new JSONArray(gson.toJson(records)));
        } catch (Exception e) {
            return;
        }
        request(ApiUrls.READ_UPLOAD, body, BaseResponseBean.class, TAG_UPLOAD);
    }

    /**
     * Uploads the recording (its bytes, base64, in the JSON body) with its length and score; the
     * screen sees the upload's progress in percent, then the share card.
     */
    public void requestShare(String path, int duration, int score) {
        requests.add(Observable.fromCallable(() -> {
                    byte[] audio;
                    try (okio.BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
                        audio = source.readByteArray();
                    }
                    return JsonUtils.create("fileName", new File(path).getName(), "duration", duration, "score", score,
                            "audio", Base64.encodeToString(audio, Base64.NO_WRAP)).toString();
                })
                .flatMap(json -> ApiClient.postBody(ApiUrls.READ_SHARE, new ProgressBody(RequestBody.create(ApiClient.JSON, json))))
                .map(text -> gson.fromJson(text, ReadShareBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.getCode() == 0 && bean.getData() != null) view.showSharePop(path, bean.getData());
                    else view.readFileUploadError(bean.getMessage());
                }, error -> view.readFileUploadError(error instanceof IOException && error.getMessage() != null
                        ? error.getMessage() : "朗读音频上传失败")));
    }

    public void requestWordCard(String courseId, String word, boolean useLong) {
        request(ApiUrls.WORD_CARD, JsonUtils.create("courseId", courseId, "word", word, "useLong", useLong), WordCardBean.class, TAG_WORD);
    }

    /** Adds the word of the word card to (true) or removes it from the user's word book. */
    public void changeWordBook(WordCardBean.DataBean word, boolean add) {
        pendingWord = word;
        request(ApiUrls.ADD_WORD_BOOK, JsonUtils.create("word", word.getWord(), "add", add), BaseResponseBean.class,
                add ? TAG_WORD_BOOK_ADD : TAG_WORD_BOOK_REMOVE);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        switch (tag) {
            case TAG_CONTENT: {
                ReadContentBean content = (ReadContentBean) bean;
                if (content.getCode() == 0 && content.getData() != null) {
                    view.showPageData(content);
                } else {
                    view.requestError();
                    view.showNoNetworkDialog(content.getMessage());
                }
                break;
            }
            case TAG_UPLOAD:
                if (((BaseResponseBean) bean).getCode() == 0) markUploaded();
                break;
            case TAG_WORD: {
                WordCardBean word = (WordCardBean) bean;
                if (word.getCode() == 0 && word.getData() != null) view.showWordCardResult(word);
                else view.notifyWordBookError(word.getMessage());
                break;
            }
            case TAG_WORD_BOOK_ADD:
            case TAG_WORD_BOOK_REMOVE: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) {
                    WordBookStore.update(pendingWord, TAG_WORD_BOOK_ADD.equals(tag), answer.getData());
                    view.notifyWordBookChanged(TAG_WORD_BOOK_ADD.equals(tag));
                } else {
                    view.notifyWordBookError(answer.getMessage());
                }
                break;
            }
        }
    }

    /** The server has the readings: their stored records are no longer waiting to go up. */
    private void markUploaded() {
        if (uploadingCourses.isEmpty() || UpWardApplication.getInstance() == null) return;
        ReadRecordBeanDao dao = UpWardApplication.getInstance().getDaoSession().getReadRecordBeanDao();
        List<ReadRecordBean> stored = dao.queryBuilder()
                .where(ReadRecordBeanDao.Properties.UserId.eq(UserUtils.getUserId()),
                        ReadRecordBeanDao.Properties.SectionId.in(uploadingCourses),
                        ReadRecordBeanDao.Properties.Uploaded.eq(false))
                .list();
        for (ReadRecordBean record : stored) record.setUploaded(true);
        dao.updateInTx(stored);
        uploadingCourses.clear();
    }

    @Override
    protected void onError(String tag, String message) {
        switch (tag) {
            case TAG_CONTENT:
                view.requestError();
                view.showNoNetworkDialog(message);
                break;
            case TAG_WORD:
                view.notifyWordBookError(message);
                break;
            case TAG_UPLOAD:
                // the record stays stored as not uploaded and is found again on the next visit
                break;
            default:
                view.showToast(message);
                break;
        }
    }

    /** A request body that reports to the screen how much of it was written, in percent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        view.runOnUiThread(() -> view.uploadProgress(percent));
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
