package com.melrolor.upward.module.courseVideoPlay;

/**
 * Told by SuperPlayerView when a course's video starts playing, once per course.
 */
public interface VideoStartListener {
    void onVideoStart();
}
