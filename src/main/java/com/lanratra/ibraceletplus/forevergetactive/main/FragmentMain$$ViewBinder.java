/*
 * Binds the views, click and touch handlers and theme colours of a FragmentMain to its inflated
 * layout through the Butterknife library, and hands back an object that later undoes those
 * bindings. The bind method finds each view by its resource id, casts it to the type of the
 * matching target field, and attaches listeners that forward events to the fragment's handler
 * methods. Views that carry a listener are also kept in the returned InnerUnbinder, which is the
 * only place that remembers them. Calling unbind on that object detaches every listener and nulls
 * the view fields, and it may be called once only.
 */
package com.lanratra.ibraceletplus.forevergetactive.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.lanratra.ibraceletplus.forevergetactive.R;

/**
 * Butterknife finds this binder by the target class name, so the class name must stay tied to
 * FragmentMain; the type bound lets subclasses of the fragment reuse it.
 */
public class FragmentMain$$ViewBinder<T extends FragmentMain> implements ViewBinder<T> {
  /**
   * Fills every view field of target from source, in layout order, and returns the unbinder. The
   * finder decides how source is searched, so the same code serves a View root or another
   * container. Each description string is used only in the error text when a required id is
   * missing or its view has the wrong type; in either case an exception is thrown and binding
   * stops at that field.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view given a listener below can be recorded in it
    // as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // castView checks the found view against the declared type of tvCalor, so changing a field's
    // type in FragmentMain needs a matching widget in the layout.
    target.tvCalor = finder.castView(finder.findRequiredView(source, R.id.tvCalor, "field 'tvCalor'"), R.id.tvCalor, "field 'tvCalor'");
    target.pbCalor = finder.castView(finder.findRequiredView(source, R.id.pbCalor, "field 'pbCalor'"), R.id.pbCalor, "field 'pbCalor'");
    target.tvDistance = finder.castView(finder.findRequiredView(source, R.id.tvDistance, "field 'tvDistance'"), R.id.tvDistance, "field 'tvDistance'");
    target.pbDistance = finder.castView(finder.findRequiredView(source, R.id.pbDistance, "field 'pbDistance'"), R.id.pbDistance, "field 'pbDistance'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
    target.pbTime = finder.castView(finder.findRequiredView(source, R.id.pbTime, "field 'pbTime'"), R.id.pbTime, "field 'pbTime'");
    target.tvUnitDistance = finder.castView(finder.findRequiredView(source, R.id.tvUnitDistance, "field 'tvUnitDistance'"), R.id.tvUnitDistance, "field 'tvUnitDistance'");
    target.llDetail = finder.castView(finder.findRequiredView(source, R.id.llDetail, "field 'llDetail'"), R.id.llDetail, "field 'llDetail'");
    target.tvHeartMin = finder.castView(finder.findRequiredView(source, R.id.tvHeartMin, "field 'tvHeartMin'"), R.id.tvHeartMin, "field 'tvHeartMin'");
    target.tvHeartAvg = finder.castView(finder.findRequiredView(source, R.id.tvHeartAvg, "field 'tvHeartAvg'"), R.id.tvHeartAvg, "field 'tvHeartAvg'");
    target.tvHeartMax = finder.castView(finder.findRequiredView(source, R.id.tvHeartMax, "field 'tvHeartMax'"), R.id.tvHeartMax, "field 'tvHeartMax'");
    target.ccvSleep = finder.castView(finder.findRequiredView(source, R.id.ccvSleep, "field 'ccvSleep'"), R.id.ccvSleep, "field 'ccvSleep'");
    target.ivAnimate = finder.castView(finder.findRequiredView(source, R.id.ivAnimate, "field 'ivAnimate'"), R.id.ivAnimate, "field 'ivAnimate'");
    target.ctvCountDeep = finder.castView(finder.findRequiredView(source, R.id.ctvCountDeep, "field 'ctvCountDeep'"), R.id.ctvCountDeep, "field 'ctvCountDeep'");
    target.ctvCountLight = finder.castView(finder.findRequiredView(source, R.id.ctvCountLight, "field 'ctvCountLight'"), R.id.ctvCountLight, "field 'ctvCountLight'");
    target.ctvCountWake = finder.castView(finder.findRequiredView(source, R.id.ctvCountWake, "field 'ctvCountWake'"), R.id.ctvCountWake, "field 'ctvCountWake'");
    target.tvBlood = finder.castView(finder.findRequiredView(source, R.id.tvBlood, "field 'tvBlood'"), R.id.tvBlood, "field 'tvBlood'");
    target.tvBloodOxygen = finder.castView(finder.findRequiredView(source, R.id.tvBloodOxygen, "field 'tvBloodOxygen'"), R.id.tvBloodOxygen, "field 'tvBloodOxygen'");
    target.tvBloodFatigue = finder.castView(finder.findRequiredView(source, R.id.tvBloodFatigue, "field 'tvBloodFatigue'"), R.id.tvBloodFatigue, "field 'tvBloodFatigue'");
    // Shared holder for views that also get a listener; each one is reused through the rest of the
    // method.
    View view;
    // The description names both the field and the handler, so a missing llBlood reports both uses
    // of the id.
    view = finder.findRequiredView(source, R.id.llBlood, "field 'llBlood' and method 'onLlBloodClicked'");
    target.llBlood = finder.castView(view, R.id.llBlood, "field 'llBlood'");
    // Stored so unbind can clear this view's listener without reading target.llBlood, which it
    // nulls in the same pass.
    unbinder.llBloodView = view;
    // Butterknife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so quick double taps call onLlBloodClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlBloodClicked();
      }
    });
    target.tvEmpty = finder.castView(finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'"), R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.bTest, "field 'bTest' and method 'onPvClicked'");
    target.bTest = finder.castView(view, R.id.bTest, "field 'bTest'");
    unbinder.bTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPvClicked();
      }
    });
    target.tvCalorUnit = finder.castView(finder.findRequiredView(source, R.id.tvCalorUnit, "field 'tvCalorUnit'"), R.id.tvCalorUnit, "field 'tvCalorUnit'");
    target.ivColor1 = finder.castView(finder.findRequiredView(source, R.id.ivColor1, "field 'ivColor1'"), R.id.ivColor1, "field 'ivColor1'");
    target.tvName1 = finder.castView(finder.findRequiredView(source, R.id.tvName1, "field 'tvName1'"), R.id.tvName1, "field 'tvName1'");
    target.tvCount1 = finder.castView(finder.findRequiredView(source, R.id.tvCount1, "field 'tvCount1'"), R.id.tvCount1, "field 'tvCount1'");
    target.llCalor1 = finder.castView(finder.findRequiredView(source, R.id.llCalor1, "field 'llCalor1'"), R.id.llCalor1, "field 'llCalor1'");
    target.ivColor2 = finder.castView(finder.findRequiredView(source, R.id.ivColor2, "field 'ivColor2'"), R.id.ivColor2, "field 'ivColor2'");
    target.tvName2 = finder.castView(finder.findRequiredView(source, R.id.tvName2, "field 'tvName2'"), R.id.tvName2, "field 'tvName2'");
    target.tvCount2 = finder.castView(finder.findRequiredView(source, R.id.tvCount2, "field 'tvCount2'"), R.id.tvCount2, "field 'tvCount2'");
    target.llCalor2 = finder.castView(finder.findRequiredView(source, R.id.llCalor2, "field 'llCalor2'"), R.id.llCalor2, "field 'llCalor2'");
    target.ivColor3 = finder.castView(finder.findRequiredView(source, R.id.ivColor3, "field 'ivColor3'"), R.id.ivColor3, "field 'ivColor3'");
    target.tvName3 = finder.castView(finder.findRequiredView(source, R.id.tvName3, "field 'tvName3'"), R.id.tvName3, "field 'tvName3'");
    target.tvCount3 = finder.castView(finder.findRequiredView(source, R.id.tvCount3, "field 'tvCount3'"), R.id.tvCount3, "field 'tvCount3'");
    target.llCalor3 = finder.castView(finder.findRequiredView(source, R.id.llCalor3, "field 'llCalor3'"), R.id.llCalor3, "field 'llCalor3'");
    target.ivColor4 = finder.castView(finder.findRequiredView(source, R.id.ivColor4, "field 'ivColor4'"), R.id.ivColor4, "field 'ivColor4'");
    target.tvName4 = finder.castView(finder.findRequiredView(source, R.id.tvName4, "field 'tvName4'"), R.id.tvName4, "field 'tvName4'");
    target.tvCount4 = finder.castView(finder.findRequiredView(source, R.id.tvCount4, "field 'tvCount4'"), R.id.tvCount4, "field 'tvCount4'");
    target.llCalor4 = finder.castView(finder.findRequiredView(source, R.id.llCalor4, "field 'llCalor4'"), R.id.llCalor4, "field 'llCalor4'");
    target.ccvSport = finder.castView(finder.findRequiredView(source, R.id.ccvSport, "field 'ccvSport'"), R.id.ccvSport, "field 'ccvSport'");
    target.tvEmptySport = finder.castView(finder.findRequiredView(source, R.id.tvEmptySport, "field 'tvEmptySport'"), R.id.tvEmptySport, "field 'tvEmptySport'");
    view = finder.findRequiredView(source, R.id.llSport, "field 'llSport' and method 'onLlSportClicked'");
    target.llSport = finder.castView(view, R.id.llSport, "field 'llSport'");
    unbinder.llSportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSportClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.llWalk, "field 'llWalk' and method 'onLlWalkClicked'");
    target.llWalk = finder.castView(view, R.id.llWalk, "field 'llWalk'");
    unbinder.llWalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWalkClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.llSleep, "field 'llSleep' and method 'onLlSleepClicked'");
    target.llSleep = finder.castView(view, R.id.llSleep, "field 'llSleep'");
    unbinder.llSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSleepClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.llHeart, "field 'llHeart' and method 'onLlHeartClicked'");
    target.llHeart = finder.castView(view, R.id.llHeart, "field 'llHeart'");
    unbinder.llHeartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlHeartClicked();
      }
    });
    target.llBattery = finder.castView(finder.findRequiredView(source, R.id.llBattery, "field 'llBattery'"), R.id.llBattery, "field 'llBattery'");
    // No castView here, so vBattery is filled with the plain View that findRequiredView returns.
    target.vBattery = finder.findRequiredView(source, R.id.vBattery, "field 'vBattery'");
    view = finder.findRequiredView(source, R.id.ivState, "field 'ivState' and method 'OnClickivState'");
    target.ivState = finder.castView(view, R.id.ivState, "field 'ivState'");
    unbinder.ivStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivState();
      }
    });
    target.tvToday = finder.castView(finder.findRequiredView(source, R.id.tvToday, "field 'tvToday'"), R.id.tvToday, "field 'tvToday'");
    // ivPre and ivNext both route to onTouchivNext; that handler must tell the two apart by the
    // view it receives.
    view = finder.findRequiredView(source, R.id.ivPre, "field 'ivPre' and method 'onTouchivNext'");
    target.ivPre = finder.castView(view, R.id.ivPre, "field 'ivPre'");
    unbinder.ivPreView = view;
    // A touch listener is used instead of a click listener, so the handler sees every MotionEvent
    // (down, move, up) and not only completed taps.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      @SuppressWarnings("unchecked")
      public boolean onTouch(View p0, MotionEvent p1) {
        // Returning the handler's result decides whether the touch is consumed; true stops the
        // view's own click and press handling for that event.
        return target.onTouchivNext(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onTouchivNext'");
    target.ivNext = finder.castView(view, R.id.ivNext, "field 'ivNext'");
    unbinder.ivNextView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      @SuppressWarnings("unchecked")
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchivNext(p0, p1);
      }
    });
    // The field name and the layout id differ here, so renaming either side means editing this
    // line by hand.
    target.vSport = finder.castView(finder.findRequiredView(source, R.id.sport_tasks_view, "field 'vSport'"), R.id.sport_tasks_view, "field 'vSport'");
    // gvMain must be an AdapterView in the layout, because the cast below needs it to attach an
    // item listener.
    view = finder.findRequiredView(source, R.id.gvMain, "field 'gvMain' and method 'OnItemClickGvMain'");
    target.gvMain = finder.castView(view, R.id.gvMain, "field 'gvMain'");
    unbinder.gvMainView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Forwards the adapter view, clicked child, position and row id unchanged, so
        // OnItemClickGvMain works with the adapter's own indexing.
        target.OnItemClickGvMain(p0, p1, p2, p3);
      }
    });
    target.llBackground = finder.castView(finder.findRequiredView(source, R.id.llBackground, "field 'llBackground'"), R.id.llBackground, "field 'llBackground'");
    // ivShare has no field in the fragment; only its click handler is bound, so this view is
    // reachable later only through unbinder.ivShareView.
    view = finder.findRequiredView(source, R.id.ivShare, "method 'onIvShareClick'");
    unbinder.ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvShareClick();
      }
    });
    // Colours are read from the context's resources with its theme, so themed colour values
    // resolve the way the current theme defines them.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // These colours are read once at bind time and stored as plain values; a later theme change
    // does not update them.
    target.colorDeep = Utils.getColor(res, theme, R.color.blue_deep);
    target.colorLight = Utils.getColor(res, theme, R.color.blue_light);
    target.colorWake = Utils.getColor(res, theme, R.color.yellow);
    // The caller must keep this unbinder and call unbind when the fragment's views are torn down.
    return unbinder;
  }

  /**
   * Kept as a separate factory so a subclass binder can return its own InnerUnbinder subclass and
   * extend the teardown.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and each view that got a listener during bind; its lifetime matches that of
   * one bind call.
   */
  protected static class InnerUnbinder<T extends FragmentMain> implements Unbinder {
    /**
     * Set to null after the first unbind; that null marks the bindings as cleared.
     */
    private T target;

