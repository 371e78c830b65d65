package com.melrolor.upward.beans

import java.io.Serializable

/**
 * One live on the home page: room, title, cover, start time and booking. liveStatus is worked out
 * from the server status and the local booking state (preBookStatus 1 = booked).
 */
data class LiveBean(
        val roomId: String? = null,
        val title: String? = null,
        val srcImgNew: String? = null,
        val startTimeTimestamp: Long = 0L,
        val status: String? = null,
        var preBookStatus: Int = 0,
        var preBookCount: Int = 0
) : Serializable {

    val liveStatus: LiveStatus?
        get() = when (status) {
            "processing", "cutoff" -> LiveStatus.Living
            "finish", "replay" -> LiveStatus.LiveDone
            else -> if (preBookStatus == 1) LiveStatus.LivePreBookDone else LiveStatus.LivePreBook
        }
}
