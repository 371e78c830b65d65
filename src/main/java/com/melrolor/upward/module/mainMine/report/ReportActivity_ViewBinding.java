/*
 * Binds the report screen's views into ReportActivity's fields and sends clicks on the upload
 * button, the four report-type choices and the back icon to the activity's single onClick. The
 * constructor looks up each required view in the source view and casts it where a field needs a
 * typed view. It also keeps each clickable view in this object so unbind can later detach its
 * listener. unbind clears the target reference before anything else, so it works once per
 * constructed binding, and the constructor must have run first.
 */
package com.melrolor.upward.module.mainMine.report;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

public class ReportActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is what makes a second unbind throw.
   */
  private ReportActivity target;

  /**
   * The views that carry click listeners are kept so unbind can detach them. iv_back has no field
   * on the target, so viewBack is its only reference.
   */
  private View viewTvUpload;

  private View viewTvTypeCourse;

  private View viewTvTypeFeatures;

  private View viewTvTypeError;

  private View viewTvTypeOther;

  private View viewBack;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout, so a layout without tv_upload fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onClick'");
    target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    viewTvUpload = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on upload reaches
    // onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_course, "field 'tvTypeCourse' and method 'onClick'");
    target.tvTypeCourse = Utils.castView(view, R.id.tv_type_course, "field 'tvTypeCourse'", TextView.class);
    viewTvTypeCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_features, "field 'tvTypeFeatures' and method 'onClick'");
    target.tvTypeFeatures = Utils.castView(view, R.id.tv_type_features, "field 'tvTypeFeatures'", TextView.class);
    viewTvTypeFeatures = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_error, "field 'tvTypeError' and method 'onClick'");
    target.tvTypeError = Utils.castView(view, R.id.tv_type_error, "field 'tvTypeError'", TextView.class);
    viewTvTypeError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_other, "field 'tvTypeOther' and method 'onClick'");
    target.tvTypeOther = Utils.castView(view, R.id.tv_type_other, "field 'tvTypeOther'", TextView.class);
    viewTvTypeOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that carry no click binding are found and cast in one step and are not kept here,
    // since unbind has no listener to remove from them.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etReport = Utils.findRequiredViewAsType(source, R.id.et_report, "field 'etReport'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.clTop = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
    // iv_back is bound only for its click, and no target field receives it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // The check comes before any field is touched, so a repeated call leaves nothing half cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields the constructor assigned are nulled; the view references held by the
    // activity go away even if the activity object itself outlives its layout.
    target.tvUpload = null;
    target.tvTypeCourse = null;
    target.tvTypeFeatures = null;
    target.tvTypeError = null;
    target.tvTypeOther = null;
    target.etPhone = null;
    target.etReport = null;
    target.tvCount = null;
    target.rvImages = null;
    target.llLoading = null;
    target.clTop = null;

    // Each listener closes over the target, so removing it cuts the last path from these views
    // back to the activity.
    viewTvUpload.setOnClickListener(null);
    viewTvUpload = null;
    viewTvTypeCourse.setOnClickListener(null);
    viewTvTypeCourse = null;
    viewTvTypeFeatures.setOnClickListener(null);
    viewTvTypeFeatures = null;
    viewTvTypeError.setOnClickListener(null);
    viewTvTypeError = null;
    viewTvTypeOther.setOnClickListener(null);
    viewTvTypeOther = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
