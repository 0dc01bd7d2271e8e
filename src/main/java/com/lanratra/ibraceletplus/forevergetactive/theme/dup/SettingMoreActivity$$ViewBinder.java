/*
 * Connects SettingMoreActivity's layout to its fields and click methods. bind looks up each
 * required view in source. tvTime, mrlLost, sLost and sbHand are cast into fields. tvTime, sLost
 * and seven menu entries get a debouncing click listener that calls the matching target method.
 * The menu entries have no field, so the views stored in InnerUnbinder are the only handle used to
 * clear their listeners. InnerUnbinder nulls the fields and detaches every listener on a single
 * unbind call.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lanratra.ibraceletplus.forevergetactive.R;

public class SettingMoreActivity$$ViewBinder<T extends SettingMoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onTvTimeClicked'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    unbinder.view2131296670 = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the next
    // main-thread turn, so a quick double tap on an entry runs its method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTimeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.mrlLost, "field 'mrlLost'");
    target.mrlLost = finder.castView(view, R.id.mrlLost, "field 'mrlLost'");
    // sLost gets a click listener rather than a checked-change listener, so onSLostCheckedChanged
    // runs only on user taps and not when the activity calls setChecked.
    view = finder.findRequiredView(source, R.id.sLost, "field 'sLost' and method 'onSLostCheckedChanged'");
    target.sLost = finder.castView(view, R.id.sLost, "field 'sLost'");
    unbinder.view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSLostCheckedChanged();
      }
    });
    // sbHand is bound as a field only, with no listener.
    view = finder.findRequiredView(source, R.id.sbHand, "field 'sbHand'");
    target.sbHand = finder.castView(view, R.id.sbHand, "field 'sbHand'");
    // From here on, each view is looked up only to attach a click handler; no field receives it.
    view = finder.findRequiredView(source, R.id.tvQuite, "method 'OnClicktvQuite'");
    unbinder.view2131296650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvQuite();
      }
    });
    view = finder.findRequiredView(source, R.id.tvOta, "method 'OnClicktvOta'");
    unbinder.view2131296646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvOta();
      }
    });
    view = finder.findRequiredView(source, R.id.tvFind, "method 'OnClicktvFind'");
    unbinder.view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvFind();
      }
    });
    view = finder.findRequiredView(source, R.id.tvLow, "method 'OnClicktvLow'");
    unbinder.view2131296626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvLow();
      }
    });
    view = finder.findRequiredView(source, R.id.tvRestart, "method 'OnClicktvRestart'");
    unbinder.view2131296652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvRestart();
      }
    });
    view = finder.findRequiredView(source, R.id.tvReset, "method 'OnClicktvReset'");
    unbinder.view2131296651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvReset();
      }
    });
    view = finder.findRequiredView(source, R.id.tvSleep, "method 'OnClicktvSleep'");
    unbinder.view2131296660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvSleep();
      }
    });
    view = finder.findRequiredView(source, R.id.tvTest, "method 'OnClicktvTest'");
    unbinder.view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvTest();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SettingMoreActivity> implements Unbinder {
    private T target;

    /**
     * Each stored view is the one given a listener in bind; unbind uses it to detach that
     * listener.
     */
    View view2131296670;

    View view2131296496;

    View view2131296650;

    View view2131296646;

    View view2131296616;

    View view2131296626;

    View view2131296652;

    View view2131296651;

    View view2131296660;

    View view2131296669;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the four fields and clears the listener of every stored view; the seven entries
     * without a field need only their listener cleared.
     */
    protected void unbind(T target) {
      view2131296670.setOnClickListener(null);
      target.tvTime = null;
      target.mrlLost = null;
      view2131296496.setOnClickListener(null);
      target.sLost = null;
      target.sbHand = null;
      view2131296650.setOnClickListener(null);
      view2131296646.setOnClickListener(null);
      view2131296616.setOnClickListener(null);
      view2131296626.setOnClickListener(null);
      view2131296652.setOnClickListener(null);
      view2131296651.setOnClickListener(null);
      view2131296660.setOnClickListener(null);
      view2131296669.setOnClickListener(null);
    }
  }
}
