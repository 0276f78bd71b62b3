/*
 * Binds the activity_privacy layout and gives typed access to its agree button, close icon and
 * content text view. The inflate overloads build the tree and pass it to bind. bind requires four
 * ids in order and throws a NullPointerException naming the first one that is absent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.speedfiypro.app.R;

public final class PrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton agreeButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView privacyContent;

  public PrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton agreeButton,
      @NonNull ImageView closeIcon, @NonNull NestedScrollView nestedView,
      @NonNull TextView privacyContent) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.closeIcon = closeIcon;
    this.privacyContent = privacyContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the root's layout params; the addView call
    // below does the actual attaching.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The field is named agreeButton but the layout id is agreeBtn, and closeIcon likewise comes
      // from R.id.close. Renaming a field does not change which id is looked up.
      id = R.id.agreeBtn;
      AppCompatButton agreeButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // nestedView must be present for bind to succeed: a layout without it fails at this check
      // even when the three exposed views exist.
      id = R.id.nestedView;
      NestedScrollView nestedView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedView == null) {
        break missingId;
      }

      id = R.id.privacyContent;
      TextView privacyContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new PrivacyBinding((ConstraintLayout) rootView, agreeButton, closeIcon, nestedView,
          privacyContent);
    }
    // Example: a layout lacking R.id.close stops at the second check, so the message names close
    // and the two later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
