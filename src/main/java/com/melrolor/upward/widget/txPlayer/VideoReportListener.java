package com.melrolor.upward.widget.txPlayer;

import com.melrolor.upward.beans.Leson.UploadLearnRecordBean;

/**
 * Receives the listening segments SuperPlayerView has finished (every 120 s of listening and when playback ends or
 * stops), to send them to the server; hasNext tells whether another course follows in the album.
 */
public interface VideoReportListener {
    void uploadLearnRecord(UploadLearnRecordBean record, boolean hasNext);
}
