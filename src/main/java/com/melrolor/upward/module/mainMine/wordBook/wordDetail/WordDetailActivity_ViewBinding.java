/*
 * Wires the word-detail screen's views into the WordDetailActivity fields it is given and routes
 * their clicks back to that activity. The constructor looks up each view by id in the source view,
 * casts it to the declared widget type and stores it on the target. The four clickable views (both
 * Lottie play buttons, the source card and the back button) are also kept in this object so their
 * listeners can be removed later. unbind may run once after construction: it clears the target's
 * view fields and detaches the listeners, and a second call throws.
 */
package com.melrolor.upward.module.mainMine.wordBook.wordDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melrolor.upward.R;

public class WordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private WordDetailActivity target;

  /**
   * The view behind lavUkPlay, held apart from the activity field so unbind can still detach its
   * listener after that field is nulled.
   */
  private View viewLavUkPlay;

  private View viewLavUsPlay;

  private View viewCvSource;

  /**
   * ivBack has no activity field, so this reference is the only handle unbind has to remove its
   * listener.
   */
  private View viewIvBack;

  @UiThread
  public WordDetailActivity_ViewBinding(final WordDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tvWord, "field 'tvWord'", TextView.class);
    // Found first as a plain View so the same instance can be cast into the field and also given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.lavUkPlay, "field 'lavUkPlay' and method 'onViewClicked'");
    target.lavUkPlay = Utils.castView(view, R.id.lavUkPlay, "field 'lavUkPlay'", LottieAnimationView.class);
    viewLavUkPlay = view;
    // DebouncingOnClickListener drops clicks on debounced views that arrive before the main thread
    // re-enables them, so a burst of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here calls the same onViewClicked; the activity tells them apart by
        // the view passed in.
        target.onViewClicked(v);
      }
    });
    target.tvUkPhonetic = Utils.findRequiredViewAsType(source, R.id.tvUkPhonetic, "field 'tvUkPhonetic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lavUsPlay, "field 'lavUsPlay' and method 'onViewClicked'");
    target.lavUsPlay = Utils.castView(view, R.id.lavUsPlay, "field 'lavUsPlay'", LottieAnimationView.class);
    viewLavUsPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUsPhonetic = Utils.findRequiredViewAsType(source, R.id.tvUsPhonetic, "field 'tvUsPhonetic'", TextView.class);
    target.llPlay = Utils.findRequiredViewAsType(source, R.id.llPlay, "field 'llPlay'", LinearLayout.class);
    target.tvChinese = Utils.findRequiredViewAsType(source, R.id.tvChinese, "field 'tvChinese'", TextView.class);
    target.tvSentence = Utils.findRequiredViewAsType(source, R.id.tvSentence, "field 'tvSentence'", TextView.class);
    target.llSentence = Utils.findRequiredViewAsType(source, R.id.llSentence, "field 'llSentence'", LinearLayout.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
    target.ivSourceIcon = Utils.findRequiredViewAsType(source, R.id.ivSourceIcon, "field 'ivSourceIcon'", ImageView.class);
    target.tvSourceTitle = Utils.findRequiredViewAsType(source, R.id.tvSourceTitle, "field 'tvSourceTitle'", TextView.class);
    target.llSource = Utils.findRequiredViewAsType(source, R.id.llSource, "field 'llSource'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cvSource, "field 'cvSource' and method 'onViewClicked'");
    target.cvSource = Utils.castView(view, R.id.cvSource, "field 'cvSource'", CardView.class);
    viewCvSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvOtherSource = Utils.findRequiredViewAsType(source, R.id.rvOtherSource, "field 'rvOtherSource'", RecyclerView.class);
    target.llOtherSource = Utils.findRequiredViewAsType(source, R.id.llOtherSource, "field 'llOtherSource'", LinearLayout.class);
    // The back button is bound only for its click, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WordDetailActivity target = this.target;
    // A second unbind fails here rather than acting on references already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.tvTitle = null;
    target.tvWord = null;
    target.lavUkPlay = null;
    target.tvUkPhonetic = null;
    target.lavUsPlay = null;
    target.tvUsPhonetic = null;
    target.llPlay = null;
    target.tvChinese = null;
    target.tvSentence = null;
    target.llSentence = null;
    target.tvSource = null;
    target.ivSourceIcon = null;
    target.tvSourceTitle = null;
    target.llSource = null;
    target.cvSource = null;
    target.rvOtherSource = null;
    target.llOtherSource = null;

    // Removing the listeners stops these views from holding anonymous listeners that reference the
    // activity.
    viewLavUkPlay.setOnClickListener(null);
    viewLavUkPlay = null;
    viewLavUsPlay.setOnClickListener(null);
    viewLavUsPlay = null;
    viewCvSource.setOnClickListener(null);
    viewCvSource = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
