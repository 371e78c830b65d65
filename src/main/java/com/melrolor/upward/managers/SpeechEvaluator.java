/*
 * Runs a speech-scoring session for one reference text, using the AIEngine library and its
 * AIRecorder. startEvaluation stores the listener and text and starts the recorder with
 * recorderCallback. Its onStarted opens an engine session with engineCallback, and onData feeds
 * the recorded audio into that session. Engine JSON messages then drive the silence countdown,
 * error reporting and end-of-speech stop. A final result is turned into a ReadRecordBean for the
 * listener. Stopping the recorder ends the engine session through onStopped, and the shared fields
 * (listener, refText, silence counters, recording) assume one session at a time.
 */
package com.melrolor.upward.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.melrolor.upward.beans.CSResultBean;
import com.melrolor.upward.beans.db.ReadRecordBean;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述:语音评测
 */
public enum SpeechEvaluator {
    INSTANCE;

    public boolean isRecording() {
        return recording;
    }

    /**
     * Every callback of a session goes to the listener given to startEvaluation, which replaces
     * any earlier one.
     */
    public interface EvaluationListener {
        void onStarted2();

        void onStopped2();

        void onResult(ReadRecordBean readBean);

        void onError(int code, String des);
    }

    private String audioPath;
    private String refText;

    //aiengine句柄 主要释放资源和评测结果都用到
    private final long engineHandle;
    //录音对象
    private AIRecorder recorder;

    private EvaluationListener listener;

    /**
     * silenceTimeoutCount is the allowed run of quiet intensity messages; silenceCountdown is what
     * remains of it in the current session.
     */
    private int silenceTimeoutCount;
    private int silenceCountdown;
    private boolean recording;

    /**
     * Runs once, when the enum constant is first used. It extracts the provision file and creates
     * the engine from a JSON config that enables logging into the app files directory, sets the
     * keys and provision path, and names the cloud server. The resulting handle is used by every
     * later engine call.
     */
    SpeechEvaluator() {
        String provisionPath = AIEngineHelper.extractResourceOnce(UpWardApplication.getInstance(),
                "aiengine.provision", false);
        engineHandle = AIEngine.aiengine_new(String.format(
                "{ \"prof\":" +
                        "{" +
                        "\"enable\":1, " + //是否开启log日志 Whether to enable the AIEngine log. 1:enable 0:disable
                        "\"output\":\"" + AIEngineHelper.getFilesDir(UpWardApplication.getInstance()).getPath() + "/log.log\"" + //log日志存放地址 The path to store the AIEngine log.
                        "}, " +
                        "\"appKey\": \"%s\", " + //访问密钥 The identifier of the licence, provided by Chivox.
                        "\"secretKey\": \"%s\", " +//加密密钥 The encryption key, provided by Chivox.
                        "\"provision\": \"%s\", " + //云证书路径 The certificate for using cloud service.
                        "\"cloud\": {\"server\": \"wss://cloud.chivox.com:443\"}" + //云服务器地址 The website of cloud service.
                        "}",
                "YOUR_CHIVOX_APP_KEY", "YOUR_CHIVOX_SECRET_KEY", provisionPath), UpWardApplication.getInstance());
        if (recorder == null) {
            recorder = new AIRecorder();
        }

    }

