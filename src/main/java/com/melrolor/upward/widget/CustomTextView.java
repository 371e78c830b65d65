/*
 * Renders a block of text as a custom View that does its own word wrapping. The user can tap
 * words, reveal blanked-out gap words, tap underlined good-sentence spans, and long-press to
 * select text, which brings up drag handles and a popup with copy, select-all, explain and share
 * actions. Setters and the two setData overloads store text, size and colours, call initPaints
 * (which resets layoutWidth), and then request a layout or a redraw. onMeasure calls layoutText,
 * which splits the text into TextLine entries through addLine and records rectangles for gap
 * words, vocabulary words and good-sentence segments. onDraw paints these layers in a fixed order,
 * while onTouchEvent turns taps and long presses into entries in clickedWords or selectedChars,
 * which the drawing code and the popup read. Every rectangle is in this view's coordinates,
 * padding included, and clicks reach OnWordClickListener along with window-based Y ranges kept in
 * clickY.
 */
package com.melrolor.upward.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.CSResultBean;
import com.melrolor.upward.beans.ClickCharBean;
import com.melrolor.upward.beans.ClickedTextBean;
import com.melrolor.upward.beans.Leson.AudioItemBean;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.beans.Leson.WordSentenceChildBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.TypefaceCache;
import com.melrolor.upward.utils.CharUtils;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.widget.changeSkin.SkinChangeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the popup's buttons itself as their OnClickListener and follows skin changes through
 * applySkin, which recomputes colours and paints.
 */
public class CustomTextView extends View implements View.OnClickListener, SkinChangeCallback {



    /**
     * Callbacks for the host screen. onContentReady fires at the end of a completed layoutText
     * pass with the gap-word map, the vocabulary rectangles and the good-sentence segments.
     * onShare fires from the popup's share button. Whether a listener is set when the popup is
     * first built decides the popup's width and whether its explain and share buttons appear.
     */
    public interface OnWordClickListener {
        /**
         * 点击某个单词的回调
         */
        void onWordClicked(Map<RectF, String> rects, String word);

        // 文本布局计算完毕时的回调
        void onContentReady(Map<String, ClickedTextBean> gapList, Set<RectF> rectlist, Map<String, Map<RectF, String>> goodSenlist);

        //分享回调
        void onShare(String shareContent);
    }

    /**
     * One entry per laid-out line, rebuilt by layoutText; it stays null until the first layout
     * with a positive width. Drawing, touch hit-testing and select-all all iterate it in
     * top-to-bottom order.
     */
    private List<TextLine> textLines; // 布局后的文本和矩形
    /**
     * Width the current textLines were wrapped for; 0 means there is no valid layout and forces
     * the next layoutText call to rewrap.
     */
    private int layoutWidth;
    /**
     * Can become null when the text attribute is absent from XML; layoutText treats null and empty
     * alike and reports a height of 0.
     */
    private String text = "";
    /* 是否截断 */
    private boolean truncated;
    /**
     * Defaults to Integer.MAX_VALUE; layoutText stops and sets truncated once this many lines have
     * been emitted.
     */
    private int maxLines;

    // 挖空单词
    private boolean gapWordsEnabled;
    /**
     * Gates the good-sentence underlines, vocabulary colouring, vocabulary marking in addLine and
     * tapping on good sentences.
     */
    private boolean drawLines = true;
    /**
     * Height of every line rectangle: the font's ascent-to-descent span plus 3dp. Lines are
     * stacked lineHeight + paragraphSpacing apart.
     */
    private float lineHeight;
    private Paint.FontMetrics fontMetrics;
    private float baselineOffset;
    private int textColor;
    private int textSize;
    /**
     * Added after every emitted line, not only after newline characters, so it acts as extra line
     * spacing.
     */
    private float paragraphSpacing;

    // 字符位置
    private int charIndex = 0;
    /**
     * Height returned by the last completed layout, handed back unchanged while layoutWidth
     * matches the requested width.
     */
    private float measuredHeight;

    // 点击词
    private Paint strokePaint;
    private boolean wordClickable;
    /**
     * Set only when an already-revealed gap word is tapped; each touch event on a word-clickable
     * view resets it.
     */
    private boolean clickedUnderline = false; // 点击词是否画下划线
    private Paint backgroundPaint, textPaint;
    private OnWordClickListener listener;
    private String clickedWord;
    /**
     * Rectangle-to-text highlights drawn by drawClickedWords. It can be replaced by a bean's map
     * in setData, and a selectable view clears it at every touch event.
     */
    private Map<RectF, String> clickedWords;
    private float cornerRadius;
    /**
     * lineHeight truncated to whole pixels; selectWordAt uses it as the height of the highlight it
     * creates.
     */
    private int lineHeightPx;

    // 单词
    private boolean hasVocabulary;
    /**
     * Colour resource id, not a colour value; drawGoodSentenceLines and initPaints resolve it with
     * getColor at use. updateColors swaps it per skin.
     */
    private int underlineColor = R.color.history_practice_color;
    private boolean current;
    /**
     * Resource id as well; initPaints resolves it into highlightPaint, so a change only shows
     * after initPaints runs again.
     */
    private int highlightColor = R.color.colorSelectionBackground;               // 高亮颜色（选择背景）

    private Paint bodyTextPaint;   // 用于正文
    private Paint highlightPaint;   // 用于选中文字背景
    private boolean bold;         // 是否加粗


    // 挖空
    private Map<String, ClickedTextBean> gapWords;
    /**
     * Spacing between blanked words after the first; 0 disables new gaps, and setData forces it to
     * 0 when the bean already supplies gap words.
     */
    private int gapProportion;
    /**
     * Countdown that markGapWords decrements for each qualifying word; the word that brings it to
     * 0 is blanked and the counter restarts at gapProportion.
     */
    private int gapCounter;


    // 词库标词(触发单词颜色)
    private Map<RectF, String> vocabularyRects; // 记录单词的位置
    /**
     * Looked up with lowercased words, so entries only match if stored in lower case; setData
     * fills it with the keys of PlayerState.wordCache.
     */
    private Set<String> vocabularyWords;
    /**
     * True while the left (start) handle is being dragged, false for the right (end) handle;
     * updateSelection uses it to decide which end of the selection moves.
     */
    private boolean selectingFromStart;
    private long pressTime;
    private boolean isTouching;
    /**
     * Rectangles of vocabulary words and triggered good-sentence segments, reported to
     * onContentReady.
     */
    private Set<RectF> wordRects; // 记录词库标词的位置
    /**
     * Set by the explain button so callers can poll isSharePending; a selectable view clears it at
     * every touch event.
     */
    private boolean sharePending; // 是否待分享状态
    private String shareContent;
    /**
     * Lets a selection survive one popup dismissal; explain and select-all set it before
     * dismissing, and clearSelectionIfIdle resets it.
     */
    private boolean keepSelection; // 是否保持选择状态
    /**
     * Set when a press outside the handles clears the selection, so the matching ACTION_UP is
     * consumed and does not also pick a word.
     */
    private boolean selectionCancelled; // 记录是否取消了选择状态
    private float touchX = 0; // 记录按下的 X
    private float touchY = 0; // 记录按下的 Y
    private boolean selectable;
    /**
     * Selected segments, each with its rectangle, text and start/end offsets within its own line.
     * The extend methods rebuild it in line order and read its first and last entries as the two
     * ends of the selection.
     */
    private List<ClickCharBean> selectedChars; // 记录选中的字符
    // 自定义上下文菜单面板
    private PopupWindow actionPopup;

    // 文章good
    private List<WordSentenceChildBean> goodSentenceWords; // goodSentence : words
    /**
     * Good-sentence text mapped to its per-line segments, each a rectangle with the part of the
     * sentence on that line.
     */
    private Map<String, Map<RectF, String>> goodSentenceRects; // goodSentence : rects -
    private boolean clickWordIsGoodSentence; // 判断点击了goodSentence:true,点击的是词:false

    /**
     * Pronunciation-scoring results; a non-empty list makes onDraw use drawScoredText instead of
     * drawPlainText.
     */
    private List<CSResultBean.ResultBean.DetailsBean.WordsBean> readResultWords;
    /**
     * Colour for result words scoring below 80.
     */
    private final int lowScoreColor = Color.parseColor("#E65C53");

    /**
     * Touch areas of the selection handles, reaching 100px beyond the drawn handle (up-left for
     * the start, down-right for the end) so they are easier to grab.
     */
    private RectF leftHandleRect;
    private RectF rightHandleRect;
    private int paddingLeft;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Window Y of the top and bottom of the last clicked item, in that order, filled by
     * updateClickY and the explain button.
     */
    private float clickY[];    // 获取点击字符的y坐标

    private final int popupHeight = ScreenUtils.dp2px(36);   // 弹窗高度

