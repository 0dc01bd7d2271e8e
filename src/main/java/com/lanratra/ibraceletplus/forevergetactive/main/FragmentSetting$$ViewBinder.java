/*
 * Binds FragmentSetting's annotated view fields and handler methods to an inflated layout, and
 * later undoes that binding. bind looks up each required view by id, casts it to the field's type
 * and stores it on the target. For the eleven views that have a handler, it also installs a click
 * or checked-change listener that calls the target's method. Those same eleven views are recorded
 * in an InnerUnbinder, which bind returns; calling unbind on it detaches the listeners and nulls
 * every bound field, and it may be called only once.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.widget.ProgressView;

// Generated code from Butter Knife. Do not modify!
public class FragmentSetting$$ViewBinder<T extends FragmentSetting> implements ViewBinder<T> {
  /**
   * Walks the layout in a fixed sequence: find, cast, assign, and for handler views record the
   * view and attach its listener. The target's fields are usable only after this returns, so the
   * fragment must call it before touching any of them.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view carrying a listener can be saved into it as
    // soon as that view is bound.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails the whole bind when the id is absent from the layout; the description
    // string names the field so the failure says which binding was missing.
    view = finder.findRequiredView(source, R.id.pvBattery, "field 'pvBattery'");
    target.pvBattery = finder.castView(view, R.id.pvBattery, "field 'pvBattery'");
    view = finder.findRequiredView(source, R.id.tvBattery, "field 'tvBattery'");
    target.tvBattery = finder.castView(view, R.id.tvBattery, "field 'tvBattery'");
    view = finder.findRequiredView(source, R.id.tvDeviceSync, "field 'tvDeviceSync'");
    target.tvDeviceSync = finder.castView(view, R.id.tvDeviceSync, "field 'tvDeviceSync'");
    // A click on tvHint is routed to OnClickivSearch, the fragment's start/stop-scan toggle, so
    // the field and the handler carry different names.
    view = finder.findRequiredView(source, R.id.tvHint, "field 'tvHint' and method 'OnClickivSearch'");
    target.tvHint = finder.castView(view, R.id.tvHint, "field 'tvHint'");
    // The raw view is kept here as well as in target.tvHint, because unbind nulls the target field
    // but still needs this reference to remove the listener.
    unbinder.tvHintView = view;
    // The debouncing listener drops a second click that arrives while the first is still being
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickivSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.ivBattery, "field 'ivBattery'");
    target.ivBattery = finder.castView(view, R.id.ivBattery, "field 'ivBattery'");
    view = finder.findRequiredView(source, R.id.tvNotify, "field 'tvNotify' and method 'OnClicktvNotify'");
    target.tvNotify = finder.castView(view, R.id.tvNotify, "field 'tvNotify'");
    unbinder.tvNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvNotify();
      }
    });
    view = finder.findRequiredView(source, R.id.tvAlarm, "field 'tvAlarm' and method 'OnClicktvAlarm'");
    target.tvAlarm = finder.castView(view, R.id.tvAlarm, "field 'tvAlarm'");
    unbinder.tvAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // tvAlarm, tvSedentary and tvMedicine handlers declare a View parameter and receive the
        // clicked view; the other click handlers take no arguments.
        target.OnClicktvAlarm(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSedentary, "field 'tvSedentary' and method 'OnClicktvSedentary'");
    target.tvSedentary = finder.castView(view, R.id.tvSedentary, "field 'tvSedentary'");
    unbinder.tvSedentaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvSedentary(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvMedicine, "field 'tvMedicine' and method 'OnClicktvMedicine'");
    target.tvMedicine = finder.castView(view, R.id.tvMedicine, "field 'tvMedicine'");
    unbinder.tvMedicineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvMedicine(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvCamera, "field 'tvCamera' and method 'OnClicktvCamera'");
    target.tvCamera = finder.castView(view, R.id.tvCamera, "field 'tvCamera'");
    unbinder.tvCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.tvFind, "field 'tvFind' and method 'OnClicktvFind'");
    target.tvFind = finder.castView(view, R.id.tvFind, "field 'tvFind'");
    unbinder.tvFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvFind();
      }
    });
    view = finder.findRequiredView(source, R.id.tvMore, "field 'tvMore' and method 'OnClicktvMore'");
    target.tvMore = finder.castView(view, R.id.tvMore, "field 'tvMore'");
    unbinder.tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClicktvMore();
      }
    });
    view = finder.findRequiredView(source, R.id.ivSearch, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.ivSearch, "field 'ivSearch'");
    // Both Switch fields get a checked-change listener instead of a click listener, so their
    // handlers fire on programmatic setChecked calls as well as on taps.
    view = finder.findRequiredView(source, R.id.sCall, "field 'sCall' and method 'OnCheckedChangedsCall'");
    target.sCall = finder.castView(view, R.id.sCall, "field 'sCall'");
    unbinder.sCallView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The cast to CompoundButton is needed because View itself has no
      // setOnCheckedChangeListener; p1 is the switch's new checked state.
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedsCall(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.sMessage, "field 'sMessage' and method 'OnCheckedChangedsMessage'");
    target.sMessage = finder.castView(view, R.id.sMessage, "field 'sMessage'");
    unbinder.sMessageView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedsMessage(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.ivDisconnect, "field 'ivDisconnect' and method 'OnClickivDisconnect'");
    target.ivDisconnect = finder.castView(view, R.id.ivDisconnect, "field 'ivDisconnect'");
    unbinder.ivDisconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickivDisconnect();
      }
    });
    view = finder.findRequiredView(source, R.id.llDevice, "field 'llDevice'");
    target.llDevice = finder.castView(view, R.id.llDevice, "field 'llDevice'");
    view = finder.findRequiredView(source, R.id.lvDevice, "field 'lvDevice'");
    target.lvDevice = finder.castView(view, R.id.lvDevice, "field 'lvDevice'");
    view = finder.findRequiredView(source, R.id.tvDeviceName, "field 'tvDeviceName'");
    target.tvDeviceName = finder.castView(view, R.id.tvDeviceName, "field 'tvDeviceName'");
    view = finder.findRequiredView(source, R.id.tvDeviceVersion, "field 'tvDeviceVersion'");
    target.tvDeviceVersion = finder.castView(view, R.id.tvDeviceVersion, "field 'tvDeviceVersion'");
    view = finder.findRequiredView(source, R.id.tvDeviceMac, "field 'tvDeviceMac'");
    target.tvDeviceMac = finder.castView(view, R.id.tvDeviceMac, "field 'tvDeviceMac'");
    view = finder.findRequiredView(source, R.id.llDeviceSearch, "field 'llDeviceSearch'");
    target.llDeviceSearch = finder.castView(view, R.id.llDeviceSearch, "field 'llDeviceSearch'");
    view = finder.findRequiredView(source, R.id.llHint, "field 'llHint'");
    target.llHint = finder.castView(view, R.id.llHint, "field 'llHint'");
    view = finder.findRequiredView(source, R.id.llSearch, "field 'llSearch'");
    target.llSearch = finder.castView(view, R.id.llSearch, "field 'llSearch'");
    // The caller must keep this unbinder and call unbind exactly once when the views go away.
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can supply its own InnerUnbinder subclass that
   * clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target plus every view that received a listener, which is all the state unbind needs
   * to reverse bind.
   */
  protected static class InnerUnbinder<T extends FragmentSetting> implements Unbinder {
    /**
     * Non-null from construction until the first unbind; that null check is what makes a second
     * unbind fail.
     */
    private T target;

    /**
     * Each of these views is assigned during bind before its listener is attached, so all eleven
     * are set once bind returns normally.
     */
    View tvHintView;

    View tvNotifyView;

    View tvAlarmView;

    View tvSedentaryView;

    View tvMedicineView;

    View tvCameraView;

    View tvFindView;

    View tvMoreView;

    View sCallView;

    View sMessageView;

    View ivDisconnectView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of silently running again on a cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is cleared only after the field reset succeeds, so a failure inside unbind(T)
      // leaves it set.
      unbind(target);
      target = null;
    }

    /**
     * For each handler view, the listener is removed through the saved view before the target
     * field is nulled. The views themselves may outlive the fragment's fields and should not keep
     * calling into it. Plain fields with no listener are simply nulled.
     */
    protected void unbind(T target) {
      target.pvBattery = null;
      target.tvBattery = null;
      target.tvDeviceSync = null;
      tvHintView.setOnClickListener(null);
      target.tvHint = null;
      target.ivBattery = null;
      tvNotifyView.setOnClickListener(null);
      target.tvNotify = null;
      tvAlarmView.setOnClickListener(null);
      target.tvAlarm = null;
      tvSedentaryView.setOnClickListener(null);
      target.tvSedentary = null;
      tvMedicineView.setOnClickListener(null);
      target.tvMedicine = null;
      tvCameraView.setOnClickListener(null);
      target.tvCamera = null;
      tvFindView.setOnClickListener(null);
      target.tvFind = null;
      tvMoreView.setOnClickListener(null);
      target.tvMore = null;
      target.ivSearch = null;
      ((CompoundButton) sCallView).setOnCheckedChangeListener(null);
      target.sCall = null;
      ((CompoundButton) sMessageView).setOnCheckedChangeListener(null);
      target.sMessage = null;
      ivDisconnectView.setOnClickListener(null);
      target.ivDisconnect = null;
      target.llDevice = null;
      target.lvDevice = null;
      target.tvDeviceName = null;
      target.tvDeviceVersion = null;
      target.tvDeviceMac = null;
      target.llDeviceSearch = null;
      target.llHint = null;
      target.llSearch = null;
    }
  }
}
