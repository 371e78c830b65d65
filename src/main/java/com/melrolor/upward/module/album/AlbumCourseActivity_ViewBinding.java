/*
 * Binds an AlbumCourseActivity's views and click handlers to a given view tree, and later releases
 * them. The constructor looks up each required view by id and stores it on the activity's fields.
 * For clickable views it also keeps its own reference and installs a debouncing listener that
 * forwards to the activity's onViewClicked. unbind clears the activity's fields and removes those
 * listeners. The constructor must come first, and unbind may run only once, because a second call
 * throws.
 */
package com.melrolor.upward.module.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrolor.upward.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

/**
 * Implementing Unbinder lets a caller release every binding made here through the single unbind
 * method.
 */
public class AlbumCourseActivity_ViewBinding implements Unbinder
{
  /**
   * target becomes null after unbind, and unbind uses that as its only record of whether it has
   * already run.
   */
  private AlbumCourseActivity target;

  /**
   * Each view-prefixed field keeps the clickable view itself, so unbind can still remove its
   * listener after the activity's matching field has been nulled.
   */
  private View viewIvBack;

  private View viewIvEmptyBack;

  private View viewIvCommonRight;

  private View viewIvDownload;

  private View viewTvAlbumInfo;

  private View viewTvAlbumCourseSort;

  private View viewTvAlbumCourseFilter;

  private View viewTvClearFilter;

  private View viewTvBuyNow;

  private View viewLlAlbumAddDesk;

  private View viewTvOriginalBuy;

  private View viewTvActivities;

  private View viewTvActivitiesDetails;

  private View viewIvLastLearn;

  /**
   * These two hold the views with ids rl_album_teacher and tv_continue_learn, which are wired only
   * for clicks. The activity has no field for them, so these are their only references in this
   * class.
   */
  private View clickOnlyView;

  private View secondClickOnlyView;