    /**
     * This field and the ten below are filled in bind, each just before its listener is attached,
     * and read only by unbind.
     */
    View llBloodView;

    View bTestView;

    View llSportView;

    View llWalkView;

    View llSleepView;

    View llHeartView;

    View ivStateView;

    View ivPreView;

    View ivNextView;

    View gvMainView;

    /**
     * This is the sole reference to the share view, since the fragment keeps no field for it.
     */
    View ivShareView;

    /**
     * Receives the same target that bind goes on to fill; no views are stored yet at this point.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the one-shot guard below stays in place while subclasses change only the protected
     * unbind(T).
     */
    @Override
    public final void unbind() {
      // A second call fails here instead of passing a null target into the clearing pass.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the pass, so a failure inside unbind(target) leaves the target set and a
      // later call can try again.
      target = null;
    }

    /**
     * Drops every view reference on the target and detaches each listener bind attached, in the
     * same order they were set. The colour fields are left as they are because they hold values,
     * not views.
     */
    protected void unbind(T target) {
      target.tvCalor = null;
      target.pbCalor = null;
      target.tvDistance = null;
      target.pbDistance = null;
      target.tvTime = null;
      target.pbTime = null;
      target.tvUnitDistance = null;
      target.llDetail = null;
      target.tvHeartMin = null;
      target.tvHeartAvg = null;
      target.tvHeartMax = null;
      target.ccvSleep = null;
      target.ivAnimate = null;
      target.ctvCountDeep = null;
      target.ctvCountLight = null;
      target.ctvCountWake = null;
      target.tvBlood = null;
      target.tvBloodOxygen = null;
      target.tvBloodFatigue = null;
      // Listeners are cleared through the stored views so the lambdas that capture target stop
      // reaching the fragment from a view that outlives it.
      llBloodView.setOnClickListener(null);
      target.llBlood = null;
      target.tvEmpty = null;
      bTestView.setOnClickListener(null);
      target.bTest = null;
      target.tvCalorUnit = null;
      target.ivColor1 = null;
      target.tvName1 = null;
      target.tvCount1 = null;
      target.llCalor1 = null;
      target.ivColor2 = null;
      target.tvName2 = null;
      target.tvCount2 = null;
      target.llCalor2 = null;
      target.ivColor3 = null;
      target.tvName3 = null;
      target.tvCount3 = null;
      target.llCalor3 = null;
      target.ivColor4 = null;
      target.tvName4 = null;
      target.tvCount4 = null;
      target.llCalor4 = null;
      target.ccvSport = null;
      target.tvEmptySport = null;
      llSportView.setOnClickListener(null);
      target.llSport = null;
      llWalkView.setOnClickListener(null);
      target.llWalk = null;
      llSleepView.setOnClickListener(null);
      target.llSleep = null;
      llHeartView.setOnClickListener(null);
      target.llHeart = null;
      target.llBattery = null;
      target.vBattery = null;
      ivStateView.setOnClickListener(null);
      target.ivState = null;
      target.tvToday = null;
      // ivPre and ivNext get their touch listeners cleared, matching the touch (not click)
      // listeners attached in bind.
      ivPreView.setOnTouchListener(null);
      target.ivPre = null;
      ivNextView.setOnTouchListener(null);
      target.ivNext = null;
      target.vSport = null;
      ((AdapterView<?>) gvMainView).setOnItemClickListener(null);
      // The item listener was cleared just before through the stored view cast back to
      // AdapterView, the same cast bind used to attach it.
      target.gvMain = null;
      target.llBackground = null;
      // Only the listener is cleared for the share view, since no fragment field was ever assigned
      // for it.
      ivShareView.setOnClickListener(null);
    }
  }
}
