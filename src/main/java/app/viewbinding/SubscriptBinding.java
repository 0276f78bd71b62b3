/*
 * Gives typed access to the close image, the price list and the purchase text of the subscription
 * layout. The inflate methods build the tree and pass the root to bind. bind resolves the three
 * views by ID in order and creates the binding only when all are found; a missing view ends in a
 * NullPointerException naming its ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.speedfiypro.app.R;

/** Binds activity_subscript; every view is required. */
public final class SubscriptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final RecyclerView priceRecycler;

  @NonNull
  public final TextView purchase;

  public SubscriptBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close, @NonNull RecyclerView priceRecycler, @NonNull TextView purchase) {
    this.rootView = rootView;
    this.close = close;
    this.priceRecycler = priceRecycler;
    this.purchase = purchase;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; it gets the root only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_subscript, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so the throw after the block names
    // whichever of close, priceRecycler or purchase was absent. With close and priceRecycler
    // present but purchase missing, the message names purchase.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.priceRecycler;
      RecyclerView priceRecycler = ViewBindings.findChildViewById(rootView, id);
      if (priceRecycler == null) {
        break missingId;
      }

      id = R.id.purchase;
      TextView purchase = ViewBindings.findChildViewById(rootView, id);
      if (purchase == null) {
        break missingId;
      }

      return new SubscriptBinding((ConstraintLayout) rootView, close, priceRecycler, purchase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
