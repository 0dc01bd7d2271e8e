/*
 * Binds the notification screen's list into NotifyActivity and routes debounced clicks on the
 * settings icon to OnClickivSetting, passing the clicked view. The icon is not kept in an activity
 * field, only on the unbinder. unbind clears the list field and the icon's listener, and it
 * rejects a second call.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class NotifyActivity$$ViewBinder<T extends NotifyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lvNotify, "field 'lvNotify'");
    target.lvNotify = finder.castView(view, R.id.lvNotify, "field 'lvNotify'");
    // Only a method is bound to ivSetting, so no cast or field assignment follows.
    view = finder.findRequiredView(source, R.id.ivSetting, "method 'OnClickivSetting'");
    unbinder.ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivSetting(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends NotifyActivity> implements Unbinder {
    private T target;

    View ivSettingView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so this check rejects any later call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lvNotify = null;
      ivSettingView.setOnClickListener(null);
    }
  }
}