    private final int handleRadius = ScreenUtils.dp2px(6);  // 选择把手圆点的半径


    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 读取属性，初始化默认值
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the XML attributes. textsize defaults to 50 pixels, and text may be null. Colours
        // read here can be overwritten by updateColors when the view's id is info_content or
        // info_translation.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        maxLines = ta.getInteger(R.styleable.CustomTextView_maxLines, Integer.MAX_VALUE);
        gapWordsEnabled = ta.getBoolean(R.styleable.CustomTextView_gapWordsEnabled, false);
        drawLines = ta.getBoolean(R.styleable.CustomTextView_drawline, true);
        wordClickable = ta.getBoolean(R.styleable.CustomTextView_wordClickable, false);
        selectable = ta.getBoolean(R.styleable.CustomTextView_selectable, true);
        textColor = ta.getColor(R.styleable.CustomTextView_textcolor, getResources().getColor(R.color.list_text_normal));
        textSize = ta.getDimensionPixelSize(R.styleable.CustomTextView_textsize, 50);
        paragraphSpacing = ta.getDimensionPixelSize(R.styleable.CustomTextView_paragraph_spacing, 0);
        text = ta.getString(R.styleable.CustomTextView_text);
        ta.recycle();
        // 初始化画笔并应用皮肤
        initPaints();
        // applySkin runs updateColors and then initPaints again, so the skin-specific resource ids
        // end up in the paints.
        applySkin();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // Clearing layoutWidth makes the next onMeasure rewrap even at the same width; every
        // setter funnels through here for that reason.
        layoutWidth = 0;
        int padding = ScreenUtils.dp2px(6);
        int paddingVertical = ScreenUtils.dp2px(12);
        // Overrides any XML padding with 6dp on the sides and 12dp above and below; onMeasure
        // copies these values into the padding fields used by layout and hit-testing.
        setPadding(padding, paddingVertical, padding, paddingVertical);
        if (backgroundPaint == null)
            backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.colorPopBackground1));
        if (strokePaint == null)
            strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(ScreenUtils.dp2px(2));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(underlineColor));

        // 高亮背景画笔（矩形背景）
        {
            if (highlightPaint == null) {
                highlightPaint = new Paint();
            }
            highlightPaint.setAntiAlias(true);
            highlightPaint.setStyle(Paint.Style.FILL);
            // highlightColor is a resource id chosen by updateColors, so calling updateColors
            // alone does not recolour selections until this runs.
            highlightPaint.setColor(getContext().getResources().getColor(highlightColor));
        }

        // 正文画笔
        if (bodyTextPaint == null) {
            bodyTextPaint = new Paint();
        }
        bodyTextPaint.setTextSize(textSize);
        bodyTextPaint.setAntiAlias(true);
        bodyTextPaint.setColor(textColor);
        bodyTextPaint.setTextAlign(Paint.Align.LEFT);
        bodyTextPaint.setLetterSpacing(0f);
        Typeface typeface = TypefaceCache.loadTypeface("font/segoeui.ttf", getContext());
        Typeface typeface2 = TypefaceCache.loadTypeface("font/seguibl.ttf", getContext());
        // The bold flag picks the second typeface for both text paints; the two files come from
        // TypefaceCache.
        bodyTextPaint.setTypeface(bold ? typeface2 : typeface);

        // 文字画笔（单词）
        {
            if (textPaint == null) {
                textPaint = new Paint();
            }
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setColor(getContext().getResources().getColor(R.color.colorTextBackground2));
            textPaint.setTypeface(bold ? typeface2 : typeface);
            textPaint.setTextAlign(Paint.Align.LEFT);


        }

        {
            cornerRadius = ScreenUtils.dp2px(2f);
            // Font metrics must be read after the text size and typeface are set on bodyTextPaint,
            // because lineHeight and baselineOffset are derived from them.
            fontMetrics = bodyTextPaint.getFontMetrics();
            // 计算行高
            lineHeight = fontMetrics.descent - fontMetrics.ascent + ScreenUtils.dp2px(3);

            // 绘制时计算文字基线偏移，实现垂直居中
            baselineOffset = (fontMetrics.descent - fontMetrics.ascent) / 2f
                    - fontMetrics.descent
                    - ScreenUtils.dp2px(1.5f);
            // baselineOffset moves from a rectangle's vertical centre down to the baseline, less
            // 1.5dp. With ascent -40, descent 10 and 1dp = 3px: lineHeight = 50 + 9 = 59, and
            // baselineOffset = 25 - 10 - 4.5 = 10.5.
            lineHeightPx = (int) lineHeight;
        }

        // Each of these collections is created once and kept across calls. gapWords is created
        // only when gap words are enabled, and the handle rectangles are created together with
        // selectedChars.
        if (clickedWords == null)
            clickedWords = new HashMap<>();
        if (clickY == null)
            clickY = new float[2];
        if (gapWordsEnabled && gapWords == null)
            gapWords = new HashMap<>();
        if (selectedChars == null) {
            selectedChars = new ArrayList<>();

            leftHandleRect = new RectF();
            rightHandleRect = new RectF();
        }

        setFocusable(true);
    }

    /**
     * 设置文本，触发重新布局
     */
    public void setText(String text) {
        // Identical text returns early with no relayout; when the stored text is null, any new
        // value goes through.
        if (this.text != null && this.text.equals(text))
            return;
        this.text = text;
        initPaints();
        requestLayout();
    }

    /**
     * 设置文字加粗
     */
    public void setTextBold(boolean b) {
        bold = b;
        initPaints();
        requestLayout();
        invalidate();
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int textSize) {
        int size;
        // viewMode 6 treats the size as sp, otherwise as dp. The comparison is made after
        // conversion, so a value giving the same pixel size skips the relayout.
        if (PlayerState.viewMode == 6) {
            size = ScreenUtils.spToPx(textSize);
        } else {
            size = ScreenUtils.dp2px(textSize);
        }
        if (this.textSize == size) return;
        this.textSize = size;
        initPaints();
        requestLayout();
    }

    /**
     * 设置文字颜色
     */
    @SuppressLint("ResourceType")
    public void setTextColor(int textColor) {
        // Takes a colour resource id and resolves it here. For the info_content and
        // info_translation ids a later updateColors run replaces it.
        this.textColor = getResources().getColor(textColor);
        initPaints();
        invalidate();
    }

    /**
     * 设置最大行数
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        initPaints();
        requestLayout();
    }

    /**
     * 设置最大高度（dpToPx）
     */
    public void setMaxHeight(int heightDp) {
        setMeasuredDimension(getMeasuredWidth(), ScreenUtils.dp2px(heightDp));
    }

    /**
     * 设置是否可点击
     */
    public void setWordClickable(boolean clickable) {
        wordClickable = clickable;
    }

    /**
     * 为每个好句建立空的矩形映射
     */
    public void setGoodSentenceWords(List<WordSentenceChildBean> goodSentenceWords) {
        // Replaces goodSentenceRects with empty segment maps, one per sentence text;
        // mapSentenceSpan fills them during layout. Two sentences with the same text share one
        // map.
        this.goodSentenceWords = goodSentenceWords;
        goodSentenceRects = new HashMap<>();
        for (WordSentenceChildBean goodSentenceWord : goodSentenceWords) {
            HashMap<RectF, String> rects = new HashMap<>();
            goodSentenceRects.put(goodSentenceWord.getStrageWord(), rects);
        }
    }

    /**
     * 设置播放Model
     */
    public void setData(AudioItemBean audioItem) {
        // requestLayout happens only when the article text or the pixel size changed; otherwise
        // the existing lines are kept and only redrawn with the new colours and maps.
        try {
            int size;
            if (PlayerState.viewMode == 6) {
                size = ScreenUtils.spToPx(audioItem.getTextSize());
            } else {
                size = ScreenUtils.dp2px(audioItem.getTextSize());
            }
            boolean refresh;
            refresh = !audioItem.getItemArticle().equals(text);
            if (refresh || this.textSize != size) {
                refresh = true;
                text = audioItem.getItemArticle();
                textSize = size;
            }
            // An item whose type is title is drawn bold, which also switches both paints to the
            // heavier typeface.
            bold = "title".equals(audioItem.getItemArticleType());
            textColor = getResources().getColor(bold ? R.color.F4_black : R.color.text_blue);
            // Both maps come straight from the bean, and either may be null; drawClickedWords and
            // onDraw check for that before use.
            clickedWords = audioItem.getClickWord();
            gapWords = audioItem.getGapWords();
            current = audioItem.isCurrent();
            if (current)
                textColor = getResources().getColor(R.color.colorPracticeStatus);
            // Runs after the title and current colours are picked, so for the info_content and
            // info_translation ids the skin palette has the last word.
            updateColors();

            gapProportion = audioItem.getProportion();
            if (gapWords != null && !gapWords.isEmpty()) {
                // Gap words supplied by the bean disable new marking, so saved gap positions are
                // not added to during relayout.
                gapProportion = 0;
            }
            // Math.random() * 5 lies in [0, 5), so the first gap falls on the 1st to 5th
            // qualifying word; later gaps follow every gapProportion words.
            gapCounter = (int) (Math.random() * 5) + 1;   //挖空之间的间隔可变
            initPaints();
            if (refresh) {
                requestLayout();
            } else {
                invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 获取是否截断
     */
    public boolean isTruncated() {
        return truncated;
    }

    public void setDrawLineAble(boolean drawLineAble) {
        this.drawLines = drawLineAble;
    }

    /**
     * 设置监听
     */
    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    /**
     *  获取点击的单词
     */
    public String getClickWord() {
        return clickedWord;
    }


    /**
     *  是否是点击了文章
     */
    public boolean isClickWordGoodSentence() {
        return clickWordIsGoodSentence;
    }

    /**
     *  获取点击单词的 Y 坐标范围
     */
    public float[] getClickY() {
        // Returns the field's array itself, so later clicks overwrite what the caller holds.
        return clickY;
    }

    /**
     * 绘制静态文本
     */
    private void drawPlainText(Canvas canvas) {
        // Draws each line in textColor, left-aligned at its rectangle's left and vertically
        // centred through baselineOffset.
        if (textLines == null || textLines.isEmpty()) return;
        bodyTextPaint.setColor(textColor);
        for (TextLine textLine : textLines) {
            String line = textLine.text;
            RectF textRect = textLine.rect;
            // 去除尾部换行等控制字符
            int trimEnd = line.length();
            // Strips trailing characters at or below '\n' (newline, tab and other control codes);
            // layout keeps the newline at the end of a paragraph's last line.
            while (trimEnd > 0 && line.charAt(trimEnd - 1) <= '\n')
                trimEnd--;
            if (trimEnd < line.length())
                line = line.substring(0, trimEnd);
            float x = textRect.left;
            float y = (textRect.top + textRect.bottom) / 2 + baselineOffset;
            canvas.drawText(line, x, y, bodyTextPaint);
        }
    }


    /**
     *  测评结果画笔（文字、下划线）
     */
    private void drawScoredText(Canvas canvas) {
        // Result words are matched to the text in order. position is shared across lines, so each
        // line resumes where the previous one stopped. Matching is done in lower case on both
        // sides.
        int wordScoreSize = this.readResultWords.size();
        // Lowercase text tokens in reading order, split on anything but letters, digits, commas
        // and apostrophes. Single-letter pure-letter tokens such as "a" are left out.
        // plainStrings.get(position) is treated as the text word expected at the same index as the
        // result word.
        List<String> plainStrings = new ArrayList<>();
        for (TextLine textLine : textLines) {
            String line = textLine.text.toLowerCase();
            String[] plainWords = line.split("[^a-zA-Z0-9,\']");
            for (String plainWord : plainWords) {
                if (!TextUtils.isEmpty(plainWord))
                    if (!CharUtils.isPureLetters(plainWord) || plainWord.length() != 1) {  // 过滤英文单个字符
                        plainStrings.add(plainWord);
                    }
            }
        }
        // Index into readResultWords, deliberately not reset per line.
        int position = 0;
        for (TextLine textLine : textLines) {
            String line = textLine.text;
            String lineLc = line.toLowerCase();
            RectF textRect = textLine.rect;
            float x = textRect.left;
            float y = (textRect.top + textRect.bottom) / 2 + baselineOffset;
            String waitScore = "";
            // searched is where the next match may start in this line; processed is how much of
            // the line has already been drawn.
            int searched = 0;
            int processed = 0;
            for (; position < wordScoreSize; position++) {
                CSResultBean.ResultBean.DetailsBean.WordsBean wordScoreBean = readResultWords.get(position);

                if (position < plainStrings.size())
                    waitScore = plainStrings.get(position);
                String word = wordScoreBean.getText().toLowerCase();
                // Matches the result word in the lowercased line from the end of the previous
                // match onward, so repeated words are matched in order.
                int start = lineLc.indexOf(word, searched);
                if (start < 0) {
                    // When the result word is missing from this line but the expected text word is
                    // a different pure-letter word present here, the result word is skipped and
                    // the loop stays on this line. Otherwise the loop breaks and the next line
                    // retries the same result word.
                    if (!waitScore.equals(word) && lineLc.contains(waitScore) && CharUtils.isPureLetters(waitScore)) {
                        continue;
                    }
                    break;
                }
                int end = start + word.length();
                searched = end;
                // Well-scored words are not drawn here. processed stays put, so they go out in
                // normal colour with the next low-scoring word's prefix or with the trailing text.
                if (wordScoreBean.getScore() >= 80) {
                    continue;
                }

                bodyTextPaint.setColor(textColor);
                canvas.drawText(
                        line.substring(processed, start),
                        x + bodyTextPaint.measureText(line.substring(0, processed)),
                        y,
                        bodyTextPaint);

                bodyTextPaint.setColor(lowScoreColor);
                canvas.drawText(
                        line.substring(start, end),
                        x + bodyTextPaint.measureText(line.substring(0, start)),
                        y,
                        bodyTextPaint);
                processed = end;

            }
            int lineEnd = line.length();
            if (processed < lineEnd) {
                String trailing = line.substring(processed, lineEnd);
                // Draws what follows the last low-scoring word unless it is only spaces or line
                // breaks; a line with no low score is drawn entirely here.
                if (!trailing.matches("[ \n\r]+")) {
                    bodyTextPaint.setColor(textColor);
                    canvas.drawText(
                            trailing,
                            x + bodyTextPaint.measureText(line.substring(0, processed)),
                            y,
                            bodyTextPaint);
                }
            }
        }
    }


    /**
     * 绘制挖空词
     */
    private void drawGapWords(Canvas canvas) {
        // 绘制挖空
        try {
            // Each gap rectangle is filled with the theme colour over the text already drawn, then
            // underlined; only revealed words get their text back. textPaint is left in the theme
            // colour, so drawClickedWords resets it.
            for (Map.Entry<String, ClickedTextBean> rectEntry : gapWords.entrySet()) {
                String word = rectEntry.getKey();
                ClickedTextBean clickedTextBean = rectEntry.getValue();
                RectF rect = clickedTextBean.getRectF();
                boolean clicked = clickedTextBean.isClicked();
                textPaint.setColor(getResources().getColor(ThemeUtils.getThemeColorRes()));
                canvas.drawRect(rect, textPaint);

                // The blank's line sits (height/2 - baselineOffset)/3 above the rectangle bottom:
                // 19/3 ≈ 6.3px for a 59px rectangle with a 10.5 offset. bodyTextPaint keeps
                // whatever colour the text pass left on it.
                canvas.drawLine(rect.left, rect.bottom - (rect.height() / 2 - baselineOffset) / 3, rect.right, rect.bottom - (rect.height() / 2 - baselineOffset) / 3, bodyTextPaint);
                if (clicked) {
                    canvas.drawText(word, rect.left, (rect.top + rect.bottom) / 2 + baselineOffset, bodyTextPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 绘制词（背景+文字）
     */
    private void drawClickedWords(Canvas canvas) {
        // Draws each clicked item as a rounded background with its text on top, using textPaint in
        // colorTextBackground2.
        try {
            if (clickedWords == null || clickedWords.isEmpty()) {
                return;
            }
            textPaint.setColor(getResources().getColor(R.color.colorTextBackground2));
            for (Map.Entry<RectF, String> rectEntry : clickedWords.entrySet()) {
                RectF rect = rectEntry.getKey();
                String word = rectEntry.getValue();

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
                float x = rect.left;
                float y = (rect.top + rect.bottom) / 2 + baselineOffset;
                canvas.drawText(word, x, y, textPaint);

                // 添加基于centerY的下划线
                if (clickedUnderline) {
                    float paddingLine = 4;
                    float textCenterY = (rect.top + rect.bottom) / 2;
                    // The underline sits one font bottom below a baseline computed without the
                    // 1.5dp nudge, inset 4px at each end.
                    float lineOffset = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                    float underlineY = textCenterY + lineOffset + fontMetrics.bottom;
                    canvas.drawLine(rect.left + paddingLine, underlineY, rect.right - paddingLine, underlineY, textPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 绘制good句子 （下划线，）
     */
    private void drawGoodSentenceLines(Canvas canvas) {
        // 画精彩句划线
        try {
            // Each sentence's origin word is looked up through goodSentenceWords. If that word is
            // in the vocabulary, the first segment visited gets the trigger colour and all of the
            // sentence's segments go into vocabularyRects and wordRects, so drawVocabularyWords,
            // which runs next in onDraw, recolours their text in the same frame.
            for (Map.Entry<String, Map<RectF, String>> rectEntry : goodSentenceRects.entrySet()) {
                String goodSentence = rectEntry.getKey();
                String originWord = null;
                for (WordSentenceChildBean wordSentenceBean : goodSentenceWords) {
                    if (goodSentence.equals(wordSentenceBean.getStrageWord())) {
                        originWord = wordSentenceBean.getOriginWord().toLowerCase();
                        break;
                    }
                }
                boolean isTriggerWord = vocabularyWords != null && vocabularyWords.contains(originWord);
                boolean firstTrigger = true; // 一句话只有一个触发词
                // Segments come from a HashMap, so "first" means first in iteration order, not the
                // leftmost or topmost segment.
                for (RectF rect : rectEntry.getValue().keySet()) {
                    if (isTriggerWord && firstTrigger) {
                        // The skin's colour for info_content replaces the general underline colour.
                        strokePaint.setColor(getResources().getColor(underlineColor));
                        // For info_content, lastIndex 0, 1 and 2 choose the skin's colour for the
                        // trigger underline; any other value keeps underlineColor.
                        if (getId() == R.id.info_content) {
                            switch (PlayerState.lastIndex) {
                                case 0:
                                    strokePaint.setColor(getResources().getColor(R.color.colorTextBackground2));
                                    break;
                                case 1:
                                    strokePaint.setColor(getResources().getColor(R.color.exam_table_light));
                                    break;
                                case 2:
                                    strokePaint.setColor(getResources().getColor(R.color.dc_green));
                                    break;
                            }
                        }
                        // The underline sits (height/2 - baselineOffset)/2 above the rectangle
                        // bottom: 9.5px for a 59px rectangle with a 10.5 offset.
                        canvas.drawLine(rect.left, rect.bottom - (rect.height() / 2 - baselineOffset) / 2, rect.right, rect.bottom - (rect.height() / 2 - baselineOffset) / 2, strokePaint);
                        for (Map.Entry<RectF, String> rectStringEntry : rectEntry.getValue().entrySet()) {
                            RectF goodrect = rectStringEntry.getKey();
                            String goodWord = rectStringEntry.getValue();
                            vocabularyRects.put(goodrect, goodWord);
                            wordRects.add(goodrect);
                        }
                        firstTrigger = false;
                    } else {
                        strokePaint.setColor(getResources().getColor(underlineColor));
                        canvas.drawLine(rect.left, rect.bottom - (rect.height() / 2 - baselineOffset) / 2, rect.right, rect.bottom - (rect.height() / 2 - baselineOffset) / 2, strokePaint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 绘制词库标词
     */
    private void drawVocabularyWords(Canvas canvas) {
        try {
            // Redraws each vocabulary rectangle's text over the base text in vocabularyTextColor,
            // a resource id resolved here. bodyTextPaint keeps that colour until the next text
            // pass sets textColor.
            bodyTextPaint.setColor(getResources().getColor(vocabularyTextColor));
            for (Map.Entry<RectF, String> rectEntry : vocabularyRects.entrySet()) {
                RectF rect = rectEntry.getKey();
                canvas.drawText(rectEntry.getValue(), rect.left, (rect.top + rect.bottom) / 2 + baselineOffset, bodyTextPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 绘制词选择（矩形背景、文字）
     * 长摁选取
     */
    private void drawSelection(Canvas canvas) {
        // An empty selection also closes the popup, which is how copy and share make it disappear
        // on the next draw.
        try {
            if (selectedChars == null || selectedChars.isEmpty()) {
                if (actionPopup != null && actionPopup.isShowing()) {
                    actionPopup.dismiss();
                }
                return;
            }

            textPaint.setColor(textColor);

            RectF firstRect = null;
            RectF lastRect = null;

            for (ClickCharBean charInfo : selectedChars) {
                RectF rect = charInfo.getRectF();
                String ch = charInfo.getClickChar();

                // 实时追踪上下边界（用于弹窗定位）
                if (firstRect == null || firstRect.top > rect.top) {
                    firstRect = rect;
                }
                if (lastRect == null || lastRect.bottom < rect.bottom) {
                    lastRect = rect;
                }
                LogUtils.d(">>>>>>>>画长按单词矩形:", "长按的位置：" + rect, "长按的文本：" + ch);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, highlightPaint);
                canvas.drawText(ch, (rect.left), (rect.top + rect.bottom) / 2 + baselineOffset, textPaint);
            }

            if (firstRect == null)
                return;


            //左边的把手
            leftHandleRect.set(firstRect.left - 100, firstRect.top - 100, firstRect.left + 50, firstRect.bottom);
            canvas.drawRect(firstRect.left + (1f) - ScreenUtils.dp2px(1), firstRect.top, firstRect.left + (1f) + ScreenUtils.dp2px(1), firstRect.bottom, backgroundPaint);
            canvas.drawCircle(firstRect.left + (1f), firstRect.top - handleRadius, handleRadius, backgroundPaint);

            //右边的把手
            rightHandleRect.set(lastRect.right - 50, lastRect.top, lastRect.right + 100, lastRect.bottom + 100);
            canvas.drawRect(lastRect.right - ScreenUtils.dp2px(1), lastRect.top, lastRect.right + ScreenUtils.dp2px(1), lastRect.bottom, backgroundPaint);
            canvas.drawCircle(lastRect.right, lastRect.bottom + handleRadius, handleRadius, backgroundPaint);

            // 在选区上方显示操作弹窗
            showActionPopup(firstRect);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * 长摁选取弹窗内容(复制和全选，积累和分享)
     */
    private void showActionPopup(RectF bounds) {
        try {
            // The popup is not focusable, so touches keep reaching this view. Any dismissal
            // schedules clearSelectionIfIdle.
            if (actionPopup == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View layout = inflater.inflate(R.layout.popup_text_actions, null);

                layout.findViewById(R.id.copy).setOnClickListener(this);
                layout.findViewById(R.id.select_all).setOnClickListener(this);
                TextView action2 = (TextView) layout.findViewById(R.id.explain);
                View devider = layout.findViewById(R.id.devider2);
                TextView share = (TextView) layout.findViewById(R.id.share);
                View devider1 = layout.findViewById(R.id.devider3);

                action2.setOnClickListener(CustomTextView.this);
                share.setOnClickListener(CustomTextView.this);
                // With no listener the popup is 120dp wide with only copy and select-all; with a
                // listener it is 260dp and also shows explain, share and their dividers.
                int width = ScreenUtils.dp2px(listener == null ? 120 : 260);
                share.setVisibility(listener == null ? View.GONE : View.VISIBLE);
                devider.setVisibility(listener == null ? View.GONE : View.VISIBLE);
                action2.setVisibility(listener == null ? View.GONE : View.VISIBLE);
                devider1.setVisibility(listener == null ? View.GONE : View.VISIBLE);
                actionPopup = new PopupWindow(layout, width, popupHeight);
                actionPopup.setOutsideTouchable(true);
                actionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
                actionPopup.setFocusable(false);
                actionPopup.setOnDismissListener(() -> scheduleHide());
            }
            int[] location = new int[2];
            getLocationInWindow(location); // 获取自定义View的位置

            // Opens only once the finger is up, or when keepSelection is set, so a long press
            // shows the popup on the draw after ACTION_UP. Y is the view's window top plus the
            // selection top, less the popup height and two handle radii. With the view at 300, top
            // 40, popup 108 and radius 18, y = 196.
            if ((!isTouching || keepSelection) && !actionPopup.isShowing()) {
                int y = (int) (location[1] + bounds.top) - popupHeight - 2 * handleRadius; // 显示在已选文本框上方
                actionPopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);

                // 通知外部
                if (listener != null)
                    listener.onWordClicked(clickedWords, clickedWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * text is the stored line, minus one leading whitespace character if addLine dropped it; rect
     * is its drawing box. startIndex and endIndex are offsets into the full text, set by addLine.
     */
    private static class TextLine {
        public String text;
        public RectF rect;
        public int startIndex;
        public int endIndex;

        TextLine(String text, RectF rect) {
            this.text = text;
            this.rect = rect;
            // start/end index 可在使用处赋值
        }
    }
    /**
     * textObj is either the pending word buffer or a single separator character; returns the line
     * width grown by textWidth.
     */
    private float appendText(float width, StringBuilder line, Object textObj, float textWidth) {
        line.append(textObj);
        return width + textWidth;
    }
    /**
     * Picks textColor for the info_content and info_translation ids from PlayerState.lastIndex (0,
     * 1 or 2) and the current and bold flags. It also sets the underline, vocabulary and highlight
     * resource ids. Other ids and indexes leave the values unchanged, and initPaints must run
     * afterwards for the paints to pick them up.
     */
    private void updateColors() {
        switch (getId()) {
            case R.id.info_content:
                switch (PlayerState.lastIndex) {
                    case 0:
                        if (current) {
                            textColor = getResources().getColor(R.color.colorPopBackground1);
                        } else if (bold) {
                            textColor = getResources().getColor(R.color.F4_black);
                        } else {
                            textColor = getResources().getColor(R.color.colorTextBackground1);
                        }
                        underlineColor = R.color.history_practice_color;
                        vocabularyTextColor = R.color.vocabulary_word_color;
                        break;
                    case 1:
                        if (current) {
                            textColor = getResources().getColor(R.color.exam_table_text);
                        } else if (bold) {
                            textColor = getResources().getColor(R.color.exam_table_text_light);
                        } else {
                            textColor = getResources().getColor(R.color.exam_table_text_table);
                        }
                        vocabularyTextColor = R.color.exam_table_accent;
                        underlineColor = R.color.exam_table_primary;
                        break;
                    case 2:
                        if (current) {
                            textColor = getResources().getColor(R.color.dc_text);
                        } else if (bold) {
                            textColor = getResources().getColor(R.color.F4_black);
                        } else {
                            textColor = getResources().getColor(R.color.list_text_normal);
                        }
                        vocabularyTextColor = R.color.dc_accent;
                        underlineColor = R.color.dc_primary;
                        break;
                }
                break;
            case R.id.info_translation:
                switch (PlayerState.lastIndex) {
                    case 0:
                        textColor = getResources().getColor(R.color.colorYellow);
                        break;
                    case 1:
                        textColor = getResources().getColor(R.color.exam_table_text_light);
                        break;
                    case 2:
                        textColor = getResources().getColor(R.color.colorYellow);
                        break;
                }
                break;
        }
        switch (PlayerState.lastIndex) {
            case 0:
                highlightColor = R.color.colorSelectionBackground;
                break;
            case 1:
                highlightColor = R.color.exam_table_highlight;
                break;
            case 2:
                highlightColor = R.color.dc_highlight;
                break;
        }
    }

    /**
     * 短按选取高亮选中的词
     */
    private void selectWordAt(RectF rect, String content, float touchX) {
        // Handles a short tap. It finds the character under touchX (already relative to the text
        // start) and, if it is a word character, highlights the whole word. A tap on a separator
        // selects nothing.
        try {
            int right = content.length() - 1;
            int left = 0;
            int startIdx = 0;
            int endIdx = 0;

            if (touchX < 0
                    || touchX > bodyTextPaint.measureText(content)
                    || right < 0)
                return;

            boolean ch = false;

            // 1. 定位包含点击的字符
            while (left <= right) {
                // Binary search over prefix widths for the character whose span [width of
                // content[0..mid), width of content[0..mid+1)] holds touchX. For "cat" with prefix
                // widths 0, 20, 40, 60 and touchX 45: mid 1 spans 20–40, so left becomes 2; mid 2
                // spans 40–60 and matches 't'.
                int mid = (left + right) / 2;
                float leftWidth = bodyTextPaint.measureText(content.substring(0, mid));
                float rightWidth = bodyTextPaint.measureText(content.substring(0, mid + 1));
                if (touchX < leftWidth) {
                    right = mid - 1;
                } else if (touchX > rightWidth) {
                    left = mid + 1;
                } else {
                    // 找到包含触点的字符
                    startIdx = mid;
                    endIdx = mid + 1;
                    char currentChar = content.charAt(startIdx);

                    // 2. 判断是否为连续字符
                    if (CharUtils.isWordChar(currentChar)) {
                        ch = true;
                        // 向左扩展，包含连续字母/数字
                        int l = startIdx;
                        // Scans left from the hit character itself and steps back one past the
                        // first non-word character. A hit at index 0 skips the scan.
                        if (l > 0) {
                            while (l >= 0 && CharUtils.isWordChar(content.charAt(l))) {
                                l--;
                            }
                            l++;
                        }
                        startIdx = l;

                        // 向右扩展，包含连续字母/数字
                        int r = endIdx;
                        while (r < content.length() && CharUtils.isWordChar(content.charAt(r))) {
                            r++;
                        }
                        endIdx = r;
                    } else {
                        // 非字母数字字符，直接结束选择
                        ch = false;
                        break;
                    }
                    break;
                }
            }
            if (ch && startIdx <= endIdx) {

                String selectedText = content.substring(startIdx, endIdx);
                String clean = selectedText;
                // Strips a trailing or leading ’ and a leading space from the word. startIdx
                // follows the leading strips so the measured prefix still lines up with the text
                // shown.
                if (clean.endsWith("’")) {
                    clean = clean.substring(0, clean.length() - 1);
                }
                if (clean.startsWith("’")) {
                    clean = clean.substring(1);
                    startIdx++;
                }
                if (clean.startsWith(" ")) {
                    clean = clean.substring(1);
                    startIdx++;
                }

                // 计算精确的字符宽度和位置
                float charLeftWidth = bodyTextPaint.measureText(content.substring(0, startIdx));
                float charWidth = bodyTextPaint.measureText(clean);

                // 创建选择区域（基于 Y 坐标垂直居中）
                RectF charRect = new RectF(
                        charLeftWidth + paddingLeft,
                        rect.top + ((rect.height() - lineHeightPx) / 2f),
                        charLeftWidth + charWidth + paddingLeft,
                        rect.top + ((rect.height() - lineHeightPx) / 2f) + lineHeightPx
                );

                // 记录选择

                clickedWords.put(charRect, clean);
                updateClickY(charRect, charRect);

                if (listener != null) {

                    clickedWord = clean;
                    listener.onWordClicked(clickedWords, clean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 记录点击区域在窗口中的 Y 坐标范围，用于弹窗
     */
    private void updateClickY(RectF rect, RectF rectRight) {
        // Converts the rectangles' view-relative Y into window coordinates: top from the first
        // rectangle, bottom from the second.
        int[] location = new int[2];
        getLocationInWindow(location);
        clickY[0] = location[1] + rect.top;
        clickY[1] = location[1] + rectRight.bottom;
    }

    /**
     * Long-press entry point: the first line whose rectangle holds the press gets a word or
     * character selected at the press X, converted to text-relative.
     */
    private void selectCharAtTouch() {
        for (TextLine textLine : textLines) {
            String line = textLine.text;
            RectF rect = textLine.rect;
            if (rect.contains(touchX, touchY)) {
                addCharSelection(rect, line, touchX - paddingLeft);
                break;
            }
        }
    }

    /**
     * Moves one end of the selection to the character under the finger. A start-handle drag
     * matches a line over a band reaching one line height above it; an end-handle drag matches
     * over a band reaching one line height below. The finger then need not cover the text.
     */
    private void updateSelection(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();
            ClickCharBean cfc = null;

            // 查找当前触摸的字符


            if (selectingFromStart) {
                for (TextLine textLine : textLines) {
                    String line = textLine.text;
                    RectF rect = textLine.rect;
                    float top = rect.top - rect.height();
                    float bottom = rect.bottom;
                    if (top <= y && bottom >= y) {
                        cfc = findCharAt(rect, line, x - paddingLeft); // 调整x
                        break;
                    }
                }
            } else {
                // 从最后一行开始查找
                for (int i = textLines.size() - 1; i >= 0; i--) {
                    TextLine textLine = textLines.get(i);
                    String line = textLine.text;
                    RectF rect = textLine.rect;
                    if (rect.top <= y && rect.bottom + rect.height() >= y) {
                        cfc = findCharAt(rect, line, x - paddingLeft); // 调整x
                        break;
                    }
                }
            }

            // Outside every band, a finger above the first line's band snaps to the first line and
            // one below the last line's band snaps to the last line.
            if (cfc == null) {
                TextLine textLineFirst = textLines.get(0);
                TextLine textLineLast = textLines.get(textLines.size() - 1);

                RectF rectFirst = textLineFirst.rect;
                RectF rectLast = textLineLast.rect;

                String lineFirst = textLineFirst.text;
                String lineLast = textLineLast.text;

                float topFirst = rectFirst.top - rectFirst.height();
                float botLast = rectLast.bottom + rectLast.height();

                if (y < topFirst && !TextUtils.isEmpty(lineFirst)) {
                    cfc = findCharAt(rectFirst, lineFirst, x - paddingLeft);
                } else if (y > botLast && !TextUtils.isEmpty(lineLast)) {
                    cfc = findCharAt(rectLast, lineLast, x - paddingLeft);
                }
            }

            if (cfc != null) {
                RectF currentRect = cfc.getRectF();
                RectF firstRect = selectedChars.get(0).getRectF();
                RectF lastRect = selectedChars.get(selectedChars.size() - 1).getRectF();
                // The start may only move to a point not after the current end (same line and not
                // past its right edge, or a higher line); the end may only move to a point not
                // before the start. Otherwise the drag is ignored.
                if (selectingFromStart) {
                    if (currentRect.top == lastRect.top) {
                        if (currentRect.right <= lastRect.right) {
                            extendSelectionStart(currentRect, lastRect, cfc.getStartIndex());
                        }
                    } else if (currentRect.top < lastRect.top) {
                        extendSelectionStart(currentRect, lastRect, cfc.getStartIndex());
                    }
                } else {
                    if (currentRect.top == firstRect.top) {
                        if (currentRect.left >= firstRect.left) {
                            extendSelectionEnd(firstRect, currentRect, cfc.getEndIndex());
                        }
                    } else if (currentRect.top > firstRect.top) {
                        extendSelectionEnd(firstRect, currentRect, cfc.getEndIndex());
                    }
                }
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Rebuilds the selection from the dragged start to the end kept from the last segment. On one
     * line it becomes a single segment. Across lines it becomes the start line from startIndex to
     * its end, whole middle lines, and the end line from 0 to the old end index. For example:
     * [line1 4..len], [line2 0..len], [line3 0..5].
     */
    private void extendSelectionStart(RectF currentRect, RectF lastRect, int startIndex) {
        try {
            if (startIndex >= 0) {
                ClickCharBean cfc = selectedChars.get(selectedChars.size() - 1);
                selectedChars.clear();
                if (currentRect.top == lastRect.top) {
                    for (TextLine textLine : textLines) {
                        String line = textLine.text;
                        RectF rect = textLine.rect;
                        if (rect.top == currentRect.top) {
                            // Bounds checks before substring: the range must lie inside the line
                            // and start no later than it ends.
                            if (startIndex <= line.length() && cfc.getEndIndex() >= 0 && cfc.getEndIndex() <= line.length() && startIndex <= cfc.getEndIndex()) {
                                ClickCharBean clickCharUpBean = new ClickCharBean();
                                String str = line.substring(startIndex, cfc.getEndIndex());
                                clickCharUpBean.setClickChar(str);
                                clickCharUpBean.setStartIndex(startIndex);
                                clickCharUpBean.setEndIndex(cfc.getEndIndex());
                                clickCharUpBean.setRectF(new RectF(currentRect.left, currentRect.top, lastRect.right, currentRect.bottom));
                                selectedChars.add(clickCharUpBean);
                                break;
                            }
                        }
                    }
                } else {
                    for (TextLine textLine : textLines) {
                        String line = textLine.text;
                        RectF rect = textLine.rect;
                        if (rect.top == currentRect.top) {
                            ClickCharBean clickCharUpBean = new ClickCharBean();
                            clickCharUpBean.setRectF(new RectF(currentRect.left, currentRect.top, rect.right, currentRect.bottom));
                            String str = line.substring(startIndex);
                            clickCharUpBean.setClickChar(str);
                            clickCharUpBean.setStartIndex(startIndex);
                            clickCharUpBean.setEndIndex(line.length());
                            selectedChars.add(clickCharUpBean);
                        }
                        if (rect.top > currentRect.top && rect.top < lastRect.top) {
                            selectedChars.add(new ClickCharBean(rect, line, 0, line.length()));
                        }
                        if (rect.top == lastRect.top) {
                            ClickCharBean clickCharUpBean = new ClickCharBean();
                            clickCharUpBean.setRectF(new RectF(rect.left, lastRect.top, lastRect.right, lastRect.bottom));
                            String str = line.substring(0, cfc.getEndIndex());
                            clickCharUpBean.setClickChar(str);
                            clickCharUpBean.setStartIndex(0);
                            clickCharUpBean.setEndIndex(cfc.getEndIndex());
                            selectedChars.add(clickCharUpBean);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Mirror of extendSelectionStart. currentRect is the selection's first segment, lastRect is
     * the dragged character, and the first segment's start index is kept.
     */
    private void extendSelectionEnd(RectF currentRect, RectF lastRect, int endIndex) {
        try {
            ClickCharBean cfc = selectedChars.get(0);
            selectedChars.clear();
            if (currentRect.top == lastRect.top) {
                for (TextLine textLine : textLines) {
                    String line = textLine.text;
                    RectF rect = textLine.rect;
                    if (rect.top == currentRect.top) {
                        ClickCharBean clickCharUpBean = new ClickCharBean();

                        String str = line.substring(cfc.getStartIndex(), endIndex);
                        clickCharUpBean.setClickChar(str);
                        clickCharUpBean.setStartIndex(cfc.getStartIndex());
                        clickCharUpBean.setEndIndex(endIndex);
                        clickCharUpBean.setRectF(new RectF(cfc.getRectF().left, currentRect.top, lastRect.right, currentRect.bottom));
                        selectedChars.add(clickCharUpBean);
                        break;
                    }
                }
            } else {
                for (TextLine textLine : textLines) {
                    String line = textLine.text;
                    RectF rect = textLine.rect;
                    if (rect.top == currentRect.top) {
                        ClickCharBean clickCharUpBean = new ClickCharBean();
                        clickCharUpBean.setRectF(new RectF(currentRect.left, currentRect.top, rect.right, currentRect.bottom));
                        String str = line.substring(cfc.getStartIndex());
                        clickCharUpBean.setClickChar(str);
                        clickCharUpBean.setStartIndex(cfc.getStartIndex());
                        clickCharUpBean.setEndIndex(line.length());
                        selectedChars.add(clickCharUpBean);
                    }
                    if (rect.top > currentRect.top && rect.top < lastRect.top) {
                        selectedChars.add(new ClickCharBean(rect, line, 0, line.length()));
                    }
                    if (rect.top == lastRect.top) {
                        ClickCharBean clickCharUpBean = new ClickCharBean();
                        clickCharUpBean.setRectF(new RectF(rect.left, lastRect.top, lastRect.right, lastRect.bottom));
                        String str = line.substring(0, endIndex);
                        clickCharUpBean.setClickChar(str);
                        clickCharUpBean.setStartIndex(0);
                        clickCharUpBean.setEndIndex(endIndex);
                        selectedChars.add(clickCharUpBean);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void scheduleHide() {
        // When the popup closes, the selection check runs 50 ms later on the view's message queue;
        // the selection survives if a touch is in progress then or an action set keepSelection.
        postDelayed(() -> clearSelectionIfIdle(), 50);
    }

    private void clearSelectionIfIdle() {
        if (!isTouching && !keepSelection) {
            selectedChars.clear();
            clickedWords.clear();
            clickedWord = "";
            invalidate();
        }
        // keepSelection is consumed by a single check, so the next dismissal clears normally.
        keepSelection = false;
    }

    /**
     * Clears selection and highlights unconditionally and closes the popup; clickedWord is left as
     * is.
     */
    public void clearSelection() {
        selectedChars.clear();
        clickedWords.clear();
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
        invalidate();
    }

    /**
     * Reports "selected" as the popup being visible, rather than View's own selected state.
     */
    @Override
    public boolean isSelected() {
        return actionPopup != null && actionPopup.isShowing();
    }

    public boolean isSharePending() {
        return sharePending;
    }
    public String getShareContent() {
        return shareContent;
    }

    /**
     * Dragging the start handle hides the popup, since it sits above the start. isTouching was set
     * just before this, so the scheduled clear keeps the selection.
     */
    private boolean onHandleTouch(MotionEvent event) {
        if (leftHandleRect.contains(event.getX(), event.getY())) {
            selectingFromStart = true;
            actionPopup.dismiss();
            return true;
        } else if (rightHandleRect.contains(event.getX(), event.getY())) {
            selectingFromStart = false;
            return true;
        }
        return false;
    }

    /**
     * 选择指定位置的字符（连续字母/数字时选取整个单词）
     */
    private void addCharSelection(RectF rect, String content, float touchX) {
        // Long-press counterpart of selectWordAt. A word character expands to the whole word; any
        // other character is selected alone. The rectangle spans the full line height. For "hello
        // world" pressed on index 3, the left scan reaches -1 and the right scan stops at the
        // space (5), selecting "hello".
        try {
            int right = content.length() - 1;
            int left = 0;
            int startIdx = 0;
            int endIdx = 0;
            if (touchX < 0
                    || touchX > bodyTextPaint.measureText(content)
                    || right < 0)
                return;
            boolean found = false;
            boolean ch = false;

            // 1. 定位包含点击的字符
            while (left <= right) {
                int mid = (left + right) / 2;
                float leftWidth = bodyTextPaint.measureText(content.substring(0, mid));
                float rightWidth = bodyTextPaint.measureText(content.substring(0, mid + 1));
                if (touchX < leftWidth) {
                    right = mid - 1;
                } else if (touchX > rightWidth) {
                    left = mid + 1;
                } else {
                    // 找到包含触点的字符
                    found = true;
                    startIdx = mid;
                    endIdx = mid + 1;
                    char currentChar = content.charAt(startIdx);

                    // 2. 判断是否为连续字符
                    if (CharUtils.isWordChar(currentChar)) {
                        ch = true;
                        // 向左扩展，包含连续字母/数字
                        int l = startIdx - 1;
                        while (l >= 0 && CharUtils.isWordChar(content.charAt(l))) {
                            l--;
                        }
                        // Expansion starts one to the left of the hit character and stops on the
                        // first non-word character (or before the line start, −1); the word
                        // begins right after it.
                        startIdx = l + 1;


                        // 向右扩展，包含连续字母/数字
                        int r = endIdx;
                        while (r <= content.length() - 1 && CharUtils.isWordChar(content.charAt(r))) {
                            r++;
                        }
                        endIdx = r;
                    }
                    break;
                }
            }
            if (!found)
                return;
            if (ch && startIdx <= endIdx) {
                String contentLeft = content.substring(0, startIdx);
                float leftWidth = bodyTextPaint.measureText(contentLeft);
                String selectedText = content.substring(startIdx, endIdx);
                float s = bodyTextPaint.measureText(selectedText);
                RectF charRect = new RectF(
                        paddingLeft + leftWidth,
                        rect.top,
                        leftWidth + s + paddingLeft,
                        rect.bottom
                );

                ClickCharBean charBean = new ClickCharBean(charRect, selectedText, startIdx
                        , startIdx + selectedText.length());
                selectedChars.add(charBean);
            } else {
                float charWidth = bodyTextPaint.measureText(String.valueOf(content.charAt(startIdx)));
                float leftWidth = bodyTextPaint.measureText(content.substring(0, startIdx));
                RectF charRect2 = new RectF(
                        paddingLeft + leftWidth,
                        rect.top,
                        leftWidth + charWidth + paddingLeft,
                        rect.bottom
                );
                ClickCharBean charBean = new ClickCharBean(charRect2
                        , String.valueOf(content.charAt(startIdx)), startIdx
                        , startIdx + String.valueOf(content.charAt(startIdx)).length());
                selectedChars.add(charBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 通用字符查找方法（支持拖动）
     */
    private ClickCharBean findCharAt(RectF rect, String content, float touchX) {
        // Finds a single character for drag updates. An X left of the line clamps to the first
        // character and one right of it to the last; otherwise it binary-searches like
        // selectWordAt. It returns null for empty content or when no character span holds the X.
        ClickCharBean result = null;
        try {
            // 处理边缘情况
            if (touchX + paddingLeft < rect.left && content.length() > 0) {
                String firstChar = content.substring(0, 1);

                float firstCharWidth = bodyTextPaint.measureText(firstChar);
                RectF charRect = new RectF(
                        rect.left,
                        rect.top,
                        rect.left + firstCharWidth,
                        rect.bottom

                );
                result = new ClickCharBean(charRect, firstChar, 0, 1);
            } else if (touchX + paddingLeft > rect.right && content.length() > 0) {
                String lastChar = content.substring(content.length() - 1);
                int lastCharStartIdx = content.length() - 1;
                float lastCharWidth = bodyTextPaint.measureText(lastChar);
                RectF charRect = new RectF(
                        rect.right - lastCharWidth,
                        rect.top,
                        rect.right,
                        rect.bottom

                );
                result = new ClickCharBean(charRect, lastChar
                        , lastCharStartIdx, lastCharStartIdx + lastChar.length());
            } else {

                // 二分查找定位触点所在的字符
                if (content.length() > 0) {
                    int left = 0;
                    int right = content.length() - 1;
                    while (left <= right) {
                        int mid = (left + right) / 2;

                        // Same prefix-width binary search as selectWordAt; the resulting rectangle
                        // is shifted right by paddingLeft into view coordinates.
                        float leftWidth = bodyTextPaint.measureText(content.substring(0, mid));
                        float rightWidth = bodyTextPaint.measureText(content.substring(0, mid + 1));

                        if (touchX < leftWidth) {
                            right = mid - 1;
                        } else if (touchX > rightWidth) {
                            left = mid + 1;
                        } else {
                            // 找到包含触点的字符
                            String ch = content.substring(mid, mid + 1);

                            // 计算精确的字符宽度和位置
                            float charLeftWidth = bodyTextPaint.measureText(content.substring(0, mid));
                            float charWidth = bodyTextPaint.measureText(ch);

                            RectF charRect = new RectF(
                                    paddingLeft + charLeftWidth,
                                    rect.top,
                                    paddingLeft + charLeftWidth + charWidth,
                                    rect.bottom
                            );

                            result = new ClickCharBean(charRect, ch, mid, mid + ch.length());
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return result;
    }


    /**
     * 显示挖空单词
     */
    private boolean tryClickGapWord() {
        // The first tap on a blank reveals its word; a tap on a revealed word highlights it, turns
        // on the underline and notifies the listener. Either way it returns true so the tap is not
        // also treated as a plain word tap.
        try {
            if (!gapWordsEnabled || gapWords == null || gapWords.isEmpty())
                return false;
            for (Map.Entry<String, ClickedTextBean> entry : gapWords.entrySet()) {
                String word = entry.getKey();
                ClickedTextBean bean = entry.getValue();
                boolean clicked = bean.isClicked();
                RectF rect = bean.getRectF();
                if (rect.contains(touchX, touchY)) {
                    updateClickY(rect, rect);
                    if (clicked) {
                        clickedWords.put(rect, word);
                        clickedUnderline = true;
                        if (listener != null) {
                            clickedWord = word;
                            listener.onWordClicked(clickedWords, word);
                        }
                    } else {
                        bean.setClicked(true);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return false;
    }


    /**
     * 点击好句划线矩形框
     */
    private boolean tryClickGoodSentence() {
        // A tap inside any segment of a good sentence highlights all of its segments. The Y range
        // stretches from the topmost to the bottom-most segment; ties on top favour the later
        // segment.
        boolean trigger = false;
        try {
            if (!drawLines || goodSentenceRects == null || goodSentenceRects.isEmpty())
                return trigger;
            RectF firstRect = null;
            RectF lastRect = null;
            String goodSentenceKey = null;
            for (Map.Entry<String, Map<RectF, String>> rectEntry : goodSentenceRects.entrySet()) {
                goodSentenceKey = rectEntry.getKey();

                Map<RectF, String> goodSentenceWords = rectEntry.getValue();
                firstRect = null;
                lastRect = null;
                // Scanning every segment even after a hit ensures firstRect and lastRect cover the
                // whole sentence; the outer break keeps goodSentenceKey pointing at the hit
                // sentence.
                for (RectF goodRect : goodSentenceWords.keySet()) {
                    if (firstRect == null || goodRect.top <= firstRect.top) {
                        firstRect = goodRect;
                    }

                    if (lastRect == null || lastRect.bottom < goodRect.bottom) {
                        lastRect = goodRect;
                    }
                    if (goodRect.contains(touchX, touchY)) {
                        clickedWords.putAll(goodSentenceWords);
                        trigger = true;

                    }
                }
                if (trigger) {
                    break;
                }
            }
            if (trigger) {

                updateClickY(firstRect, lastRect);

                // The good-sentence flag and clickedWord are only updated when a listener is
                // present.
                if (listener != null) {
                    clickWordIsGoodSentence = true;
                    clickedWord = goodSentenceKey;
                    listener.onWordClicked(clickedWords, goodSentenceKey);
                }
            }
            return trigger;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return trigger;
    }


    /**
     * 短按在指定矩形框中选取单词
     */
    private void selectWordAtTouch() {
        for (TextLine textLine : textLines) {
            String line = textLine.text;
            RectF rect = textLine.rect;
            if (rect.contains(touchX, touchY)) {
                selectWordAt(rect, line, touchX - paddingLeft); // 使用调整后的X
                break;
            }
        }
    }

    /**
     * 标记词库标词单词
     */
    private void markVocabularyWords(String line, RectF rect) {
        // Splits the line on ASCII and full-width punctuation and whitespace, and records a
        // rectangle for each token found in the vocabulary. index advances by token length plus
        // one separator, and empty tokens from adjacent separators cover the extra ones. For "Hi,
        // you" the tokens are "Hi", "" and "you"; index goes 0, 3, 4, and "you" is found at 4.
        try {
            String[] words = line.split("[ ：（）“”‘\"、，。；？！\n\r\t,.;:?!%$#@^&*()_{}—+]");
            if (words.length == 0)
                return;
            int index = 0;
            for (String word : words) {
                // A trailing ’ is dropped before lookup and measurement, so only the word itself
                // is coloured.
                if (word.endsWith("’"))
                    word = word.substring(0, word.length() - 1);
                String wordLowerCase = word.toLowerCase();
                if (vocabularyWords.contains(wordLowerCase)) {
                    RectF wordRect = new RectF();

                    String target = line.substring(0, line.indexOf(word, index));
                    float start = bodyTextPaint.measureText(target);
                    float end = start + bodyTextPaint.measureText(word);
                    wordRect.set(paddingLeft + start, rect.top, paddingLeft + end, rect.bottom);
                    vocabularyRects.put(wordRect, word);
                    wordRects.add(wordRect);
                }
                index += word.length() + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 标记好句中的单词
     */
    private void mapGoodSentences() {
        // Walks the lines in order and maps each good sentence, whose character indices refer to
        // the full text, onto per-line segments. When a sentence runs past a line, the unplaced
        // rest is carried to the next line through a bean built just for that rest.
        try {
            if (goodSentenceWords != null && !goodSentenceWords.isEmpty() && !textLines.isEmpty()) {
                String lastSubSentence = "";
                WordSentenceChildBean lastSubSentenceHolder = null;
                Map<RectF, String> lastGoodSentenceRect = null;
                String lastGoodSentenceHolder = null;

                for (TextLine textLine : textLines) {
                    if (!TextUtils.isEmpty(lastSubSentence) && lastSubSentenceHolder != null) {
                        WordSentenceChildBean wordSententceBean = new WordSentenceChildBean();
                        // The carried part begins at start + full length - remaining length. For a
                        // 15-character sentence at 30 with a line ending at 40, the rest is 5
                        // characters, so it starts at 40 and still ends where the sentence ends.
                        wordSententceBean.setCharStartIndex(lastSubSentenceHolder.getCharStartIndex() +
                                lastGoodSentenceHolder.length() - lastSubSentence.length());

                        wordSententceBean.setCharEndIndex(lastSubSentenceHolder.getCharEndIndex());
                        wordSententceBean.setStrageWord(lastSubSentence);
                        lastSubSentence = mapSentenceSpan(lastSubSentence, textLine, wordSententceBean, lastGoodSentenceHolder, lastGoodSentenceRect);
                    }

                    for (WordSentenceChildBean goodSentenceBean : goodSentenceWords) {
                        // While a remainder is carried, only sentences containing it are tried;
                        // with nothing carried, every sentence is tried.
                        if (!goodSentenceBean.getStrageWord().contains(lastSubSentence)) {
                            continue;
                        }
                        lastGoodSentenceHolder = goodSentenceBean.getStrageWord();
                        lastGoodSentenceRect = goodSentenceRects.get(lastGoodSentenceHolder);
                        lastSubSentence = mapSentenceSpan(lastSubSentence, textLine, goodSentenceBean, lastGoodSentenceHolder, lastGoodSentenceRect);
                        if (!TextUtils.isEmpty(lastSubSentence)) {
                            lastSubSentenceHolder = goodSentenceBean;
                            break;
                        }
                        // This early exit only skips sentences correctly when the list is in
                        // ascending start order.
                        if (goodSentenceBean.getCharStartIndex() > textLine.endIndex) {
                            // 之后的好句不在当前行
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 多个句子映射
     */
    private String mapSentenceSpan(String lastSubSentence, TextLine textLine, WordSentenceChildBean goodSentenceBean, String lastGoodSentenceHolder, Map<RectF, String> lastGoodSentenceRect) {
        // Places one sentence, or its carried remainder, on one line. Fully inside the line: one
        // rectangle is stored and "" returned. Starting inside but ending beyond: the part up to
        // the line end is stored and the rest returned. Otherwise lastSubSentence comes back
        // unchanged.
        try {
            if (goodSentenceBean.getCharStartIndex() > goodSentenceBean.getCharEndIndex()) {
                return "";
            }
            if (goodSentenceBean.getCharStartIndex() >= textLine.startIndex && goodSentenceBean.getCharEndIndex() <= textLine.endIndex) {
                // 全句
                String prefixWidth = textLine.text.substring(0, goodSentenceBean.getCharStartIndex() - textLine.startIndex);
                float start = bodyTextPaint.measureText(prefixWidth);
                String sentenceWidth = TextUtils.isEmpty(lastSubSentence) ? lastGoodSentenceHolder : lastSubSentence;
                float width = bodyTextPaint.measureText(sentenceWidth);
                float end = start + width;
                RectF sentenceRect = new RectF(textLine.rect.left + start, textLine.rect.top, textLine.rect.left + end, textLine.rect.bottom);
                lastGoodSentenceRect.put(sentenceRect, TextUtils.isEmpty(lastSubSentence) ? lastGoodSentenceHolder : lastSubSentence); // 精彩句
                return "";
            } else if (goodSentenceBean.getCharStartIndex() >= textLine.startIndex && goodSentenceBean.getCharStartIndex() < textLine.endIndex && goodSentenceBean.getCharEndIndex() > textLine.endIndex) {
                // 部分句
                Map<RectF, String> goodSentenceMap = goodSentenceRects.get(lastGoodSentenceHolder);
                String prefixWidth = textLine.text.substring(0, goodSentenceBean.getCharStartIndex() - textLine.startIndex);
                float start = bodyTextPaint.measureText(prefixWidth);
                String sentence;
                String sentenc;
                if (TextUtils.isEmpty(lastSubSentence)) {
                    // Splits the sentence at the line end. For the 15-character sentence at 30 and
                    // a line ending at 40, the first 10 characters are placed here and the last 5
                    // are returned.
                    sentence = lastGoodSentenceHolder.substring(textLine.endIndex - goodSentenceBean.getCharStartIndex());
                    sentenc = lastGoodSentenceHolder.substring(0, textLine.endIndex - goodSentenceBean.getCharStartIndex());
                } else {
                    sentenc = lastSubSentence.substring(0, Math.min(lastSubSentence.length(), textLine.text.length()));
                    sentence = lastSubSentence.substring(textLine.endIndex - goodSentenceBean.getCharStartIndex());
                }
                lastSubSentence = sentence;
                float width = bodyTextPaint.measureText(sentenc);

                float end = start + width;
                RectF sentenceRect = new RectF(textLine.rect.left + start, textLine.rect.top, textLine.rect.left + end, textLine.rect.bottom);
                if (null != goodSentenceMap) {
                    goodSentenceMap.put(sentenceRect, sentenc); // 精彩句
                }
            }
            return lastSubSentence;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return "";
        }
    }

    /**
     * 测量和布局文本
     */
    private float layoutText(int w) {
        try {
            // Layout runs once per width. While the width is unchanged, the cached measuredHeight
            // is returned and textLines is reused; a new width rewraps the text. initPaints resets
            // layoutWidth to 0, and every text, size, bold, color, line-count and skin setter goes
            // through it. A width of 0 or less (measured before the parent knows its size) lays
            // nothing out and caches nothing.
            if (layoutWidth != 0 && layoutWidth == w) {
                return measuredHeight;
            }
            if (w <= 0) {
                return 0;
            }
            layoutWidth = w;

            // Old lines and every derived rectangle are dropped, and the good-sentence maps are
            // rebuilt empty so layout can refill them.
            if (textLines == null)
                textLines = new ArrayList<>();
            if (textLines.size() > 0) {
                textLines.clear();
                charIndex = 0;
            }
            truncated = false;

            if (vocabularyRects != null && !vocabularyRects.isEmpty())
                vocabularyRects.clear();
            if (wordRects != null && !wordRects.isEmpty())
                wordRects.clear();
            if (goodSentenceRects != null && !goodSentenceRects.isEmpty()) {
                goodSentenceRects.clear();
                if (goodSentenceWords != null && !goodSentenceWords.isEmpty())
                    setGoodSentenceWords(goodSentenceWords);
            }
            // Local copy: new gaps are only marked while enabled and no gap positions exist yet,
            // so gaps from an earlier layout or a bean keep their places.
            boolean gapWordsEnabled = this.gapWordsEnabled;
            if (gapWordsEnabled)
                gapWordsEnabled = gapWords.isEmpty();

            if (text == null || text.length() <= 0) {
                measuredHeight = 0;
                return 0;
            }


            // word collects consecutive word characters; textLine collects what has been placed on
            // the current line, and textLineWidth is its measured width.
            StringBuilder word = new StringBuilder();
            StringBuilder textLine = new StringBuilder();

            float textLineWidth = 0f;
            float rectY = paddingTop;
            // Lines start 1px right of the padding; addLine moves the rectangle 2px left, so text
            // is drawn at paddingLeft - 1.
            float rectX = paddingLeft + 1;
            int lines = 0;

            for (int i = 0; i < text.length(); ++i) {
                char ch = text.charAt(i);
                if (CharUtils.isWordChar(ch)) {
                    word.append(ch);
                    continue;
                }
                char lastChar;
                // A comma right after a digit stays inside the word, so numbers like "1,000" are
                // never split across lines.
                if (ch == ','
                        && word.length() >= 1
                        && (lastChar = word.charAt(word.length() - 1)) >= '0'
                        && lastChar <= '9') {
                    word.append(ch);
                    continue;
                }
                // A newline closes the line. If the pending word fits, it and the newline end this
                // line. If it does not fit, the line goes out without it and the word gets a line
                // of its own ending in the newline.
                if (ch == '\n') {
                    float wordWidth = 0.0f;
                    if (word.length() > 0) {
                        wordWidth = bodyTextPaint.measureText(word.toString());
                        if (textLineWidth + wordWidth <= layoutWidth) {
                            textLine.append(word);
                            textLine.append("\n");
                            word.delete(0, word.length());
                        }
                    } else {
                        textLine.append("\n");
                    }
                    addLine(textLine,
                            rectX,
                            rectY,
                            gapWordsEnabled, hasVocabulary);
                    rectY += lineHeight + paragraphSpacing;
                    textLine.delete(0, textLine.length());
                    ++lines;
                    if (word.length() > 0) {
                        appendText(0f, textLine, (word.length() > 0) ? word : ch, wordWidth);
                        word.delete(0, word.length());
                        textLine.append("\n");
                        addLine(textLine,
                                rectX,
                                rectY,
                                gapWordsEnabled, hasVocabulary);
                        rectY += lineHeight + paragraphSpacing;
                        textLine.delete(0, textLine.length());
                        ++lines;
                    }
                    textLineWidth = 0f;
                } else {
                    // Any other separator is glued to the end of the pending word and measured as
                    // one unit, so spaces and punctuation never start a line. A unit wider than
                    // the layout is placed alone and overflows rather than being broken.
                    float wordWidth;
                    if (word.length() > 0) {
                        word.append(ch);
                        wordWidth = bodyTextPaint.measureText(word.toString());
                    } else {
                        wordWidth = bodyTextPaint.measureText(String.valueOf(ch));
                    }
                    if (textLineWidth + wordWidth <= layoutWidth) {
                        textLineWidth = appendText(textLineWidth, textLine, (word.length() > 0) ? word : ch, wordWidth);
                        if (word.length() > 0)
                            word.delete(0, word.length());
                    } else {
                        addLine(textLine,
                                rectX,
                                rectY,
                                gapWordsEnabled, hasVocabulary);
                        rectY += lineHeight + paragraphSpacing;
                        textLine.delete(0, textLine.length());
                        textLineWidth = 0f;
                        textLineWidth = appendText(textLineWidth, textLine, (word.length() > 0) ? word : ch, wordWidth);
                        if (word.length() > 0)
                            word.delete(0, word.length());
                        ++lines;
                    }
                }

                // Checked after every character. Once maxLines lines exist, the partly built line
                // is dropped, truncated is set, and the method returns before mapGoodSentences and
                // onContentReady. Height = lines × lineHeight + spacing × (lines - 1) + paddings +
                // 2; for 3 lines of 59, no spacing and 36px padding each way, that is 251.
                if (lines >= maxLines) {
                    truncated = true;
                    measuredHeight = lines * lineHeight + paragraphSpacing * (lines - 1) + paddingBottom
                            + paddingTop + 2;
                    return measuredHeight;
                }
            }
            // After the last character, a pending word joins the current line if it fits,
            // otherwise it starts a new one; the final line is then emitted.
            if (0 < word.length()) {
                if (textLineWidth + bodyTextPaint.measureText(word.toString()) <= layoutWidth) {
                    textLine.append(word);
                } else {
                    addLine(textLine,
                            rectX,
                            rectY,
                            gapWordsEnabled, hasVocabulary);
                    textLine.delete(0, textLine.length());
                    rectY += lineHeight + paragraphSpacing;
                    textLine.append(word);
                    ++lines;
                }
            }
            if (0 < textLine.length()) {
                addLine(textLine,
                        rectX,
                        rectY,
                        gapWordsEnabled, hasVocabulary);
                ++lines;
            }

            // Good sentences are mapped only after all lines exist, because a sentence can span
            // several lines.
            mapGoodSentences();
            if (listener != null) {
                listener.onContentReady(gapWords, wordRects, goodSentenceRects);
            }

            measuredHeight = lines * lineHeight + paragraphSpacing * (lines - 1) + paddingBottom
                    + paddingTop + 2;
            return measuredHeight;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // On an exception the failure is printed and posted to the crash reporter, and the view
        // measures 0 tall.
        return 0f;
    }

    /**
     * 添加一行文本
     */
    private void addLine(StringBuilder line, float rectX, float rectY, boolean markGap,
                         boolean markVocabulary) {
        // Drops one leading whitespace character but still counts it in charIndex. Advancing by
        // the stored length plus that character keeps startIndex and endIndex in step with
        // positions in text.
        try {
            String lineContent = line.toString();

            // 跳过开头的空白字符
            if (!TextUtils.isEmpty(lineContent) && lineContent.length() > 0) {
                char ch = lineContent.charAt(0);
                if (!CharUtils.isWordChar(ch) && TextUtils.isEmpty(String.valueOf(ch).trim())) {
                    charIndex++; // 跳过该字符
                    lineContent = lineContent.substring(1);
                }
            }
            float textWidth;
            textWidth = bodyTextPaint.measureText(lineContent);
            float textRight = rectX + textWidth;
            float textBottom = rectY + lineHeight;

            // The rectangle is as wide as the measured line and lineHeight tall, shifted 2px left
            // of rectX.
            RectF textRect = new RectF(rectX - 2, rectY, textRight - 2, textBottom);
            TextLine textLine = new TextLine(lineContent, textRect);


            // 更新字符索引
            textLine.startIndex = charIndex;
            charIndex += lineContent.length();
            textLine.endIndex = charIndex;
            textLines.add(textLine);


            // 挖空
            if (markGap && gapWordsEnabled && gapProportion > 0) {
                markGapWords(lineContent, textRect);
            }


            if (markVocabulary && drawLines && vocabularyWords != null && vocabularyWords.size() > 0) {
                markVocabularyWords(lineContent, textRect);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 标记挖空词
     */
    private void markGapWords(String lineContent, RectF textRect) {
        // Splits on spaces and punctuation; only letter-only words longer than 3 characters move
        // gapCounter, and short-circuiting keeps other words from decrementing it. With counter 2
        // and proportion 4, the 2nd qualifying word is blanked, then every 4th one. The counter
        // carries across lines, and the rectangle uses the word's first occurrence in the line.
        try {
            String[] words = lineContent.split("[ 、，。；？！,.;?!]");
            if (words.length == 0)
                return;
            for (String word : words) {
                boolean isWordChar = word.matches("[a-zA-Z]+");// 计数并检查是否需要挖空
                if (isWordChar && word.length() > 3 && --gapCounter == 0) {
                    gapCounter = gapProportion;
                    RectF wordRect = new RectF();
                    int index = lineContent.indexOf(word);
                    String target = lineContent.substring(0, index);
                    float start = bodyTextPaint.measureText(target);
                    float end = start + bodyTextPaint.measureText(word);
                    wordRect.set(paddingLeft + start, textRect.top, paddingLeft + end, textRect.bottom);
                    gapWords.put(word, new ClickedTextBean(wordRect, false));// 存储区域（用于点击检测）
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Width comes from the parent's spec via super; height is replaced by the laid-out
            // text height, whatever the height spec says. The padding fields are refreshed here
            // before layoutText reads them.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            int wantedHeight = (int) layoutText(width - paddingLeft - paddingRight);
            setMeasuredDimension(width, wantedHeight);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 绘制函数（合并背景和文字）
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Layers in order: base text (scored or plain), gap blanks over the text, tap highlights,
        // selection, good-sentence underlines, then vocabulary-coloured text, which must come
        // after the underlines because they can add rectangles to it.
        try {
            if (readResultWords != null && !readResultWords.isEmpty()) {
                drawScoredText(canvas);
            } else {
                drawPlainText(canvas);
            }
            if (gapWordsEnabled && gapWords != null && gapWords.size() > 0) {
                drawGapWords(canvas);
            }
            if (wordClickable) {
                drawClickedWords(canvas);
            }
            if (selectable) {
                drawSelection(canvas);
            }
            if (drawLines && goodSentenceRects != null && goodSentenceRects.size() > 0) {
                drawGoodSentenceLines(canvas);
            }
            if (drawLines && vocabularyRects != null && vocabularyRects.size() > 0) {
                drawVocabularyWords(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These resets run for every event, moves included, so a tap highlight from a selectable
        // view lasts only until the next touch.
        try {
            if (wordClickable) {
                clickedUnderline = false;
                clickWordIsGoodSentence = false;
            }
            if (selectable) {
                sharePending = false;
                clickedWords.clear();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Nothing to pick in this text: the touch is left to View (a click listener,
                    // or the parent when there is none).
                    if (!selectable && !wordClickable) {
                        // Nothing to pick in this text: the touch is left to View (a click
                        // listener, or the parent when there is none).
                        return super.onTouchEvent(event);
                    }
                    isTouching = true;
                    selectionCancelled = false;
                    pressTime = System.currentTimeMillis();
                    touchX = event.getX();
                    touchY = event.getY();

                    // With a selection open, a press on a handle starts a drag and stops the
                    // parent from intercepting the moves. A press anywhere else clears the
                    // selection and consumes the gesture.
                    if (selectable && !selectedChars.isEmpty()) {
                        // 检查是否点击了相关手柄
                        if (!onHandleTouch(event)) {
                            selectedChars.clear();
                            leftHandleRect.setEmpty();
                            rightHandleRect.setEmpty();
                            selectionCancelled = true;
                            invalidate();
                            return true;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning true for ACTION_DOWN makes this view receive the following move
                    // and up events.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (selectable && !selectedChars.isEmpty()) {
                        updateSelection(event); // 处理选择区域的更新
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (selectable)
                        isTouching = false;
                    if (selectable && selectionCancelled
                    ) return true;
                    float currentX = event.getX();
                    float currentY = event.getY();

                    // 检查是否是轻击 (移动距离小于阈值)
                    if (Math.abs(currentX - touchX) < 50 &&
                            Math.abs(currentY - touchY) < 50) {

                        // 长按操作
                        if (System.currentTimeMillis() - pressTime > 200) {
                            if (selectable && selectedChars.isEmpty()) {
                                selectCharAtTouch(); // 选择字符
                                invalidate();
                            }
                        } else {
                            // 轻击操作
                            if (selectable && !selectedChars.isEmpty()) {
                                // 如果有选择，不处理轻击
                                return true;
                            }
                            if (wordClickable) {
                                // 尝试点击相关元素
                                if (tryClickGoodSentence()) {
                                    invalidate();
                                    return true;
                                }
                                if (tryClickGapWord()) {
                                    invalidate();
                                    return true;
                                }
                                selectWordAtTouch(); // 选择单词
                                invalidate();
                            }
                        }
                    }

                    // 有选择时刷新
                    if (selectable && !selectedChars.isEmpty()) {
                        // Redraws after release so drawSelection can open the popup now that
                        // isTouching is false.
                        invalidate();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return super.onTouchEvent(event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles the popup buttons. The selection text is built by joining the segments in list
        // order, which is line order.
        try {
            switch (v.getId()) {
                case R.id.explain://锁定并分享
                    StringBuilder Words_All1 = new StringBuilder();
                    Map<RectF, String> map = new HashMap<>();
                    for (ClickCharBean selectedChar : selectedChars) {
                        Words_All1.append(selectedChar.getClickChar());
                        map.put(selectedChar.getRectF(), selectedChar.getClickChar());
                    }
                    clickedWord = Words_All1.toString();
                    clickWordIsGoodSentence = false;
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    // The handle rectangles reach 100px beyond the selection, so adding and
                    // subtracting 100 gives back the top of the first segment and the bottom of
                    // the last.
                    clickY[0] = location[1] + leftHandleRect.top +100;
                    clickY[1] = location[1] + rightHandleRect.bottom -100;
                    // keepSelection is set before dismissing so the scheduled clear leaves the
                    // selection in place while the listener handles it.
                    keepSelection = true;
                    actionPopup.dismiss();
                    sharePending = true;
                    if (listener != null) {
                        listener.onWordClicked(map, Words_All1.toString());
                    }
                    break;
                case R.id.copy://复制
                    StringBuilder Words_All = new StringBuilder();
                    for (ClickCharBean selectedChar : selectedChars) {
                        Words_All.append(selectedChar.getClickChar());
                    }
                    NetworkUtils2.copyToClipboard(getContext(), Words_All.toString());
                    // Clearing the selection makes the next draw close the popup.
                    selectedChars.clear();
                    invalidate();
                    break;
                case R.id.select_all://全选
                    // Each line becomes one whole segment. keepSelection survives the dismissal,
                    // and the next draw reopens the popup above the new selection.
                    keepSelection = true;
                    actionPopup.dismiss();
                    selectedChars.clear();
                    for (TextLine textLine : textLines) {
                        String lineStr = textLine.text;
                        RectF rect = textLine.rect;
                        selectedChars.add(new ClickCharBean(rect, lineStr, 0, lineStr.length()));
                    }
                    invalidate();
                    break;
                case R.id.share:
                    StringBuilder Words_All2 = new StringBuilder();
                    for (ClickCharBean selectedChar : selectedChars) {
                        Words_All2.append(selectedChar.getClickChar());
                    }
                    selectedChars.clear();
                    invalidate();
                    if (listener != null) {

                        // shareContent is stored and onShare called only when a listener is set;
                        // the selection is cleared either way.
                        shareContent = Words_All2.toString();
                        listener.onShare(shareContent);
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtils.d(">>>>>>>>>>exception:" + e.toString());
            CrashReport.postCatchedException(e);
        }
        // Reports the click to the analytics tracking helper after the action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void applySkin() {
        try {
            // updateColors must come before initPaints, which resolves the chosen resource ids
            // into the paints and resets layoutWidth.
            updateColors();
            initPaints();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void setClickWordIsGoodSentence(boolean clickWordIsGoodSentence) {
        this.clickWordIsGoodSentence = clickWordIsGoodSentence;
    }


    /**
     * Resource id, resolved in drawVocabularyWords; updateColors replaces it per skin.
     */
    private int vocabularyTextColor = R.color.vocabulary_word_color;
    /**
     * A non-empty list switches onDraw to scored drawing; null or empty goes back to plain text.
     * No relayout is needed because lines are unchanged.
     */
    public void setSTReadResult(List<CSResultBean.ResultBean.DetailsBean.WordsBean> readResultWords) {
        this.readResultWords = readResultWords;
        invalidate();
    }

    public void setData(ExplainDetailBean detailBean) {
        try {
            int size;
            if (PlayerState.viewMode == 6) {
                size = ScreenUtils.spToPx((detailBean.getTextSize()));
            } else {
                size = ScreenUtils.dp2px(detailBean.getTextSize());
            }
            boolean refresh;
            refresh = !detailBean.getArticleContent().equals(text);
            // Vocabulary marking is turned off while the new data is applied and turned back on
            // below.
            hasVocabulary = false;
            if (refresh || this.textSize != size) {
                refresh = true;
                text = detailBean.getArticleContent();
                textSize = size;
            }

            bold = "title".equals(detailBean.getArticleType());
            // Titles are drawn bold in a different colour; current items and updateColors can
            // override it below.
            textColor = getResources().getColor(bold ? R.color.colorYellow : R.color.text_blue);

            clickedWords = detailBean.getClickWord();
            current = detailBean.isCurrent();
            if (current)
                textColor = getResources().getColor(R.color.colorPracticeStatus);
            updateColors();
            Map<String, WordBean> wordCache = PlayerState.wordCache;
            // Vocabulary lookups use the keys of PlayerState.wordCache, or an empty set when there
            // is no cache.
            vocabularyWords = wordCache == null ? new HashSet<>() : wordCache.keySet();

            goodSentenceWords = detailBean.getGoodSentenceWords();
            goodSentenceRects = detailBean.getGoodSentenceLines();
            hasVocabulary = true;

            if (vocabularyRects == null)
                vocabularyRects = new HashMap<>();

            if (wordRects == null)
                wordRects = new HashSet<>();
            // When the bean has no segment map, empty per-sentence maps are built from its
            // sentence list for layoutText to fill.
            if (goodSentenceRects == null || goodSentenceRects.isEmpty()) {
                if (goodSentenceWords != null && !goodSentenceWords.isEmpty())
                    setGoodSentenceWords(goodSentenceWords);
            }

            initPaints();

            // requestLayout only when text or size changed; otherwise the existing lines are
            // redrawn with the new colours and maps.
            if (refresh) {
                requestLayout();
            } else {
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void setPassFraction(int fraction) {
    }
}
