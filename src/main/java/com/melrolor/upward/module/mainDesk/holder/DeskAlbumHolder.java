/*
 * Shows album categories as a row of chips above a three-column grid of the selected category's
 * albums, and turns category edits into EventBus events. render rebuilds both from mData and
 * selectedCategoryId each time. A chip tap changes the selection and renders again. A long press
 * leads through showCategoryActions to askName or confirmDelete. Rename and delete store their
 * target in the pending fields before posting, and notifyChanged changes mData only when the
 * action it receives matches that stored request.
 */
package com.melrolor.upward.module.mainDesk.holder;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumUpdateBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.desk.DeskMainInfoBean.DataBean.DeskCategoryBean.AlbumBean;
import com.melrolor.upward.beans.desk.DeskMainInfoBean.DataBean.DeskCategoryBean.CategoryBean;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.mainHome.holder.HomeCourseJump;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专辑 on the desk: the user's categories as chips over the albums of the chosen one (cover, name, courses
 * learned of all); a tap on an album opens it. "新建分类" asks for a name and creates a category (event 73796); a long
 * press on a category other than the fixed "全部" renames it (73798) or deletes it (73797). The desk sends the
 * requests; once the server has done it the desk calls notifyChanged ("delete", or the new name) and the list
 * here follows.
 */
public class DeskAlbumHolder extends VLayoutBaseHolder<List<CategoryBean>> {
    /**
     * Caps typed names through the InputFilter in askName; the hint shows the same number.
     */
    private static final int MAX_NAME_LENGTH = 10;
    /**
     * Id of the chip shown as selected. It is 0 before any tap, so a category with id 0 is
     * selected if present. When no category has this id, render falls back to the first one.
     */
    private int selectedCategoryId;
    /** The category asked to be deleted or renamed (to pendingName), until the desk says it is done. */
    private CategoryBean pendingDelete;
    private CategoryBean pendingRename;
    /**
     * Compared with notifyChanged's action to recognise the rename reply; it stays set while other
     * actions arrive.
     */
    private String pendingName;

