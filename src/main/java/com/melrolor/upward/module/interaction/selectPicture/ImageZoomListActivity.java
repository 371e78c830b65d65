/*
 * Pages full screen through a list of picture addresses. initView reads the extras, clamps the
 * start index and sets a ViewPager2 whose adapter binds each address to a fitted ImageView. A
 * page-change callback keeps the counter current, and the counter is also set directly for the
 * opening page.
 */
package com.melrolor.upward.module.interaction.selectPicture;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's (or a course cover's) pictures full screen, one a page, swiped through: extra "list" holds the picture
 * addresses, "position" the one to open on (0 when absent). The counter shows "n/total"; a tap closes the screen.
 */
public class ImageZoomListActivity extends BaseActivity {
    private TextView tvIndex;
    /**
     * Starts as an empty list, so the pager and the counter still work when the "list" extra is
     * absent.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_zoom_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void initView() {
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        if (list != null) images = list;
        // Clamps the start page into range: with 5 pictures, 9 becomes 4 and -2 becomes 0; with
        // none, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), images.size() - 1));
        tvIndex = findViewById(R.id.tv_index);
        ViewPager2 pager = findViewById(R.id.vp_images);
        pager.setAdapter(new PictureAdapter());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        pager.setCurrentItem(position, false);
        // Sets the counter for the opening page directly instead of waiting for the callback.
        showIndex(position);
    }

    private void showIndex(int index) {
        // An empty list shows a blank counter rather than "1/0".
        tvIndex.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size());
    }

    /** One full-screen picture a page. */
    private class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // wrap the view.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Loads the address into the page's own ImageView and shows the error picture when the
            // load fails.
            Glide.with(holder.itemView)
                    .load(images.get(position))
                    .error(R.mipmap.ic_studio_picture_error)
                    .into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
