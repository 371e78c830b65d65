/*
 * Runs SpeechEvaluator on a microphone fed by Robolectric's ShadowAudioRecord source and collects
 * its four callbacks, in arrival order, in one list. evaluate starts one evaluation on a fresh
 * activity with RECORD_AUDIO granted and setSilenceTimeout(3). It then polls until three events
 * arrive or 15 s pass. The first two tests check for started, stopped and a scored result, or for
 * a stop and an error when there is only silence. The third test steps ReadController's
 * follow-read sequence and checks which listener calls each score leads to.
 */
package com.melrolor.upward.managers;

import android.Manifest;
import android.app.Activity;

import com.google.gson.Gson;
import com.melrolor.upward.beans.ReadContentBean;
import com.melrolor.upward.beans.db.ReadRecordBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read-aloud scoring: the evaluator records what the microphone hears and scores it against the sentence. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEvaluatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Callbacks arrive on the recorder's and the engine's threads while the test thread reads the
     * size, so the list is synchronized.
     */
    final List<Object> heard = Collections.synchronizedList(new ArrayList<>());

    @After
    public void quiet() {
        // The source is static in ShadowAudioRecord, so it is cleared after each test to keep the
        // next recorder from reading this one's sound.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone: a voice (a loud tone) for speakingMs, silence after. */
    static void microphoneHears(long speakingMs) {
        // A one-element array holds the sample count, because the anonymous class cannot assign a
        // captured local. The count carries over from one read to the next.
        long[] samples = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each 16-bit sample takes two bytes. The loop stops before a trailing odd byte,
                // and samples[0] moves on once per sample written.
                for (int i = offset; i + 1 < offset + size; i += 2, samples[0]++) {
                    // At 16 samples per millisecond, speakingMs 1600 gives the first 25600 samples
                    // as a sine of amplitude 8000 with a 0.2 rad step, then zeros.
                    short s = samples[0] < speakingMs * 16 ? (short) (8000 * Math.sin(samples[0] * 0.2)) : 0;
                    // Low byte first, then the high byte, which is little-endian order.
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                // Every read reports the full size as filled, so the recorder never runs dry.
                return size;
            }
        });
    }

    private void evaluate(String sentence) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechEvaluator.INSTANCE.setSilenceTimeout(3);
        SpeechEvaluator.INSTANCE.setAudioPath(new File(folder.getRoot(), "read.wav").getPath());
        SpeechEvaluator.INSTANCE.startEvaluation(activity, activity, sentence, new SpeechEvaluator.EvaluationListener() {
            public void onStarted2() { heard.add("started"); }
            public void onStopped2() { heard.add("stopped"); }
            public void onResult(ReadRecordBean readBean) { heard.add(readBean); }
            public void onError(int code, String des) { heard.add(code + " " + des); }
        });
        long end = System.currentTimeMillis() + 15_000;
        while (heard.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(50);
    }

    @Test
    public void aSentenceReadAloudIsRecordedStoppedAtItsEndAndScored() throws Exception {
        microphoneHears(1600);
        // 1600 ms of tone followed by silence: the evaluator is expected to stop on the silence
        // after speech and score the four words.
        evaluate("I like green apples");
        assertEquals("started", heard.get(0));
        assertEquals("stopped", heard.get(1));
        ReadRecordBean result = (ReadRecordBean) heard.get(2);
        assertTrue(result.getTotalScore() > 60);
        assertEquals(4, result.getWordResultList().size());
        // A WAV header is 44 bytes, so a longer file holds recorded audio.
        assertTrue(new File(folder.getRoot(), "read.wav").length() > 44);
    }

    @Test
    public void silenceIsToldAsNotRead() throws Exception {
        // Zero speaking time gives only silence. The expected outcome is a stop plus the engine's
        // error 10000 with its message.
        microphoneHears(0);
        evaluate("I like green apples");
        assertEquals("started", heard.get(0));
        // the recorder's stop and the engine's error come from two threads, in either order
        assertEquals(new java.util.HashSet<>(Arrays.asList("stopped", "10000 未检测到正确朗读")), new java.util.HashSet<>(heard.subList(1, 3)));
    }

    @Test
    public void followReadPlaysTheOriginalRecordsPlaysBackAndMovesOnOncePassed() {
        // Two sentences that start at 0 ms and 4000 ms. The JSON fills only readItemStartMs.
        List<ReadContentBean.DataBean.ReadItemsBean> items = Arrays.asList(new Gson().fromJson(
                "[{\"readItemStartMs\":0},{\"readItemStartMs\":4000}]", ReadContentBean.DataBean.ReadItemsBean[].class));
        List<String> steps = new ArrayList<>();
        ReadController read = ReadController.INSTANCE;
        read.setListener(new ReadController.ReadControlListener() {
            public void executeNextPage(int page) { steps.add("page " + page); }
            public void executeRecord() { steps.add("record"); }
            public void executePlayOriginal(int position) { steps.add("original " + position); }
            public void executePlayRead(String readUrl) { steps.add("play read"); }
        });
        read.startRead(3, 0, items);
        // Three steps walk one round on sentence 0: play the original, record, and play the
        // recording back.
        for (int i = 0; i < 3; i++) read.runCurrentStep();
        // a score under 80 starts the sentence again
        read.updateHighFraction(70);
        for (int i = 0; i < 3; i++) read.runCurrentStep();
        // 80 or more, read more than the 5 times asked: the next sentence
        read.updateHighFraction(85);
        for (int i = 0; i < 5; i++) read.incrementCurrentCount();
        read.runCurrentStep();
        // The expected trace is two full rounds on sentence 0, the second after the score of 70,
        // then one step that turns to page 1.
        assertEquals(Arrays.asList("original 0", "record", "play read", "original 0", "record", "play read", "page 1"), steps);
    }
}
