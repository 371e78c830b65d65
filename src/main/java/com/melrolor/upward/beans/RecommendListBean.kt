package com.melrolor.upward.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Answer of the recommended albums request after the user's status and purposes were collected.
 */
data class RecommendListBean(
        val code: Int? = null,
        val message: String? = null,
        val data: MutableList<RecommendCourseItem>? = null
) {

    /**
     * One recommended album; itemType picks the row layout (0, 1 or 2) and isCheck is the user's pick.
     */
    data class RecommendCourseItem(
            val lookAlbumCoverUrl: String? = null,
            val albumFlag: String? = null,
            val lookAlbumName: String? = null,
            val goodsDescription: String? = null,
            val deskCategoryName: String? = null,
            val lookAlbumCourseNumChar: String? = null,
            var isCheck: Boolean = false,
            override var itemType: Int = 1,
            /** The album the row stands for: what is added to the desk. */
            val albumGoodsId: String? = null
    ) : MultiItemEntity
}
