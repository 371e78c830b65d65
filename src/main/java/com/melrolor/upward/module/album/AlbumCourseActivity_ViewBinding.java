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
import com.luck.picture.lib.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.widget.CustomViewPager;
import com.melrolor.upward.widget.TagLayout;
import com.melrolor.upward.widget.txPlayer.SuperPlayerView;

/**
 * Fills the activity's view fields by id and sends every bound click to target.onViewClicked.
 * unbind() undoes both so the activity no longer holds the views.
 */
public class AlbumCourseActivity_ViewBinding implements Unbinder
{
  private AlbumCourseActivity target;

  /**
   * These view fields keep each clickable view so unbind() can detach its listener. The views with
   * a click handler but no field are reachable only through clickOnlyView and secondClickOnlyView.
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

  private View clickOnlyView;

  private View secondClickOnlyView;

  /**
   * This must run on the main thread, once the activity's layout is in place under source. Every
   * lookup is required, so any missing id fails the whole bind.
   */
  @UiThread
  public AlbumCourseActivity_ViewBinding(final AlbumCourseActivity target, View source)
  {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.cvpContent = Utils.findRequiredViewAsType(source, 2131362069, "field 'cvpContent'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, 2131363320, "field 'tabLayout'", CommonTabLayout.class);
    // A view that has both a field and a handler is looked up once. It is then cast for the field,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, 2131362327, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, 2131362327, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    // A quick double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        // All handlers share one method, so onViewClicked must tell the views apart by v's id. A
        // new clickable view needs a case there too.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131362388, "field 'ivEmptyBack' and method 'onViewClicked'");
    target.ivEmptyBack = Utils.castView(view, 2131362388, "field 'ivEmptyBack'", ImageView.class);
    viewIvEmptyBack = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131362356, "field 'ivCommonRight' and method 'onViewClicked'");
    target.ivCommonRight = Utils.castView(view, 2131362356, "field 'ivCommonRight'", ImageView.class);
    viewIvCommonRight = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131362383, "field 'ivDownload' and method 'onViewClicked'");
    target.ivDownload = Utils.castView(view, 2131362383, "field 'ivDownload'", ImageView.class);
    viewIvDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, 2131361898, "field 'appBarLayout'", AppBarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131363887, "field 'tvTitle'", TextView.class);
    // This is kept as a plain View with no cast, so any view type with this id binds.
    target.llBottom = Utils.findRequiredView(source, 2131362587, "field 'llBottom'");
    target.ivAlbumBg = Utils.findRequiredViewAsType(source, 2131362316, "field 'ivAlbumBg'", ImageView.class);
    target.iconIsVideoTag = Utils.findRequiredViewAsType(source, 2131362408, "field 'iconIsVideoTag'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, 2131363418, "field 'tvAlbumName'", TextView.class);
    target.viewTop = Utils.findRequiredView(source, 2131364013, "field 'viewTop'");
    target.tvAlbumTag = Utils.findRequiredViewAsType(source, 2131363425, "field 'tvAlbumTag'", TextView.class);
    view = Utils.findRequiredView(source, 2131363415, "field 'tvAlbumInfo' and method 'onViewClicked'");
    target.tvAlbumInfo = Utils.castView(view, 2131363415, "field 'tvAlbumInfo'", TextView.class);
    viewTvAlbumInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.tlTags = Utils.findRequiredViewAsType(source, 2131363368, "field 'tlTags'", TagLayout.class);
    target.tvAlbumCourseNum = Utils.findRequiredViewAsType(source, 2131363411, "field 'tvAlbumCourseNum'", TextView.class);
    view = Utils.findRequiredView(source, 2131363412, "field 'tvAlbumCourseSort' and method 'onViewClicked'");
    target.tvAlbumCourseSort = Utils.castView(view, 2131363412, "field 'tvAlbumCourseSort'", TextView.class);
    viewTvAlbumCourseSort = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131363409, "field 'tvAlbumCourseFilter' and method 'onViewClicked'");
    target.tvAlbumCourseFilter = Utils.castView(view, 2131363409, "field 'tvAlbumCourseFilter'", TextView.class);
    viewTvAlbumCourseFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131363493, "field 'tvClearFilter' and method 'onViewClicked'");
    target.tvClearFilter = Utils.castView(view, 2131363493, "field 'tvClearFilter'", TextView.class);
    viewTvClearFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.rvAlbumCourse = Utils.findRequiredViewAsType(source, 2131363056, "field 'rvAlbumCourse'", RecyclerView.class);
    target.tvEmptyContent = Utils.findRequiredViewAsType(source, 2131363566, "field 'tvEmptyContent'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, 2131362625, "field 'llEmpty'", LinearLayout.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, 2131363712, "field 'tvPayPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, 2131363697, "field 'tvOriginalPrice'", TextView.class);
    view = Utils.findRequiredView(source, 2131363463, "field 'tvBuyNow' and method 'onViewClicked'");
    target.tvBuyNow = Utils.castView(view, 2131363463, "field 'tvBuyNow'", TextView.class);
    viewTvBuyNow = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.rlAlbumPrice = Utils.findRequiredViewAsType(source, 2131362972, "field 'rlAlbumPrice'", RelativeLayout.class);
    target.ivAddDeskFlag = Utils.findRequiredViewAsType(source, 2131362310, "field 'ivAddDeskFlag'", ImageView.class);
    target.tvAddDeskBtn = Utils.findRequiredViewAsType(source, 2131363397, "field 'tvAddDeskBtn'", TextView.class);
    view = Utils.findRequiredView(source, 2131362575, "field 'llAlbumAddDesk' and method 'onViewClicked'");
    target.llAlbumAddDesk = Utils.castView(view, 2131362575, "field 'llAlbumAddDesk'", LinearLayout.class);
    viewLlAlbumAddDesk = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.clActivitiesBottom = Utils.findRequiredViewAsType(source, 2131361990, "field 'clActivitiesBottom'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, 2131363696, "field 'tvOriginalBuy' and method 'onViewClicked'");
    target.tvOriginalBuy = Utils.castView(view, 2131363696, "field 'tvOriginalBuy'", TextView.class);
    viewTvOriginalBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131363391, "field 'tvActivities' and method 'onViewClicked'");
    target.tvActivities = Utils.castView(view, 2131363391, "field 'tvActivities'", TextView.class);
    viewTvActivities = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.clActivities = Utils.findRequiredViewAsType(source, 2131361989, "field 'clActivities'", ConstraintLayout.class);
    target.tvActivitiesProgress = Utils.findRequiredViewAsType(source, 2131363393, "field 'tvActivitiesProgress'", TextView.class);
    view = Utils.findRequiredView(source, 2131363392, "field 'tvActivitiesDetails' and method 'onViewClicked'");
    target.tvActivitiesDetails = Utils.castView(view, 2131363392, "field 'tvActivitiesDetails'", TextView.class);
    viewTvActivitiesDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.llAlbumMenu = Utils.findRequiredViewAsType(source, 2131362577, "field 'llAlbumMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131362410, "field 'ivLastLearn' and method 'onViewClicked'");
    target.ivLastLearn = Utils.castView(view, 2131362410, "field 'ivLastLearn'", ImageView.class);
    viewIvLastLearn = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    target.llTopBar = Utils.findRequiredViewAsType(source, 2131362724, "field 'llTopBar'", LinearLayout.class);
    target.llTopDetail = Utils.findRequiredViewAsType(source, 2131362725, "field 'llTopDetail'", LinearLayout.class);
    // This is bound as LinearLayout. The view with this id must be a LinearLayout, whatever the
    // field's prefix suggests, or binding throws.
    target.rlNoContent = Utils.findRequiredViewAsType(source, 2131363015, "field 'rlNoContent'", LinearLayout.class);
    target.flTop = Utils.findRequiredViewAsType(source, 2131362244, "field 'flTop'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, 2131362957, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, 2131362021, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // This is the only id taken from a library R class rather than a literal. The layout must hold
    // a FrameLayout under that id.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", FrameLayout.class);
    target.tvAlbumVideoTitle = Utils.findRequiredViewAsType(source, 2131363429, "field 'tvAlbumVideoTitle'", TextView.class);
    target.rvAlbumVideo = Utils.findRequiredViewAsType(source, 2131363059, "field 'rvAlbumVideo'", RecyclerView.class);
    target.rlVideoRoot = Utils.findRequiredViewAsType(source, 2131363044, "field 'rlVideoRoot'", RelativeLayout.class);
    target.spvAlbum = Utils.findRequiredViewAsType(source, 2131363221, "field 'spvAlbum'", SuperPlayerView.class);
    // This view is bound only for its click, with no field on the activity. The reference is kept
    // just so unbind() can clear the listener.
    view = Utils.findRequiredView(source, 2131362973, "method 'onViewClicked'");
    clickOnlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked(v);
      }
    });
    // This is the second click-only view, handled like the one above.
    view = Utils.findRequiredView(source, 2131363506, "method 'onViewClicked'");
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

  /**
   * Subclasses that override this must call super, or the fields and listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind()
  {
    AlbumCourseActivity target = this.target;
    // Unbinding works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated or reentrant call fails fast instead
    // of clearing twice.
    this.target = null;

    // Each field nulled here was set in the constructor. A field added there needs a matching line
    // here.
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

    // The listeners capture target, so each is removed before its view reference is dropped. All
    // these views were stored in the constructor, so none is null on the first unbind.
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
    clickOnlyView.setOnClickListener(null);
    clickOnlyView = null;
    secondClickOnlyView.setOnClickListener(null);
    secondClickOnlyView = null;
  }
}
