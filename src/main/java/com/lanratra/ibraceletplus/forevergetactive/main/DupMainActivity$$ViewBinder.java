/*
 * Binds the flMain frame and llMain linear layout of a DupMainActivity through Butter Knife's
 * finder, and fails if either id is missing from the source. It returns an unbinder that sets both
 * fields back to null. The unbinder holds its target only until the first unbind, so a second
 * unbind throws because the target is already cleared.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

public class DupMainActivity$$ViewBinder<T extends DupMainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.flMain, "field 'flMain'");
    target.flMain = finder.castView(view, R.id.flMain, "field 'flMain'");
    view = finder.findRequiredView(source, R.id.llMain, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.llMain, "field 'llMain'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DupMainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target here is what makes any later unbind call fail rather than touch a
      // released activity.
      target = null;
    }

    protected void unbind(T target) {
      target.flMain = null;
      target.llMain = null;
    }
  }
}