    //主要是用来评测之后的回调用
    private AIEngine.aiengine_callback engineCallback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] userData, int type, byte[] data, int dataLen) {
            // Only JSON messages are handled, in a fixed order: sound intensity, then errors, then
            // voice-activity status. Any other message is treated as the final result. The
            // callback returns 0 in every case, and a parse failure stops the recorder.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                String json = new String(data, 0, dataLen).trim();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (handleSoundIntensity(jsonObj)) return 0;
                    if (handleErrorResponse(jsonObj)) return 0;
                    if (jsonObj.has("vad_status") || jsonObj.has("volume")) {
                        int vad_status = jsonObj.optInt("vad_status");
                        jsonObj.optInt("volume");// 仅做测试获取音量大小是否准确，无特别意义
                        // When speech ends the recorder is stopped, which leads to onStopped and
                        // aiengine_stop. The result then arrives as a later message.
                        if (vad_status == 2) { // vad_status, 1:start, 2:end
                            recorder.stop();
                        }
                    } else {
                        if (recorder.isRunning()) {
                            recorder.stop();
                        }
                        JSONObject resultJsonObj = jsonObj.optJSONObject("result");
                        if (resultJsonObj != null) {
                            parseResult(json);
                        } else {
                            if (null != listener) {
                                listener.onError(-1, "评测结果为空");
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    recorder.stop();
                }

            }
            return 0;

        }
    };

    /**
     * Flattens the words of every detail entry, in order, into one list on the record. Any
     * failure, including missing details, reaches the listener as error code 0.
     */
    private void parseResult(String json) {
        try {
            Gson gson = new Gson();
            CSResultBean jsonBean = gson.fromJson(json, CSResultBean.class);
            CSResultBean.ResultBean result = jsonBean.getResult();
            ReadRecordBean readRecordBean = new ReadRecordBean(result);
            List<CSResultBean.ResultBean.DetailsBean.WordsBean> words = new ArrayList<>();
            for (CSResultBean.ResultBean.DetailsBean detail : result.getDetails()) {
                words.addAll(detail.getWords());
            }
            readRecordBean.setWordResultList(words);
            if (null != listener) {
                listener.onResult(readRecordBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(0, "数据转换失败");
            }
        }
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setEvaluationListener(EvaluationListener listener) {
        this.listener = listener;
    }

    /**
     * Counted in intensity messages, ten per second given; for example, 3 seconds gives 30
     * consecutive quiet messages. If this is never called both counters are 0, so the first
     * intensity message of either kind stops the recorder.
     */
    public void setSilenceTimeout(int second) {
        this.silenceCountdown = this.silenceTimeoutCount = second * 10;
    }

    /**
     * 开始评测
     *
     * @param refText 评测对比用的原文
     */
    public void startEvaluation(Context context, Activity activity, String refText, EvaluationListener listener) {
        // With no engine (its configuration was refused: handle 0) or no recorder nothing can be
        // scored, and the caller's listener hears so instead of waiting for a result.
        if (engineHandle == 0 || recorder == null) {
            if (listener != null) {
                listener.onError(-2, "评测引擎不可用");
            }
            return;
        }
        this.listener = listener;
        this.refText = refText;
        // The countdown restarts from the full allowance for each session.
        silenceCountdown = silenceTimeoutCount;
        // The permission request is asynchronous, so the check below starts recording only if
        // permission was already granted. Otherwise nothing starts and no callback fires during
        // this call.
        requestRecordPermission(activity);
        LogUtils.d(">>>>>>>>>>>>>>>>>>>>是否获取到了录音权限:" + hasRecordPermission(context));
        if (hasRecordPermission(context)) {
            recorder.start(audioPath, recorderCallback);
        }
    }

    /**
     * 手动停止评测
     */
    public void stopEvaluation() {
        // The recorder's onStopped callback is what ends the engine session.
        recorder.stop();
        recording = false;
    }

    //AIRecorder 回调
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        @Override
        public void onStarted() {
            // Builds the session parameters as JSON: 16 kHz mono 16-bit wav, the en.pred.exam core
            // with refText, rank 100, word details and sound-intensity messages on. If building
            // that JSON throws, a hand-written string with a smaller client_params is used
            // instead.
            String text = refText;
            String param;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", UserUtils.getUserId());
                JSONObject audioJsonObject = new JSONObject();
                audioJsonObject.put("audioType", "wav");
                audioJsonObject.put("channel", 1);
                audioJsonObject.put("sampleBytes", 2);
                audioJsonObject.put("sampleRate", 16000);
                JSONObject requestJsonObject = new JSONObject();
                requestJsonObject.put("coreType", "en.pred.exam");
                requestJsonObject.put("refText", text);
                requestJsonObject.put("rank", 100);
                requestJsonObject.put("precision", 0.5);
                requestJsonObject.put("attachAudioUrl", 1);
                JSONObject client_paramsJsonObject = new JSONObject();
                client_paramsJsonObject.put("ext_subitem_rank4", 0);
                client_paramsJsonObject.put("ext_word_details", 1);
                requestJsonObject.put("client_params", client_paramsJsonObject);
                JSONObject cnJsonObject = new JSONObject();
                cnJsonObject.put("coreProvideType", "cloud");
                cnJsonObject.put("app", jsonObject);
                cnJsonObject.put("audio", audioJsonObject);
                cnJsonObject.put("request", requestJsonObject);
                cnJsonObject.put("soundIntensityEnable", 1);
                param = cnJsonObject.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                param = "{\"coreProvideType\": \"cloud\", " +
                        "\"app\": {\"userId\": \"" + UserUtils.getUserId() + "\"}, " +
                        "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                        "\"request\": {\"coreType\": \"en.pred.exam\", \"refText\":" +
                        "\"" + text + "\"" +
                        ", \"rank\": 100, \"precision\": 0.5," +
                        "\"attachAudioUrl\": 1, " +
                        "\"client_params\": {\"ext_word_details\": \"1\"}}}";
            }
            // The buffer is handed to aiengine_start and is not read afterwards.
            byte[] sessionId = new byte[64];
            AIEngine.aiengine_start(engineHandle, param, sessionId, engineCallback, UpWardApplication.getInstance());
            // recording becomes true only after the engine session has been started. onStopped and
            // stopEvaluation set it back to false.
            recording = true;
            if (null != listener) {
                listener.onStarted2();
            }
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(engineHandle);
            recording = false;
            if (null != listener) {
                listener.onStopped2();
            }
        }

        @Override
        public void onPlayComplete() {

        }

        @Override
        public void onData(byte[] audio_data, int offset) {
            // Each recorded chunk goes straight into the current engine session.
            AIEngine.aiengine_feed(engineHandle, audio_data, offset);
        }
    };

    /**
     * 处理错误信息，主要是在评测结果中
     *
     * @param jsonObj json对象
     * @return 是否有错误信息
     */
    private boolean handleErrorResponse(JSONObject jsonObj) {
        // Any message with errId stops the recorder and returns true, so the main callback skips
        // the message even when no listener is set. Codes not listed below reach the listener with
        // an empty message.
        if (!jsonObj.has("errId")) {
            return false;
        }
        if (recorder.isRunning()) {
            recorder.stop();
        }
        int errId = jsonObj.optInt("errId");
        if (listener != null) {
            String errMsg = "";
            switch (errId) {
                case 2:
                    errMsg = "请重新朗读";
                    break;
                case 61006:
                    errMsg = "请打开录音权限";
                    break;
                case 61007:
                    errMsg = "外部存储不可用";
                    break;
                case 61008:
                    errMsg = "存储空间不足";
                    break;
                case 61009:
                    errMsg = "网络连接不可用，请检查";
                    break;
                case 10000:
                case 10001:
                    errMsg = "未检测到正确朗读";
                    break;
                case 60010:
                    errMsg = "网络连接不可用，请检查";
                    break;
            }
            listener.onError(errId, errMsg);
        }
        return true;
    }


    /**
     * 处理声音强度信息
     *
     * @param jsonObj jsonObj
     * @return true if sound intensity exist, otherwise return false
     */
    private boolean handleSoundIntensity(JSONObject jsonObj) {
        // An intensity below 4 uses up one unit of the countdown, and anything louder restores the
        // full allowance. For example, with a count of 30, thirty quiet messages in a row bring
        // the countdown to 0 and stop the recorder. Intensity messages are consumed here and never
        // reach the result handling.
        if (!jsonObj.has("sound_intensity")) return false;
        //Get the sound intensity
        int soundIntensity = jsonObj.optInt("sound_intensity");
        if (soundIntensity < 4) {
            --silenceCountdown;
        } else {
            silenceCountdown = silenceTimeoutCount;
        }
        if (silenceCountdown <= 0) recorder.stop();
        return true;
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission(Activity activity) {
        // The answer goes to the activity's permission-result callback with request code 100; this
        // class does not receive it.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    /**
     * 是否有录音权限
     *
     * @param context 上下文
     * @return 是否已获得录音权限
     */
    public boolean hasRecordPermission(Context context) {
        // Below API 23 permissions are granted at install time, so only newer versions are checked
        // at runtime.
        return (Build.VERSION.SDK_INT < 23) || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

}
