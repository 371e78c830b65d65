/*
 * Binds the fragment's RecyclerView field from the inflated view and clears it on unbind.
 * Unbinding a second time throws IllegalStateException because the target is already null.
 * ButterKnife's findRequiredViewAsType throws when the view is missing or has another type.
 */
package com.melrolor.upward.module.album;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrolor.upward.R;

public class AlbumCourseNoPayFragment_ViewBinding implements Unbinder {
  private AlbumCourseNoPayFragment target;

  @UiThread
  public AlbumCourseNoPayFragment_ViewBinding(AlbumCourseNoPayFragment target, View source) {
    this.target = target;

    target.rvAlbumCourse = Utils.findRequiredViewAsType(source, R.id.rv_album_course, "field 'rvAlbumCourse'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumCourseNoPayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAlbumCourse = null;
  }
}
