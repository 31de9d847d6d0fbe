/*
 * Connects BaseRecyclerDialogFragment's view fields to views found in the inflated layout, and
 * routes the two button clicks to its onNegativeClick and onPositiveClick. The constructor binds
 * everything. unbind reverses this once and throws if it is called a second time.
 */
package com.ixvino.dealertool.core.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvino.dealertool.R;

public class BaseRecyclerDialogFragment_ViewBinding implements Unbinder {
  private BaseRecyclerDialogFragment target;

  private View negativeClickView;
  private View positiveClickView;

  @UiThread
  public BaseRecyclerDialogFragment_ViewBinding(final BaseRecyclerDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is of another type, so the layout must
    // contain all four views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnNegative, "field 'btnNegative' and method 'onNegativeClick'");
    target.btnNegative = Utils.castView(view, R.id.btnNegative, "field 'btnNegative'", Button.class);
    negativeClickView = view;
    // The debouncing listener ignores clicks that come in quick succession after the first, so a
    // fast double tap triggers only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPositive, "field 'btnPositive' and method 'onPositiveClick'");
    target.btnPositive = Utils.castView(view, R.id.btnPositive, "field 'btnPositive'", Button.class);
    positiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClick();
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtDialogHeader, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRecyclerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the check above.
    this.target = null;

    target.recyclerView = null;
    target.btnNegative = null;
    target.btnPositive = null;
    target.txtTitle = null;

    // Removing the listeners stops later clicks from reaching the released fragment.
    negativeClickView.setOnClickListener(null);
    negativeClickView = null;
    positiveClickView.setOnClickListener(null);
    positiveClickView = null;
  }
}
