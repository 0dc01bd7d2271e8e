/*
 * Binds the activity's four display views and its check button from a view source onto the
 * activity's fields. It also routes clicks on that button to OnClickbCheck through a debouncing
 * listener. bind returns an unbinder that holds the target and the button view, and unbind later
 * nulls those fields and detaches the listener.
 */
package com.lanratra.ibraceletplus.forevergetactive.ota;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class OtaActivity$$ViewBinder<T extends OtaActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.tvDeviceVersion = finder.castView(finder.findRequiredView(source, R.id.tvDeviceVersion, "field 'tvDeviceVersion'"), R.id.tvDeviceVersion, "field 'tvDeviceVersion'");
    target.tvServerVersion = finder.castView(finder.findRequiredView(source, R.id.tvServerVersion, "field 'tvServerVersion'"), R.id.tvServerVersion, "field 'tvServerVersion'");
    target.tvMessage = finder.castView(finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'"), R.id.tvMessage, "field 'tvMessage'");
    target.pbOta = finder.castView(finder.findRequiredView(source, R.id.pbOta, "field 'pbOta'"), R.id.pbOta, "field 'pbOta'");
    View view;
    // The button lookup is kept in a local because it feeds the field, the click listener and the
    // unbinder. The unbinder needs it so unbind can remove the listener.
    view = finder.findRequiredView(source, R.id.bCheck, "field 'bCheck' and method 'OnClickbCheck'");
    target.bCheck = finder.castView(view, R.id.bCheck, "field 'bCheck'");
    unbinder.bCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClickbCheck();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply a subclass of InnerUnbinder that clears more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OtaActivity> implements Unbinder {
    private T target;

    View bCheckView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The first call nulls target, so a second unbind is caught here as an
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvDeviceVersion = null;
      target.tvServerVersion = null;
      target.tvMessage = null;
      target.pbOta = null;
      // bCheckView is only filled in by bind, so this assumes bind ran first.
      bCheckView.setOnClickListener(null);
      target.bCheck = null;
    }
  }
}
