/*
 * Binds the activity_proxy_filter layout and exposes a RecyclerView, a loading animation and a
 * toolbar. Callers get an instance from inflate or from bind. bind looks up the three ids in order
 * and throws a NullPointerException naming the first one that is absent, so a returned instance
 * never has null fields.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.speedfiypro.app.R;

public final class ProxyFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView appInfoRecycler;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the three views without checking them; bind is the path that verifies each one is
   * non-null before calling this constructor.
   */
  public ProxyFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appInfoRecycler, @NonNull LottieAnimationView loadingView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appInfoRecycler = appInfoRecycler;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProxyFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree comes from activity_proxy_filter, and it is attached to parent only after inflation
    // has finished.
    View root = inflater.inflate(R.layout.activity_proxy_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appInfoRecycler;
      RecyclerView appInfoRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (appInfoRecycler == null) {
        break missingId;
      }

      // This lookup uses R.id.loadingView, while ProxyBinding looks up R.id.loadView for its
      // animation. Each binding resolves its own id, so the two cannot be mixed up.
      id = R.id.loadingView;
      LottieAnimationView loadingView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ProxyFilterBinding((ConstraintLayout) rootView, appInfoRecycler, loadingView,
          toolbar);
    }
    // Only a break from the labelled block reaches this line, and id then holds the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
