/*
 * Binds the activity_location layout, including a nested info layout wrapped in its own binding,
 * to typed view fields. inflate builds the hierarchy, optionally attaches it, and passes the root
 * to bind. bind resolves nine ids in order and builds the binding when all of them exist;
 * otherwise it throws with the resource name of the first missing id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.free.speedfiy.widget.round.RoundFrameLayout;
import com.free.speedfiy.widget.round.RoundImageView;
import com.speedfiypro.app.R;

public final class LocationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout bannerAdContainer;

  /**
   * Gives typed access to the children of the included infoView layout rather than to the included
   * view itself.
   */
  @NonNull
  public final LocationInfoBinding infoView;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RoundImageView mFlag;

  @NonNull
  public final TextView mIpText;

  @NonNull
  public final AppCompatImageView mRefresh;

  @NonNull
  public final AppCompatImageView mReturn;

  @NonNull
  public final RoundFrameLayout smallAdContainer;

  /**
   * actionBarView must be passed in, but no field keeps it.
   */
  public LocationBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout actionBarView,
      @NonNull FrameLayout bannerAdContainer, @NonNull LocationInfoBinding infoView,
      @NonNull LottieAnimationView loadingView, @NonNull RoundImageView mFlag,
      @NonNull TextView mIpText, @NonNull AppCompatImageView mRefresh,
      @NonNull AppCompatImageView mReturn, @NonNull RoundFrameLayout smallAdContainer) {
    this.root = root;
    this.bannerAdContainer = bannerAdContainer;
    this.infoView = infoView;
    this.loadingView = loadingView;
    this.mFlag = mFlag;
    this.mIpText = mIpText;
    this.mRefresh = mRefresh;
    this.mReturn = mReturn;
    this.smallAdContainer = smallAdContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach set to false makes inflate return this layout's root; parent only shapes its layout
    // params.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.actionBarView;
      ConstraintLayout actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.infoView;
      // Looked up as a plain View because its children are bound separately below.
      View infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }
      // The nested bind runs before loadingView is checked, so any exception it raises ends this
      // method before the remaining lookups.
      LocationInfoBinding binding_infoView = LocationInfoBinding.bind(infoView);

      id = R.id.loadingView;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mFlag;
      RoundImageView mFlag = ViewBindings.findChildViewById(rootView, id);
      if (mFlag == null) {
        break missingId;
      }

      id = R.id.mIpText;
      TextView mIpText = ViewBindings.findChildViewById(rootView, id);
      if (mIpText == null) {
        break missingId;
      }

      id = R.id.mRefresh;
      AppCompatImageView mRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mRefresh == null) {
        break missingId;
      }

      id = R.id.mReturn;
      AppCompatImageView mReturn = ViewBindings.findChildViewById(rootView, id);
      if (mReturn == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw infoView, into the constructor; the root cast
      // requires a ConstraintLayout.
      return new LocationBinding((ConstraintLayout) rootView, actionBarView, bannerAdContainer,
          binding_infoView, loadingView, mFlag, mIpText, mRefresh, mReturn, smallAdContainer);
    }
    // Reached only by a break; for instance, if mRefresh is absent, id is R.id.mRefresh and its
    // resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
