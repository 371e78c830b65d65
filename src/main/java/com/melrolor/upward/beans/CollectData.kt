package com.melrolor.upward.beans

import java.io.Serializable

/**
 * The user's saved status, purposes and interests plus the lists to choose them from; passed
 * between the collect fragments in a Bundle. The ids are comma-joined, e.g. "3,7".
 */
data class CollectData(
        val statusId: Int? = null,
        val purposeId: String? = null,
        val interestId: String? = null,
        val selectList: List<SelectData>? = null,
        val interestList: List<InterestData>? = null
) : Serializable
