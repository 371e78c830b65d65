package com.melrolor.upward.beans.desk;

/**
 * Request body for moving a desk category (MainHomePresenter.moveMineDeskCategory, which nothing
 * calls). The code sets no field of it.
 */
public class DeskSortCategoryIdBean {
}
