/*
 * Stand-in for the Chivox speech evaluation SDK's engine (com.chivox.AIEngine, a JNI library no registry serves).
 * Only the members the app calls. Instead of the Chivox cloud it scores on the device: it hears the 16-bit PCM the
 * app feeds, reports the sound intensity (about every 100 ms) and the end of speech (VAD), and at stop works out a
 * result for the reference text from what was recorded: each word's share of the recording is scored by how much
 * of it was voiced, and the overall, accuracy, fluency (voiced time against the time the text needs), integrity
 * (words read) and pron scores follow from those. No sound at all is error 10000. The licence fields (appKey,
 * secretKey) must be present in the configuration, as the real engine demands; their values are not checked here.
 */
package com.chivox;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /** A spoken word takes about this long (ms) at an ordinary reading pace. */
    private static final int MS_PER_WORD = 400;
    /** 20 ms frames louder than this (dBFS) count as voiced. */
    private static final double VOICED_DBFS = -45;
    /** This much silence (ms) after speech ends the speech (VAD end). */
    private static final int VAD_END_MS = 1500;

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Session> sessions = new HashMap<>();
    private static final Map<Long, Boolean> engines = new HashMap<>();

    private static class Session {
        byte[] id;
        String refText;
        int sampleRate = 16000;
        int sampleBytes = 2;
        int channels = 1;
        boolean soundIntensity;
        aiengine_callback callback;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int intensityBytes;
        boolean speechStarted;
        int silenceMs;
        boolean vadEndSent;
    }

    /** A new engine for the configuration (JSON); 0 when it is not usable (no licence fields). */
    public static synchronized long aiengine_new(String cfg, Context context) {
        try {
            JSONObject config = new JSONObject(cfg);
            if (config.optString("appKey").isEmpty() || config.optString("secretKey").isEmpty()) {
                return 0;
            }
        } catch (JSONException e) {
            return 0;
        }
        long handle = handles.incrementAndGet();
        engines.put(handle, true);
        return handle;
    }

    public static synchronized int aiengine_delete(long engine) {
        engines.remove(engine);
        sessions.remove(engine);
        return 0;
    }

    /** Opens an evaluation for the request (JSON: audio format, request.refText); id receives the session id. */
    public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Context context) {
        if (!engines.containsKey(engine)) {
            return -1;
        }
        Session session = new Session();
        try {
            JSONObject json = new JSONObject(param);
            JSONObject audio = json.optJSONObject("audio");
            if (audio != null) {
                session.sampleRate = audio.optInt("sampleRate", 16000);
                session.sampleBytes = audio.optInt("sampleBytes", 2);
                session.channels = audio.optInt("channel", 1);
            }
            JSONObject request = json.optJSONObject("request");
            session.refText = request == null ? "" : request.optString("refText", "");
            session.soundIntensity = json.optInt("soundIntensityEnable", 0) == 1;
        } catch (JSONException e) {
            return -1;
        }
        byte[] sessionId = UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.US_ASCII);
        if (id != null) {
            System.arraycopy(sessionId, 0, id, 0, Math.min(id.length, sessionId.length));
        }
        session.id = sessionId;
        session.callback = callback;
        sessions.put(engine, session);
        return 0;
    }

    /** Takes size bytes of recorded PCM; reports the sound intensity and the end of speech as they come. */
    public static int aiengine_feed(long engine, byte[] data, int size) {
        Session session;
        synchronized (AIEngine.class) {
            session = sessions.get(engine);
        }
        if (session == null || data == null || size <= 0) {
            return -1;
        }
        session.pcm.write(data, 0, Math.min(size, data.length));
        int bytesPer100Ms = session.sampleRate * session.sampleBytes * session.channels / 10;
        session.intensityBytes += size;
        while (session.intensityBytes >= bytesPer100Ms) {
            session.intensityBytes -= bytesPer100Ms;
            byte[] all = session.pcm.toByteArray();
            int end = all.length - session.intensityBytes;
            double dbfs = dbfs(all, Math.max(0, end - bytesPer100Ms), end, session.sampleBytes);
            if (session.soundIntensity) {
                int intensity = (int) Math.max(0, Math.round(dbfs + 60));
                send(session, "{\"sound_intensity\":" + intensity + "}");
            }
            if (dbfs > VOICED_DBFS) {
                if (!session.speechStarted) {
                    session.speechStarted = true;
                    send(session, "{\"vad_status\":1}");
                }
                session.silenceMs = 0;
            } else if (session.speechStarted) {
                session.silenceMs += 100;
                if (session.silenceMs >= VAD_END_MS && !session.vadEndSent) {
                    session.vadEndSent = true;
                    send(session, "{\"vad_status\":2}");
                }
            }
        }
        return 0;
    }

    /** Ends the evaluation: the result (or an error) comes through the callback from another thread. */
    public static int aiengine_stop(long engine) {
        final Session session;
        synchronized (AIEngine.class) {
            session = sessions.remove(engine);
        }
        if (session == null) {
            return -1;
        }
        new Thread(() -> send(session, evaluate(session)), "aiengine-eval").start();
        return 0;
    }

    public static int aiengine_cancel(long engine) {
        synchronized (AIEngine.class) {
            sessions.remove(engine);
        }
        return 0;
    }

    private static void send(Session session, String json) {
        if (session.callback == null) {
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        session.callback.run(session.id, AIENGINE_MESSAGE_TYPE_JSON, bytes, bytes.length);
    }

    /** The result JSON for what the session recorded against its reference text. */
    static String evaluate(Session session) {
        byte[] pcm = session.pcm.toByteArray();
        int frameBytes = session.sampleRate * session.sampleBytes * session.channels / 50;
        List<Boolean> voiced = new ArrayList<>();
        for (int start = 0; frameBytes > 0 && start + frameBytes <= pcm.length; start += frameBytes) {
            voiced.add(dbfs(pcm, start, start + frameBytes, session.sampleBytes) > VOICED_DBFS);
        }
        int first = voiced.indexOf(true);
        int last = voiced.lastIndexOf(true);
        List<String> words = words(session.refText);
        try {
            if (first < 0 || words.isEmpty()) {
                JSONObject error = new JSONObject();
                error.put("errId", 10000);
                error.put("error", first < 0 ? "no speech detected" : "empty reference text");
                return error.toString();
            }
            int span = last - first + 1;
            int voicedFrames = 0;
            for (int i = first; i <= last; i++) {
                if (voiced.get(i)) voicedFrames++;
            }
            // each word gets an equal share of the spoken stretch (stretched to at least 60% of the time the text
            // needs, so a reading cut short leaves its last words unheard); its score is how much of it was voiced
            int expectedFrames = words.size() * MS_PER_WORD / 20;
            int slotSpan = Math.max(span, expectedFrames * 6 / 10);
            JSONArray wordResults = new JSONArray();
            int scoreSum = 0;
            int wordsRead = 0;
            for (int w = 0; w < words.size(); w++) {
                int from = first + (int) ((long) slotSpan * w / words.size());
                int to = Math.max(from + 1, first + (int) ((long) slotSpan * (w + 1) / words.size()));
                int count = 0;
                for (int i = from; i < to && i <= last; i++) {
                    if (voiced.get(i)) count++;
                }
                double share = (double) count / (to - from);
                int score = (int) Math.round(Math.min(1.0, share / 0.6) * 100);
                scoreSum += score;
                if (score >= 60) wordsRead++;
                JSONObject word = new JSONObject();
                word.put("text", words.get(w));
                word.put("score", score);
                wordResults.put(word);
            }
            int accuracy = Math.round((float) scoreSum / words.size());
            int integrity = Math.round(100f * wordsRead / words.size());
            double spokenMs = voicedFrames * 20.0;
            double expectedMs = words.size() * MS_PER_WORD;
            int fluency = (int) Math.round(100 * Math.min(spokenMs / expectedMs, expectedMs / spokenMs));
            int pron = Math.round((accuracy * 2 + fluency) / 3f);
            int overall = Math.round(accuracy * 0.4f + fluency * 0.3f + integrity * 0.3f);

            JSONObject detail = new JSONObject();
            detail.put("text", session.refText);
            detail.put("score", accuracy);
            detail.put("words", wordResults);
            JSONObject fluencyJson = new JSONObject();
            fluencyJson.put("overall", fluency);
            JSONObject result = new JSONObject();
            result.put("overall", overall);
            result.put("accuracy", accuracy);
            result.put("fluency", fluencyJson);
            result.put("integrity", integrity);
            result.put("pron", pron);
            result.put("wavetime", (long) pcm.length * 1000 / Math.max(1, session.sampleRate * session.sampleBytes * session.channels));
            result.put("details", new JSONArray().put(detail));
            JSONObject answer = new JSONObject();
            answer.put("tokenId", new String(session.id, StandardCharsets.US_ASCII));
            answer.put("refText", session.refText);
            answer.put("result", result);
            return answer.toString();
        } catch (JSONException e) {
            return "{\"errId\":-1,\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        for (String part : text.split("[^A-Za-z0-9']+")) {
            if (!part.isEmpty()) words.add(part);
        }
        return words;
    }

    /** The loudness (dBFS) of the little-endian 16-bit samples in [from, to). */
    private static double dbfs(byte[] pcm, int from, int to, int sampleBytes) {
        if (sampleBytes != 2 || to - from < 2) {
            return -120;
        }
        double sum = 0;
        int samples = 0;
        for (int i = from; i + 1 < to; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
            samples++;
        }
        double rms = Math.sqrt(sum / Math.max(1, samples));
        return rms <= 0 ? -120 : 20 * Math.log10(rms / 32768.0);
    }
}
