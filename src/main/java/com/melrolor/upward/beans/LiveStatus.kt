package com.melrolor.upward.beans

/**
 * State of a live as shown on its card; status is the button text.
 */
enum class LiveStatus(val status: String) {
    Living("进入"),
    LiveDone("已结束"),
    LivePreBook("预约"),
    LivePreBookDone("已预约")
}
