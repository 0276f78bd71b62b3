/*
 * Binds the activity_home layout to typed references for its ad containers, server view, toggle
 * controls, animation view and toolbar. inflate creates the view hierarchy and may attach it to a
 * parent before delegating to bind. bind resolves eleven ids one after another and throws a
 * NullPointerException naming the first absent one. The custom widget and Lottie types must match
 * what the layout declares for each id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.free.speedfiy.widget.FasterServerView;
import com.free.speedfiy.widget.SlideToggleView;
import com.free.speedfiy.widget.round.RoundFrameLayout;
import com.speedfiypro.app.R;

public final class HomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final TextView downTimeTxt;

  @NonNull
  public final FasterServerView fasterServerView;

  @NonNull
  public final ConstraintLayout netPerformance;

  @NonNull
  public final LottieAnimationView proxyBtn;

  @NonNull
  public final SlideToggleView slideToggleView;

  @NonNull
  public final RoundFrameLayout smallAdContainer;

  @NonNull
  public final TextView stopStr;

  @NonNull
  public final Button toggleBtn;

  @NonNull
  public final Toolbar toolbar;

  /**
   * layoutBtn is accepted but not stored, so it has no public field.
   */
  public HomeBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout bannerAdContainer,
      @NonNull TextView downTimeTxt, @NonNull FasterServerView fasterServerView,
      @NonNull RelativeLayout layoutBtn, @NonNull ConstraintLayout netPerformance,
      @NonNull LottieAnimationView proxyBtn, @NonNull SlideToggleView slideToggleView,
      @NonNull RoundFrameLayout smallAdContainer, @NonNull TextView stopStr,
      @NonNull Button toggleBtn, @NonNull Toolbar toolbar) {
    this.root = root;
    this.bannerAdContainer = bannerAdContainer;
    this.downTimeTxt = downTimeTxt;
    this.fasterServerView = fasterServerView;
    this.netPerformance = netPerformance;
    this.proxyBtn = proxyBtn;
    this.slideToggleView = slideToggleView;
    this.smallAdContainer = smallAdContainer;
    this.stopStr = stopStr;
    this.toggleBtn = toggleBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value the layout root; with true the inflater would return
    // parent instead, and bind would look up ids from the wrong view.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block gives one exit for every failed lookup, and id carries which one failed.
    missingId: {
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.downTimeTxt;
      TextView downTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (downTimeTxt == null) {
        break missingId;
      }

      id = R.id.fasterServerView;
      FasterServerView fasterServerView = ViewBindings.findChildViewById(rootView, id);
      if (fasterServerView == null) {
        break missingId;
      }

      id = R.id.layoutBtn;
      // Checked like the others even though the binding does not keep it, so removing it from the
      // layout makes bind throw.
      RelativeLayout layoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn == null) {
        break missingId;
      }

      id = R.id.netPerformance;
      ConstraintLayout netPerformance = ViewBindings.findChildViewById(rootView, id);
      if (netPerformance == null) {
        break missingId;
      }

      id = R.id.proxyBtn;
      // The generic lookup casts to the declared type; a view of another class under this id fails
      // with ClassCastException rather than with the missing-view error.
      LottieAnimationView proxyBtn = ViewBindings.findChildViewById(rootView, id);
      if (proxyBtn == null) {
        break missingId;
      }

      id = R.id.slideToggleView;
      SlideToggleView slideToggleView = ViewBindings.findChildViewById(rootView, id);
      if (slideToggleView == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.stopStr;
      TextView stopStr = ViewBindings.findChildViewById(rootView, id);
      if (stopStr == null) {
        break missingId;
      }

      id = R.id.toggleBtn;
      Button toggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast assumes the top element of activity_home is a ConstraintLayout.
      return new HomeBinding((ConstraintLayout) rootView, bannerAdContainer, downTimeTxt,
          fasterServerView, layoutBtn, netPerformance, proxyBtn, slideToggleView, smallAdContainer,
          stopStr, toggleBtn, toolbar);
    }
    // Reached only through a break, so id is the first lookup that returned null, e.g.
    // R.id.proxyBtn when the animation view is absent but the five before it exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
