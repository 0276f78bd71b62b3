/*
 * Gives typed access to the splash layout's mask view. Every path to a binding goes through bind,
 * which finds the mask by ID under the given root and throws with the ID's resource name if it is
 * missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.speedfiypro.app.R;

/**
 * Binds activity_start: the splash with the mask that shrinks while ads load.
 */
public final class StartBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so callers can change its size or visibility but get no widget-specific
   * methods.
   */
  @NonNull
  public final View mask;

  public StartBinding(@NonNull ConstraintLayout rootView, @NonNull View mask) {
    this.rootView = rootView;
    this.mask = mask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      return new StartBinding((ConstraintLayout) rootView, mask);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows
    // the layout's ID name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
