/*
 * Gives typed access to the two image views of the disconnect confirmation layout. Both inflate
 * methods end in bind, which finds each child by ID once and keeps it in a final field, so callers
 * never search the view tree again.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.speedfiypro.app.R;

/**
 * Binds dialog_ask_disconnect: the confirm before disconnecting.
 */
public final class AskDisconnectDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView cancelImg;

  @NonNull
  public final AppCompatImageView sureImg;

  public AskDisconnectDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView cancelImg, @NonNull AppCompatImageView sureImg) {
    this.rootView = rootView;
    this.cancelImg = cancelImg;
    this.sureImg = sureImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskDisconnectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskDisconnectDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching is
    // done by hand just below, so the root is added at most once.
    View root = inflater.inflate(R.layout.dialog_ask_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskDisconnectDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancelImg;
      AppCompatImageView cancelImg = ViewBindings.findChildViewById(rootView, id);
      if (cancelImg == null) {
        break missingId;
      }

      id = R.id.sureImg;
      AppCompatImageView sureImg = ViewBindings.findChildViewById(rootView, id);
      if (sureImg == null) {
        break missingId;
      }

      return new AskDisconnectDialogBinding((ConstraintLayout) rootView, cancelImg, sureImg);
    }
    // Reached only through a break, while id still holds the first ID that was not found. For
    // example, a layout with cancelImg but no sureImg ends here with id set to R.id.sureImg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
