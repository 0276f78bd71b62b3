/*
 * Binds the activity_proxy layout to typed references for its loading animation, its ViewPager2
 * pager, its TabLayout and its toolbar. inflate builds the tree and delegates to bind. bind finds
 * all four ids in order and either returns a fully populated instance or throws naming the first
 * missing id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.speedfiypro.app.R;

public final class ProxyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A LottieAnimationView. Like the other fields, it is non-null whenever an instance exists,
   * because only a successful bind constructs one.
   */
  @NonNull
  public final LottieAnimationView loadView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  public ProxyBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView loadView,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadView = loadView;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProxyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // This must stay activity_proxy; inflating a different layout here would make bind look for
    // these four ids in a tree that may not contain them.
    View root = inflater.inflate(R.layout.activity_proxy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The checks run in the order loadView, pager, tabLayout, toolbar. If pager and toolbar are
      // both missing, the message names pager.
      id = R.id.loadView;
      LottieAnimationView loadView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. The root must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new ProxyBinding((ConstraintLayout) rootView, loadView, pager, tabLayout, toolbar);
    }
    // Reached only by breaking out of the block, and id names the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
