/*
 * Binds the six views of the alarm edit screen to an AlarmClockInfoActivity and wires five of them
 * to its handlers. Four clickable views call the matching OnClick method through a
 * DebouncingOnClickListener, and the sSingle switch forwards check changes to
 * OnCheckedChangedsSingle; etName is bound as a field only. Each view that gets a listener is also
 * kept in the unbinder, so unbind can detach the listener before clearing the activity's field. A
 * second unbind throws.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class AlarmClockInfoActivity$$ViewBinder<T extends AlarmClockInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView is used for every id, so each of these views must exist in the layout. The
    // description string names the field and, where present, the method, so a failure reports
    // which binding broke.
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime' and method 'OnClicktvAlarmStartTime'");
    target.tvAlarmStartTime = finder.castView(view, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime'");
    // The raw view is kept so unbind can remove the listener from the same object it was set on.
    unbinder.alarmStartTimeView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens one picker dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvAlarmStartTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tvSnooze, "field 'tvSnooze' and method 'OnClicktvSnooze'");
    target.tvSnooze = finder.castView(view, R.id.tvSnooze, "field 'tvSnooze'");
    unbinder.snoozeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvSnooze();
      }
    });
    view = finder.findRequiredView(source, R.id.tvSnoozeTimes, "field 'tvSnoozeTimes' and method 'OnClicktvSnoozeTimes'");
    target.tvSnoozeTimes = finder.castView(view, R.id.tvSnoozeTimes, "field 'tvSnoozeTimes'");
    unbinder.snoozeTimesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvSnoozeTimes();
      }
    });
    view = finder.findRequiredView(source, R.id.tvPeriod, "field 'tvPeriod' and method 'OnClicktvPeriod'");
    target.tvPeriod = finder.castView(view, R.id.tvPeriod, "field 'tvPeriod'");
    unbinder.periodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvPeriod();
      }
    });
    view = finder.findRequiredView(source, R.id.sSingle, "field 'sSingle' and method 'OnCheckedChangedsSingle'");
    target.sSingle = finder.castView(view, R.id.sSingle, "field 'sSingle'");
    // The switch gets a plain OnCheckedChangeListener rather than a debounced one, so every state
    // change reaches the activity, including changes made through setChecked in code.
    unbinder.singleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedsSingle(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
    target.ivSync = finder.castView(view, R.id.ivSync, "field 'ivSync'");
    unbinder.syncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickivSync();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AlarmClockInfoActivity> implements Unbinder {
    private T target;

    View alarmStartTimeView;

    View snoozeView;

    View snoozeTimesView;

    View periodView;

    View singleView;

    View syncView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before the matching field is nulled, so no click or check event can
     * call into the activity after its views are released. The cast on singleView mirrors the one
     * used when the listener was set.
     */
    protected void unbind(T target) {
      target.etName = null;

      alarmStartTimeView.setOnClickListener(null);
      target.tvAlarmStartTime = null;

      snoozeView.setOnClickListener(null);
      target.tvSnooze = null;

      snoozeTimesView.setOnClickListener(null);
      target.tvSnoozeTimes = null;

      periodView.setOnClickListener(null);
      target.tvPeriod = null;

      ((CompoundButton) singleView).setOnCheckedChangeListener(null);
      target.sSingle = null;

      syncView.setOnClickListener(null);
      target.ivSync = null;
    }
  }
}
