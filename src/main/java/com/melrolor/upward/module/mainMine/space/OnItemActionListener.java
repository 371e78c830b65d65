package com.melrolor.upward.module.mainMine.space;

import com.melrolor.upward.beans.InteractionRecordBean;

/**
 * An action on one recording of the my-space list: 257 play or stop it, 258 open its menu (share, delete); position
 * is the course row's.
 */
public interface OnItemActionListener {
    void onItemAction(int action, InteractionRecordBean.DataBean.ListBean.RecordsBean bean, int position);
}
