/*
 * Binds the location info layout to typed view references. inflate builds the view tree from the
 * layout resource and hands it to bind. bind looks up thirteen child views by id and builds the
 * binding, or throws with the name of the first id it could not find. Callers read the city,
 * country, region, latitude and longitude value TextViews through the public fields and place the
 * whole tree through getRoot. The binding holds nothing beyond final view references set once in
 * the constructor.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.speedfiypro.app.R;

public final class LocationInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cityValue;

  @NonNull
  public final TextView countryValue;

  @NonNull
  public final TextView latValue;

  @NonNull
  public final TextView lngValue;

  @NonNull
  public final TextView regionValue;

  public LocationInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cityText,
      @NonNull TextView cityValue, @NonNull TextView countryText, @NonNull TextView countryValue,
      @NonNull TextView latText, @NonNull TextView latValue, @NonNull Guideline line,
      @NonNull Guideline line2, @NonNull Guideline line3, @NonNull TextView lngText,
      @NonNull TextView lngValue, @NonNull TextView regionText, @NonNull TextView regionValue) {
    this.rootView = rootView;
    this.cityValue = cityValue;
    this.countryValue = countryValue;
    this.latValue = latValue;
    this.lngValue = lngValue;
    this.regionValue = regionValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned View is the layout's own root rather than the
    // parent. The parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.layout_loc_info, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed lookup can report which view is missing.
    int id;
    // Labeled block: any failed lookup breaks past the return with id still set to the view that
    // was missing. The error therefore names the first absent id in this fixed order; if both
    // latValue and lngText are absent, latValue is reported.
    missingId: {
      id = R.id.cityText;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.cityValue;
      TextView cityValue = ViewBindings.findChildViewById(rootView, id);
      if (cityValue == null) {
        break missingId;
      }

      id = R.id.countryText;
      TextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.countryValue;
      TextView countryValue = ViewBindings.findChildViewById(rootView, id);
      if (countryValue == null) {
        break missingId;
      }

      id = R.id.latText;
      TextView latText = ViewBindings.findChildViewById(rootView, id);
      if (latText == null) {
        break missingId;
      }

      id = R.id.latValue;
      TextView latValue = ViewBindings.findChildViewById(rootView, id);
      if (latValue == null) {
        break missingId;
      }

      // The three Guidelines are required as well, even though no field exposes them, so removing
      // one from the layout makes bind throw.
      id = R.id.line;
      Guideline line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      Guideline line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.lngText;
      TextView lngText = ViewBindings.findChildViewById(rootView, id);
      if (lngText == null) {
        break missingId;
      }

      id = R.id.lngValue;
      TextView lngValue = ViewBindings.findChildViewById(rootView, id);
      if (lngValue == null) {
        break missingId;
      }

      id = R.id.regionText;
      TextView regionText = ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      id = R.id.regionValue;
      TextView regionValue = ViewBindings.findChildViewById(rootView, id);
      if (regionValue == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view error.
      return new LocationInfoBinding((ConstraintLayout) rootView, cityText, cityValue, countryText,
          countryValue, latText, latValue, line, line2, line3, lngText, lngValue, regionText,
          regionValue);
    }
    // getResourceName returns the full package:id/entry form, so the message reads like Missing
    // required view with ID: <package>:id/cityValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
