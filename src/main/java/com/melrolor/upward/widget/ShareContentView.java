/*
 * The constructor inflates the layout, wires the chip, save, close and mask taps, and starts the
 * view hidden. setData stores the link, the goods id and the three per-style image URLs in
 * styleCodes. It then fills the texts and cover, reapplies the current style and slides the card
 * in. selectStyle is the one place a style is applied: chip state, card and text colours, and the
 * code image, which is loaded with Glide or drawn by makeQrCode. style survives setData, so a new
 * lesson opens in the last chosen style unless reset ran first.
 */
package com.melrolor.upward.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrolor.upward.R;
import com.melrolor.upward.utils.ImageSaveUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.ViewBitmapUtils;

/**
 * The lesson's share card, shown over the player: the course cover, name and teacher, and a QR
 * code in one of three styles (black, white, golden), picked with the chips under the card. Each
 * style shows the server's QR image for it; a style without one shows a QR code made here from the
 * share link (codeUrl). "保存图片" saves the card to the gallery. A tap on the dim area, the close
 * button or hide() closes it; reset() empties it for the next lesson.
 */
public class ShareContentView extends FrameLayout {
    private final View card;
    private final ImageView ivCover;
    private final TextView tvTitle;
    private final TextView tvTeacher;
    private final ImageView ivCode;
    private final TextView[] styleChips;
    /**
     * Indexed like styleChips and the colour arrays in selectStyle: 0 black, 1 white, 2 golden. A
     * null or empty entry means the generated code is used.
     */
    private final String[] styleCodes = new String[3];
    private String codeUrl;
    private String courseGoodsId;
    /**
     * Index of the chosen style; only the chip taps (0 to 2), reset (0) and setData (its own
     * value) set it.
     */
    private int style;

    public ShareContentView(Context context) {
        this(context, null);
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_share_content, this, true);
        card = findViewById(R.id.cl_share_card);
        ivCover = findViewById(R.id.iv_share_cover);
        tvTitle = findViewById(R.id.tv_share_title);
        tvTeacher = findViewById(R.id.tv_share_teacher);
        ivCode = findViewById(R.id.iv_share_code);
        styleChips = new TextView[]{findViewById(R.id.tv_share_style_black), findViewById(R.id.tv_share_style_white),
                findViewById(R.id.tv_share_style_golden)};
        for (int i = 0; i < styleChips.length; i++) {
            final int index = i;
            // index is a final copy, so each lambda keeps its own chip's number.
            styleChips[i].setOnClickListener(v -> selectStyle(index));
        }
        findViewById(R.id.tv_share_save).setOnClickListener(v -> saveCard());
        findViewById(R.id.iv_share_close).setOnClickListener(v -> hide());
        findViewById(R.id.view_share_mask).setOnClickListener(v -> hide());
        card.setOnClickListener(v -> {
            // Taps on the card stay on the card.
        });
        // Hidden until setData shows it.
        setVisibility(GONE);
    }

    /** Empties the card (the previous lesson's images and texts). */
    public void reset() {
        // Visibility is not touched, so a card on show stays up, just empty.
        ivCover.setImageDrawable(null);
        ivCode.setImageDrawable(null);
        tvTitle.setText("");
        tvTeacher.setText("");
        codeUrl = null;
        courseGoodsId = null;
        for (int i = 0; i < styleCodes.length; i++) {
            styleCodes[i] = null;
        }
        // Back to the first (black) style for the next setData.
        style = 0;
    }

    /** Fills the card and shows it. */
    public void setData(String codeUrl, String courseGoodsId, String courseName, String teacherName, String cover,
                        String codeBlack, String codeWhite, String codeGolden) {
        this.codeUrl = codeUrl;
        this.courseGoodsId = courseGoodsId;
        styleCodes[0] = codeBlack;
        styleCodes[1] = codeWhite;
        styleCodes[2] = codeGolden;
        tvTitle.setText(courseName == null ? "" : courseName);
        // Without a teacher the line stays empty instead of showing the prefix alone.
        tvTeacher.setText(TextUtils.isEmpty(teacherName) ? "" : "主讲：" + teacherName);
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(getContext()).load(cover).placeholder(R.drawable.ic_share_cover_placeholder)
                    .error(R.drawable.ic_share_cover_placeholder).into(ivCover);
        } else {
            ivCover.setImageResource(R.drawable.ic_share_cover_placeholder);
        }
        // Reapplies the stored style so the code image and colours match the newly stored URLs.
        selectStyle(style);
        setVisibility(VISIBLE);
        // The card starts 40 dp lower and transparent, then rises and fades in over 200 ms.
        card.setTranslationY(ScreenUtils.dp2px(40));
        card.setAlpha(0f);
        card.animate().translationY(0).alpha(1f).setDuration(200).start();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    private void selectStyle(int index) {
        style = index;
        for (int i = 0; i < styleChips.length; i++) {
            styleChips[i].setSelected(i == index);
            // Chips, card colours and text colours are all picked by the same index.
            styleChips[i].setTextColor(i == index ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
        }
        int[] cardColors = {Color.parseColor("#222222"), Color.WHITE, Color.parseColor("#F3E2B8")};
        int[] textColors = {Color.WHITE, Color.parseColor("#222222"), Color.parseColor("#5A4217")};
        card.setBackgroundColor(cardColors[index]);
        tvTitle.setTextColor(textColors[index]);
        tvTeacher.setTextColor(textColors[index]);
        String code = styleCodes[index];
        if (!TextUtils.isEmpty(code)) {
            Glide.with(getContext()).load(code).into(ivCode);
        } else {
            // Cancels any Glide load still running for another style, so it can't replace the
            // generated code when it finishes.
            Glide.with(getContext()).clear(ivCode);
            // The generated code is 96 dp square.
            Bitmap qr = makeQrCode(codeUrl, ScreenUtils.dp2px(96));
            if (qr != null) {
                ivCode.setImageBitmap(qr);
            } else {
                // No link, or a failed encoding, leaves the code area empty.
                ivCode.setImageDrawable(null);
            }
        }
    }

    /** A black-on-white QR code of text, size pixels square, or null without text. */
    private static Bitmap makeQrCode(String text, int size) {
        if (TextUtils.isEmpty(text) || size <= 0) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix is read as (x, y) and the array is row-major, hence y * size + x.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveCard() {
        // A card that was never laid out has zero size; then nothing is saved and no message is
        // shown.
        if (card.getWidth() <= 0 || card.getHeight() <= 0) {
            return;
        }
        // Captures only the card view, at its current size.
        Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(card, card.getWidth(), card.getHeight());
        // Saving is skipped when no bitmap came back, and both that case and a failed save end in
        // the failure message.
        boolean saved = bitmap != null && ImageSaveUtils.saveImage(getContext(), bitmap);
        ToastUtils2.show(getContext(), saved ? "已保存到相册" : "保存失败");
    }
}
