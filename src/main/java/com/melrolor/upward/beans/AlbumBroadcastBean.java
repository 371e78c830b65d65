package com.melrolor.upward.beans;

/**
 * Sticky EventBus marker posted by the album list before it opens the audio player; it carries no
 * fields of its own.
 */
public class AlbumBroadcastBean {
}
