/*
 * Binds the result info layout, which shows a country name, a flag image, a time and download and
 * upload values. inflate builds the view tree from the layout resource, and bind resolves eleven
 * children by id. bind stops at the first absent child and throws with its resource name. Only the
 * root and five views are exposed as fields, but the labels and guidelines must still exist for
 * bind to succeed. The fields are final and set once in the constructor.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.speedfiypro.app.R;

public final class ResultInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView country;

  @NonNull
  public final TextView downloadValue;

  @NonNull
  public final AppCompatImageView flag;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView uploadValue;

  /**
   * Arguments arrive in the order bind looks them up; the view found under durationText is passed
   * as the textView argument.
   */
  public ResultInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView country,
      @NonNull TextView downloadText, @NonNull TextView downloadValue, @NonNull TextView textView,
      @NonNull AppCompatImageView flag, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull TextView serverText, @NonNull TextView time, @NonNull TextView uploadText,
      @NonNull TextView uploadValue) {
    this.rootView = rootView;
    this.country = country;
    this.downloadValue = downloadValue;
    this.flag = flag;
    this.time = time;
    this.uploadValue = uploadValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so bind receives the layout's own root. Attaching
    // happens separately when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_result_info, parent, false);
    // parent must not be null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed lookup can report which view is missing.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of this block with id naming
    // that view. If serverText and uploadText are both absent, only serverText is reported.
    missingId: {
      id = R.id.country;
      TextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.downloadText;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.downloadValue;
      TextView downloadValue = ViewBindings.findChildViewById(rootView, id);
      if (downloadValue == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.flag;
      AppCompatImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.serverText;
      TextView serverText = ViewBindings.findChildViewById(rootView, id);
      if (serverText == null) {
        break missingId;
      }

      // The TextView in the layout must carry this id.
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.uploadText;
      TextView uploadText = ViewBindings.findChildViewById(rootView, id);
      if (uploadText == null) {
        break missingId;
      }

      id = R.id.uploadValue;
      TextView uploadValue = ViewBindings.findChildViewById(rootView, id);
      if (uploadValue == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed. The root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ResultInfoBinding((ConstraintLayout) rootView, country, downloadText, downloadValue,
          durationText, flag, guideline, guideline2, serverText, time, uploadText, uploadValue);
    }
    // getResourceName turns the recorded int id back into its package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
