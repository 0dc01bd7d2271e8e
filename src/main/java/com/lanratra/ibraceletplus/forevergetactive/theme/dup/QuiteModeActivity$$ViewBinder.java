/*
 * Connects QuiteModeActivity's layout to its fields and click methods. bind looks up each required
 * view in source and casts it into the matching field on target. For the two time labels and the
 * sync icon it also installs a debouncing click listener that calls the target's handler. The
 * three switches only get fields, with no listener set here. InnerUnbinder keeps the clickable
 * views so that unbind can detach their listeners and null every field, and it may run only once
 * per bind.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class QuiteModeActivity$$ViewBinder<T extends QuiteModeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the id is missing from source, the lookup fails, and the quoted text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime' and method 'OnClicktvAlarmStartTime'");
    target.tvAlarmStartTime = finder.castView(view, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime'");
    // The view is kept in the unbinder so unbind can later clear this listener; the same holds for
    // the other two stored views.
    unbinder.view2131296583 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread turn, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvAlarmStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime' and method 'OnClicktvAlarmEndTime'");
    target.tvAlarmEndTime = finder.castView(view, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime'");
    unbinder.view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvAlarmEndTime();
      }
    });
    view = finder.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
    target.ivSync = finder.castView(view, R.id.ivSync, "field 'ivSync'");
    unbinder.view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivSync();
      }
    });
    // The switches are bound as fields only; the activity attaches their change listeners itself.
    view = finder.findRequiredView(source, R.id.sbDnd, "field 'sbDnd'");
    target.sbDnd = finder.castView(view, R.id.sbDnd, "field 'sbDnd'");
    view = finder.findRequiredView(source, R.id.sbVibrate, "field 'sbVibrate'");
    target.sbVibrate = finder.castView(view, R.id.sbVibrate, "field 'sbVibrate'");
    view = finder.findRequiredView(source, R.id.sbLight, "field 'sbLight'");
    target.sbLight = finder.castView(view, R.id.sbLight, "field 'sbLight'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends QuiteModeActivity> implements Unbinder {
    private T target;

    View view2131296406;

    View view2131296581;

    View view2131296583;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each stored view loses its listener and each field is nulled, so neither the views nor the
     * activity keep references to each other after unbinding.
     */
    protected void unbind(T target) {
      view2131296583.setOnClickListener(null);
      target.tvAlarmStartTime = null;
      view2131296581.setOnClickListener(null);
      target.tvAlarmEndTime = null;
      view2131296406.setOnClickListener(null);
      target.ivSync = null;
      target.sbDnd = null;
      target.sbVibrate = null;
      target.sbLight = null;
    }
  }
}
