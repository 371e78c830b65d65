package com.melrolor.upward.beans

/**
 * Answer of the desk classification list used by the recommendation screen.
 */
data class ClassifyBean(
        val code: Int = 0,
        val message: String? = null,
        val data: ArrayList<ClassifyItem>? = null
) {
    class ClassifyItem
}