  /**
   * Must run on the UI thread, and source must already contain every id used below. Each lookup is
   * a required one, and a missing id makes it fail with the quoted description, which names the
   * field or method that needed the view.
   */
  @UiThread
  public AlbumCourseActivity_ViewBinding(final AlbumCourseActivity target, View source)
  {
    this.target = target;

    // view is reused for every clickable lookup. It holds the raw View so the same object can be
    // cast for the activity's field, kept for unbind and given a listener.
    View view;
    // Plain fields use findRequiredViewAsType, which finds and casts in one step, so a view whose
    // type does not match the declared class fails here rather than later.
    target.cvpContent = Utils.findRequiredViewAsType(source, R.id.cvp_content, "field 'cvpContent'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    // The description names both a field and a method because this one view feeds ivBack and also
    // triggers onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Every clickable view gets its own DebouncingOnClickListener, which drops clicks that follow
    // closely on one it has just handled. All of them call the same onViewClicked, so that method
    // must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        // v is the clicked view, the same object stored in viewIvBack.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_empty_back, "field 'ivEmptyBack' and method 'onViewClicked'");
    target.ivEmptyBack = Utils.castView(view, R.id.iv_empty_back, "field 'ivEmptyBack'", ImageView.class);
    viewIvEmptyBack = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_common_right, "field 'ivCommonRight' and method 'onViewClicked'");
    target.ivCommonRight = Utils.castView(view, R.id.iv_common_right, "field 'ivCommonRight'", ImageView.class);
    viewIvCommonRight = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
    target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    viewIvDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    // Lookups run in this order, so the first missing view stops the constructor and leaves every
    // later field unset.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // llBottom and viewTop are bound as plain View with no type check, so the activity's fields
    // must accept a View.
    target.llBottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.ivAlbumBg = Utils.findRequiredViewAsType(source, R.id.iv_album_bg, "field 'ivAlbumBg'", ImageView.class);
    // The field name iconIsVideoTag differs from its id iv_is_video_tag, and the description
    // string follows the field name, not the id.
    target.iconIsVideoTag = Utils.findRequiredViewAsType(source, R.id.iv_is_video_tag, "field 'iconIsVideoTag'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    target.tvAlbumTag = Utils.findRequiredViewAsType(source, R.id.tv_album_tag, "field 'tvAlbumTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_album_info, "field 'tvAlbumInfo' and method 'onViewClicked'");
    target.tvAlbumInfo = Utils.castView(view, R.id.tv_album_info, "field 'tvAlbumInfo'", TextView.class);
    viewTvAlbumInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.tlTags = Utils.findRequiredViewAsType(source, R.id.tl_tags, "field 'tlTags'", TagLayout.class);
    target.tvAlbumCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_album_course_num, "field 'tvAlbumCourseNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_album_course_sort, "field 'tvAlbumCourseSort' and method 'onViewClicked'");
    target.tvAlbumCourseSort = Utils.castView(view, R.id.tv_album_course_sort, "field 'tvAlbumCourseSort'", TextView.class);
    viewTvAlbumCourseSort = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_album_course_filter, "field 'tvAlbumCourseFilter' and method 'onViewClicked'");
    target.tvAlbumCourseFilter = Utils.castView(view, R.id.tv_album_course_filter, "field 'tvAlbumCourseFilter'", TextView.class);
    viewTvAlbumCourseFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_filter, "field 'tvClearFilter' and method 'onViewClicked'");
    target.tvClearFilter = Utils.castView(view, R.id.tv_clear_filter, "field 'tvClearFilter'", TextView.class);
    viewTvClearFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.rvAlbumCourse = Utils.findRequiredViewAsType(source, R.id.rv_album_course, "field 'rvAlbumCourse'", RecyclerView.class);
    target.tvEmptyContent = Utils.findRequiredViewAsType(source, R.id.tv_empty_content, "field 'tvEmptyContent'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_buy_now, "field 'tvBuyNow' and method 'onViewClicked'");
    target.tvBuyNow = Utils.castView(view, R.id.tv_buy_now, "field 'tvBuyNow'", TextView.class);
    viewTvBuyNow = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.rlAlbumPrice = Utils.findRequiredViewAsType(source, R.id.rl_album_price, "field 'rlAlbumPrice'", RelativeLayout.class);
    target.ivAddDeskFlag = Utils.findRequiredViewAsType(source, R.id.iv_add_desk_flag, "field 'ivAddDeskFlag'", ImageView.class);
    target.tvAddDeskBtn = Utils.findRequiredViewAsType(source, R.id.tv_add_desk_btn, "field 'tvAddDeskBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_album_add_desk, "field 'llAlbumAddDesk' and method 'onViewClicked'");
    target.llAlbumAddDesk = Utils.castView(view, R.id.ll_album_add_desk, "field 'llAlbumAddDesk'", LinearLayout.class);
    viewLlAlbumAddDesk = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.clActivitiesBottom = Utils.findRequiredViewAsType(source, R.id.cl_activities_bottom, "field 'clActivitiesBottom'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_original_buy, "field 'tvOriginalBuy' and method 'onViewClicked'");
    target.tvOriginalBuy = Utils.castView(view, R.id.tv_original_buy, "field 'tvOriginalBuy'", TextView.class);
    viewTvOriginalBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activities, "field 'tvActivities' and method 'onViewClicked'");
    target.tvActivities = Utils.castView(view, R.id.tv_activities, "field 'tvActivities'", TextView.class);
    viewTvActivities = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.clActivities = Utils.findRequiredViewAsType(source, R.id.cl_activities, "field 'clActivities'", ConstraintLayout.class);
    target.tvActivitiesProgress = Utils.findRequiredViewAsType(source, R.id.tv_activities_progress, "field 'tvActivitiesProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_activities_details, "field 'tvActivitiesDetails' and method 'onViewClicked'");
    target.tvActivitiesDetails = Utils.castView(view, R.id.tv_activities_details, "field 'tvActivitiesDetails'", TextView.class);
    viewTvActivitiesDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.llAlbumMenu = Utils.findRequiredViewAsType(source, R.id.ll_album_menu, "field 'llAlbumMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_last_learn, "field 'ivLastLearn' and method 'onViewClicked'");
    target.ivLastLearn = Utils.castView(view, R.id.iv_last_learn, "field 'ivLastLearn'", ImageView.class);
    viewIvLastLearn = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.llTopBar = Utils.findRequiredViewAsType(source, R.id.ll_top_bar, "field 'llTopBar'", LinearLayout.class);
    target.llTopDetail = Utils.findRequiredViewAsType(source, R.id.ll_top_detail, "field 'llTopDetail'", LinearLayout.class);
    // rlNoContent is cast to LinearLayout despite its rl_ id prefix, so the layout element with
    // that id must be a LinearLayout or this cast fails.
    target.rlNoContent = Utils.findRequiredViewAsType(source, R.id.rl_no_content, "field 'rlNoContent'", LinearLayout.class);
    target.flTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'flTop'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", FrameLayout.class);
    target.tvAlbumVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_video_title, "field 'tvAlbumVideoTitle'", TextView.class);
    target.rvAlbumVideo = Utils.findRequiredViewAsType(source, R.id.rv_album_video, "field 'rvAlbumVideo'", RecyclerView.class);
    target.rlVideoRoot = Utils.findRequiredViewAsType(source, R.id.rl_video_root, "field 'rlVideoRoot'", RelativeLayout.class);
    // spvAlbum is bound like any other view, and unbind only nulls the field and does nothing else
    // to the player.
    target.spvAlbum = Utils.findRequiredViewAsType(source, R.id.spv_album, "field 'spvAlbum'", SuperPlayerView.class);
    // Only the method is named here because the view has no activity field, so it is kept solely
    // in clickOnlyView for unbind.
    view = Utils.findRequiredView(source, R.id.rl_album_teacher, "method 'onViewClicked'");
    clickOnlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    // Same as the click-only view above, with secondClickOnlyView as its only reference.
    view = Utils.findRequiredView(source, R.id.tv_continue_learn, "method 'onViewClicked'");
    secondClickOnlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    AlbumCourseActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the work below, so even if a later step throws, a repeated call
    // still reports the bindings as cleared.
    this.target = null;

    // Nulling each field drops the activity's references to the views, and after this every one of
    // these fields reads null.
    target.cvpContent = null;
    target.tabLayout = null;
    target.ivBack = null;
    target.ivEmptyBack = null;
    target.ivCommonRight = null;
    target.ivDownload = null;
    target.appBarLayout = null;
    target.tvTitle = null;
    target.llBottom = null;
    target.ivAlbumBg = null;
    target.iconIsVideoTag = null;
    target.tvAlbumName = null;
    target.viewTop = null;
    target.tvAlbumTag = null;
    target.tvAlbumInfo = null;
    target.tlTags = null;
    target.tvAlbumCourseNum = null;
    target.tvAlbumCourseSort = null;
    target.tvAlbumCourseFilter = null;
    target.tvClearFilter = null;
    target.rvAlbumCourse = null;
    target.tvEmptyContent = null;
    target.llEmpty = null;
    target.tvPayPrice = null;
    target.tvOriginalPrice = null;
    target.tvBuyNow = null;
    target.rlAlbumPrice = null;
    target.ivAddDeskFlag = null;
    target.tvAddDeskBtn = null;
    target.llAlbumAddDesk = null;
    target.clActivitiesBottom = null;
    target.tvOriginalBuy = null;
    target.tvActivities = null;
    target.clActivities = null;
    target.tvActivitiesProgress = null;
    target.tvActivitiesDetails = null;
    target.llAlbumMenu = null;
    target.ivLastLearn = null;
    target.llTopBar = null;
    target.llTopDetail = null;
    target.rlNoContent = null;
    target.flTop = null;
    target.refreshLayout = null;
    target.collapsingToolbarLayout = null;
    target.loading = null;
    target.tvAlbumVideoTitle = null;
    target.rvAlbumVideo = null;
    target.rlVideoRoot = null;
    target.spvAlbum = null;

    // Listeners are removed through the references kept here, because the activity fields were
    // just nulled. Each listener captures target, so without this step every view would keep the
    // activity reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvEmptyBack.setOnClickListener(null);
    viewIvEmptyBack = null;
    viewIvCommonRight.setOnClickListener(null);
    viewIvCommonRight = null;
    viewIvDownload.setOnClickListener(null);
    viewIvDownload = null;
    viewTvAlbumInfo.setOnClickListener(null);
    viewTvAlbumInfo = null;
    viewTvAlbumCourseSort.setOnClickListener(null);
    viewTvAlbumCourseSort = null;
    viewTvAlbumCourseFilter.setOnClickListener(null);
    viewTvAlbumCourseFilter = null;
    viewTvClearFilter.setOnClickListener(null);
    viewTvClearFilter = null;
    viewTvBuyNow.setOnClickListener(null);
    viewTvBuyNow = null;
    viewLlAlbumAddDesk.setOnClickListener(null);
    viewLlAlbumAddDesk = null;
    viewTvOriginalBuy.setOnClickListener(null);
    viewTvOriginalBuy = null;
    viewTvActivities.setOnClickListener(null);
    viewTvActivities = null;
    viewTvActivitiesDetails.setOnClickListener(null);
    viewTvActivitiesDetails = null;
    viewIvLastLearn.setOnClickListener(null);
    viewIvLastLearn = null;
    // Click-only views are cleared last in the same way, since their listeners also hold the
    // activity.
    clickOnlyView.setOnClickListener(null);
    clickOnlyView = null;
    secondClickOnlyView.setOnClickListener(null);
    secondClickOnlyView = null;
  }
}
