package com.melrolor.upward.beans

/**
 * Answer of the desk classification list used by the recommendation screen.
 */
data class ClassifyBean(
        val code: Int = 0,
        val message: String? = null,
        val data: ArrayList<ClassifyItem>? = null
) {
    /**
     * One desk category the recommended albums can be added to: its id (0 is "全部"; a Double as the desk answers
     * it) and name.
     */
    data class ClassifyItem(
            val categoryId: Double? = null,
            val categoryName: String? = null
    )
}
