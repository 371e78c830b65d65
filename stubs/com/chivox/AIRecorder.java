/*
 * Stand-in for the Chivox SDK's recorder (com.chivox.AIRecorder): records 16 kHz mono 16-bit PCM from the device's
 * microphone through AudioRecord on its own thread, hands each block to the callback (onData) and writes the
 * recording as a WAV file. Where no microphone can be opened it starts and stops at once with nothing recorded.
 * Only the members the app calls.
 */
package com.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AIRecorder {
    private static final int SAMPLE_RATE = 16000;

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int size);

        void onPlayComplete();
    }

    /** One recording's run flag, so a new recording never revives the one stopping. */
    private static class Recording {
        volatile boolean running = true;
    }

    private volatile Recording current;

    public boolean isRunning() {
        Recording recording = current;
        return recording != null && recording.running;
    }

    /** Starts recording into the WAV file at path (null: nothing is written); a recording under way is stopped first. */
    public synchronized void start(String path, Callback callback) {
        stop();
        Recording recording = new Recording();
        current = recording;
        new Thread(() -> record(recording, path, callback), "AIRecorder").start();
    }

    /** Ends the recording; onStopped follows from the recording thread. */
    public void stop() {
        Recording recording = current;
        if (recording != null) recording.running = false;
    }

    private void record(Recording recording, String path, Callback callback) {
        AudioRecord audioRecord = null;
        RandomAccessFile wav = null;
        long pcmBytes = 0;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufferSize = Math.max(minBuffer, SAMPLE_RATE * 2 / 10);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (RuntimeException noMicrophone) {
                audioRecord = null;
            }
            if (path != null) {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory()) parent.mkdirs();
                wav = new RandomAccessFile(file, "rw");
                wav.setLength(0);
                wav.write(wavHeader(0));
            }
            callback.onStarted();
            if (audioRecord != null) {
                audioRecord.startRecording();
                byte[] buffer = new byte[SAMPLE_RATE * 2 / 10];
                long started = System.nanoTime();
                while (recording.running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) break;
                    if (read > 0) {
                        if (wav != null) wav.write(buffer, 0, read);
                        pcmBytes += read;
                        callback.onData(buffer, read);
                    }
                    // never ahead of real time, whatever the source delivers
                    long aheadMs = pcmBytes * 1000 / (SAMPLE_RATE * 2) - (System.nanoTime() - started) / 1_000_000;
                    if (aheadMs > 0 || read == 0) {
                        try {
                            Thread.sleep(Math.max(aheadMs, 10));
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                audioRecord.stop();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            recording.running = false;
            if (audioRecord != null) audioRecord.release();
            if (wav != null) {
                try {
                    wav.seek(0);
                    wav.write(wavHeader(pcmBytes));
                    wav.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            callback.onStopped();
        }
    }

    private static byte[] wavHeader(long pcmBytes) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + pcmBytes));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2; // block align
        h[34] = 16; // bits per sample
        put(h, 36, "data");
        putInt(h, 40, (int) pcmBytes);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
        h[at + 2] = (byte) (v >> 16);
        h[at + 3] = (byte) (v >> 24);
    }
}
