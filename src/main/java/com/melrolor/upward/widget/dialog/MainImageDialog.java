package com.melrolor.upward.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MainPopBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.SpUtils;

/**
 * The home screen's pop (a MainPopBean.PopBean as JSON): its picture; a tap opens what it names, as a banner's tap
 * does, and closes. A pop shown "until read" (setReadMd5) counts as read only once the picture is tapped, so closing
 * it keeps it coming back.
 */
public class MainImageDialog extends CardDialog {
    private static final String ARG_READ_MD5 = "readMd5";

    public MainImageDialog() {
    }

    public MainImageDialog(String popJson) {
        super(popJson);
    }

    /** The fingerprint stored under "popHasRead" + position when the pop is read. */
    public void setReadMd5(String md5) {
        if (getArguments() != null) getArguments().putString(ARG_READ_MD5, md5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_image;
    }

    @Override
    protected void setupDialog(String title) {
        View view = requireView();
        MainPopBean.DataBean.PopBean pop = null;
        try {
            pop = new Gson().fromJson(text(), MainPopBean.DataBean.PopBean.class);
        } catch (JsonSyntaxException ignored) {
            // nothing to show
        }
        if (pop == null) {
            dismissAllowingStateLoss();
            return;
        }
        ImageView image = view.findViewById(R.id.iv_image);
        Glide.with(this).load(pop.getImgUrl()).into(image);
        final MainPopBean.DataBean.PopBean shown = pop;
        image.setOnClickListener(v -> onImageClick(shown));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void onImageClick(MainPopBean.DataBean.PopBean pop) {
        String readMd5 = getArguments() == null ? null : getArguments().getString(ARG_READ_MD5);
        if (!TextUtils.isEmpty(readMd5)) SpUtils.put("popHasRead" + pop.getPosition(), readMd5);
        // a pop carries a banner's fields (goodsType, goodsId, isVideo, goUrl): it leads where such a banner does
        BannerJumpUtil.jump(requireContext(), new Gson().fromJson(text(), HomeBannerListBean.class));
        dismissAllowingStateLoss();
    }
}
