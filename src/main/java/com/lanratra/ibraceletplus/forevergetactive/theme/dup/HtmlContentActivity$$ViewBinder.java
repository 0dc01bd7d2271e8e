/*
 * Binds the help screen's web view and back icon into HtmlContentActivity and routes debounced
 * clicks on the icon to onIvBeforeClicked. The returned unbinder keeps the icon view so it can
 * clear its listener, and it nulls both fields. It throws if called again after the bindings were
 * cleared.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class HtmlContentActivity$$ViewBinder<T extends HtmlContentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The web view has no handler, so it is only assigned here and later nulled by unbind.
    view = finder.findRequiredView(source, R.id.wbHelp, "field 'wbHelp'");
    target.wbHelp = finder.castView(view, R.id.wbHelp, "field 'wbHelp'");
    view = finder.findRequiredView(source, R.id.ivBefore, "field 'ivBefore' and method 'onIvBeforeClicked'");
    target.ivBefore = finder.castView(view, R.id.ivBefore, "field 'ivBefore'");
    unbinder.ivBeforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBeforeClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends HtmlContentActivity> implements Unbinder {
    private T target;

    View ivBeforeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, which marks the bindings as cleared and rejects a
      // second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.wbHelp = null;
      ivBeforeView.setOnClickListener(null);
      target.ivBefore = null;
    }
  }
}
