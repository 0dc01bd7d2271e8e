/*
 * Binds the alarm list view of an AlarmClockActivity. bind looks up the required lvAlarmDaily view
 * in the source, casts it into the activity's field, and returns an unbinder that later clears
 * that field again.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class AlarmClockActivity$$ViewBinder<T extends AlarmClockActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lvAlarmDaily, "field 'lvAlarmDaily'");
    target.lvAlarmDaily = finder.castView(view, R.id.lvAlarmDaily, "field 'lvAlarmDaily'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AlarmClockActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so unbinding is one-shot: a second call throws
      // here instead of touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lvAlarmDaily = null;
    }
  }
}
