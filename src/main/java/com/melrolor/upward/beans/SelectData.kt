package com.melrolor.upward.beans

import java.io.Serializable

/**
 * One status (job) the user can pick, with its icon and the purposes offered under it.
 */
data class SelectData(
        val statusId: Int? = null,
        val statusName: String? = null,
        val statusImg: String? = null,
        val purposeList: List<PurposeData> = emptyList()
) : Serializable