    public DeskAlbumHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, List<CategoryBean> data) {
        super.setData(position, data);
        get(R.id.tv_add_category).setOnClickListener(v -> askName(null));
        render();
    }

    private void render() {
        LinearLayout chips = get(R.id.ll_categories);
        chips.removeAllViews();
        // A null list renders as no chips, the empty hint and an empty grid.
        List<CategoryBean> categories = mData == null ? new ArrayList<>() : mData;
        CategoryBean selected = null;
        for (CategoryBean category : categories) {
            if (category.getCategoryId() == selectedCategoryId) selected = category;
        }
        // When the stored id matches no category (none chosen yet, or the chosen one deleted), the
        // first category becomes selected and its id is kept, so later renders stay on it.
        if (selected == null && !categories.isEmpty()) {
            selected = categories.get(0);
            selectedCategoryId = selected.getCategoryId();
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (CategoryBean category : categories) {
            TextView chip = (TextView) inflater.inflate(R.layout.item_desk_category_chip, chips, false);
            chip.setText(category.getCategoryName());
            // Compared by reference, so only the one bean picked above is highlighted.
            chip.setSelected(category == selected);
            // Each tap rebuilds every chip, the layout manager and a new adapter through render,
            // rather than updating the old ones.
            chip.setOnClickListener(v -> {
                selectedCategoryId = category.getCategoryId();
                render();
            });
            chip.setOnLongClickListener(v -> {
                showCategoryActions(category);
                // Returning true consumes the long press, so the chip's click listener does not
                // also fire.
                return true;
            });
            chips.addView(chip);
        }

        // A category whose albums list is null is shown like an empty one, with tv_albums_empty
        // visible.
        List<AlbumBean> albums = selected == null || selected.getAlbums() == null ? new ArrayList<>() : selected.getAlbums();
        RecyclerView list = get(R.id.rv_albums);
        TextView empty = get(R.id.tv_albums_empty);
        empty.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        list.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter gets its own copy of the albums, so changes to its list stay out of the
        // bean's list.
        BaseQuickAdapter<AlbumBean, BaseViewHolder> adapter = new BaseQuickAdapter<AlbumBean, BaseViewHolder>(R.layout.item_desk_album_cover, new ArrayList<>(albums)) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AlbumBean item) {
                HomeCourseJump.loadCover(getContext(), item.getCoverUrl(), (ImageView) holder.getView(R.id.iv_cover));
                holder.setText(R.id.tv_title, item.getAlbumName());
                holder.setText(R.id.tv_sub_title, getContext().getString(R.string.desk_album_progress, item.getLearnedCount(), item.getCourseCount()));
            }
        };
        adapter.setOnItemClickListener((a, view, index) -> {
            Bundle bundle = new Bundle();
            // The index comes from this adapter, so getItem reads the copied list bound above.
            bundle.putString("albumGoodsId", adapter.getItem(index).getAlbumGoodsId());
            AlbumCourseActivity.open(mContext, bundle);
        });
        list.setAdapter(adapter);
    }

    private void showCategoryActions(CategoryBean category) {
        // Category id 0 is treated as the fixed default. Its long press only shows a toast, so it
        // can be neither renamed nor deleted.
        if (category.getCategoryId() == 0) {
            ToastUtils2.show(mContext, "默认分类不能修改");
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(category.getCategoryName())
                .setItems(new String[]{"重命名", "删除"}, (dialog, which) -> {
                    // setItems reports the row tapped: 0 is 重命名, 1 is 删除.
                    if (which == 0) askName(category);
                    else confirmDelete(category);
                })
                .show();
    }

    /** A name for a new category (category null) or a new name for category. */
    private void askName(CategoryBean category) {
        EditText input = new EditText(mContext);
        // LengthFilter stops input past MAX_NAME_LENGTH characters, so no name can exceed 10
        // characters, even before trimming.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        input.setHint("分类名称，最多" + MAX_NAME_LENGTH + "个字");
        if (category != null) input.setText(category.getCategoryName());
        new AlertDialog.Builder(mContext)
                .setTitle(category == null ? "新建分类" : "重命名分类")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The text is trimmed first, so a name made only of spaces counts as empty and
                    // nothing is posted; the dialog still closes.
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils2.show(mContext, "请输入分类名称");
                        return;
                    }
                    // Duplicates are checked by exact name against every category except the one
                    // being renamed, so renaming a category to its current name passes.
                    for (CategoryBean other : mData) {
                        if (other != category && name.equals(other.getCategoryName())) {
                            ToastUtils2.show(mContext, "已有同名分类");
                            return;
                        }
                    }
                    if (category == null) {
                        // A new category carries only its name and sets nothing pending, so
                        // notifyChanged does not add it to mData.
                        EventBus.getDefault().post(new MessageEvent<>(73796, name));
                    } else {
                        // Stored before posting because notifyChanged matches the reply against
                        // these fields. A second rename before the reply overwrites them.
                        pendingRename = category;
                        pendingName = name;
                        EventBus.getDefault().post(new MessageEvent<>(73798, new AlbumUpdateBean(category.getCategoryId(), name)));
                    }
                })
                .show();
    }

    private void confirmDelete(CategoryBean category) {
        new AlertDialog.Builder(mContext)
                .setTitle("删除分类")
                .setMessage("删除“" + category.getCategoryName() + "”后，其中的专辑仍在“全部”里。")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> {
                    // Only one delete can be pending. A second confirmation before
                    // notifyChanged("delete") replaces it. The id is posted as a string.
                    pendingDelete = category;
                    EventBus.getDefault().post(new MessageEvent<>(73797, String.valueOf(category.getCategoryId())));
                })
                .show();
    }

    /** The server did what was asked: "delete" removes the category, a name renames the one being renamed. */
    @Override
    public void notifyChanged(String action) {
        super.notifyChanged(action);
        // With no data there is nothing to update, and the pending requests are kept for a later
        // call.
        if (mData == null) return;
        if ("delete".equals(action) && pendingDelete != null) {
            mData.remove(pendingDelete);
            // Example: after category 5, the selected one, is deleted, selectedCategoryId becomes
            // 0. The next render then selects category 0 if present, else the first.
            if (selectedCategoryId == pendingDelete.getCategoryId()) selectedCategoryId = 0;
            pendingDelete = null;
        } else if (pendingRename != null && TextUtils.equals(action, pendingName)) {
            pendingRename.setCategoryName(pendingName);
            pendingRename = null;
            pendingName = null;
        }
    }
}
