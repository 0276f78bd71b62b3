/*
 * Binds one proxy filter item layout, giving typed access to an app icon (a RoundImageView), the
 * app name TextView and a check image. inflate creates the tree from the layout resource and
 * passes it to bind. bind resolves the three children by id in a fixed order and builds the
 * binding only when all are present. Otherwise it throws an exception naming the first missing id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.widget.round.RoundImageView;
import com.speedfiypro.app.R;

public final class ProxyFilterItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final AppCompatImageView checkImg;

  public ProxyFilterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView appIcon, @NonNull TextView appName,
      @NonNull AppCompatImageView checkImg) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.checkImg = checkImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProxyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching is
    // done by addView below, which throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_proxy_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyFilterItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed lookup can report which view is missing.
    int id;
    // A break from any lookup skips the constructor and falls to the error path with id still
    // holding the failed lookup. For example, a missing checkImg after two successful lookups
    // reports checkImg.
    missingId: {
      id = R.id.appIcon;
      RoundImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.checkImg;
      AppCompatImageView checkImg = ViewBindings.findChildViewById(rootView, id);
      if (checkImg == null) {
        break missingId;
      }

      return new ProxyFilterItemBinding((ConstraintLayout) rootView, appIcon, appName, checkImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
