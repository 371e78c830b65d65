package com.melrolor.upward.managers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Asks the system for the audio focus before the app's players make a sound: speech for the lessons' audio
 * (AudioPlayerManager, VideoPlayerManager), music for the video lessons (SuperPlayerView). When another app takes the
 * focus for good the course audio and video pause; after a short loss (a call, a notification) what was playing plays
 * on when the focus comes back.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static AudioFocusManager instance;

    private final AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private boolean audioPausedByLoss;
    private boolean videoPausedByLoss;

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }
        return instance;
    }

    /** Focus for spoken content (the lessons' audio). */
    public boolean requestSpeechFocus() {
        return requestFocus(AudioAttributes.CONTENT_TYPE_SPEECH);
    }

    /** Focus for music and film (the video lessons). */
    public boolean requestMusicFocus() {
        return requestFocus(AudioAttributes.CONTENT_TYPE_MOVIE);
    }

    private boolean requestFocus(int contentType) {
        if (audioManager == null) {
            return false;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(contentType)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /** Gives the focus back. */
    public void abandonFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                audioPausedByLoss = false;
                videoPausedByLoss = false;
                pausePlayers();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                audioPausedByLoss = AudioPlayerManager2.INSTANCE.isPlaying();
                videoPausedByLoss = VideoPlayerManager.INSTANCE.isPlaying();
                pausePlayers();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (audioPausedByLoss) {
                    AudioPlayerManager2.INSTANCE.play();
                } else if (videoPausedByLoss) {
                    VideoPlayerManager.INSTANCE.play();
                }
                audioPausedByLoss = false;
                videoPausedByLoss = false;
                break;
        }
    }

    private void pausePlayers() {
        if (AudioPlayerManager2.INSTANCE.isPlaying()) {
            AudioPlayerManager2.INSTANCE.pause();
        }
        if (VideoPlayerManager.INSTANCE.isPlaying()) {
            VideoPlayerManager.INSTANCE.pause();
        }
    }
}
