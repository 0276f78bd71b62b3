/*
 * Binds the scoring window layout and exposes its root and a ScoringStarView. inflate builds the
 * tree from the layout resource and hands it to bind. bind checks for the like image and the star
 * view by id and, if either is absent, throws with the name of the first missing id.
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

import com.free.speedfiy.widget.ScoringStarView;
import com.speedfiypro.app.R;

public final class ScoringWindowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScoringStarView scoringStarView;

  public ScoringWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mContent, @NonNull AppCompatImageView mLike,
      @NonNull ScoringStarView scoringStarView) {
    this.rootView = rootView;
    this.scoringStarView = scoringStarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScoringWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScoringWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching is done by addView below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_scoring_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScoringWindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed lookup can report which view is missing.
    int id;
    missingId: {
      // mContent is the root itself rather than a child lookup, so no id is recorded for it. A
      // root that is not a ConstraintLayout throws ClassCastException here, before any lookup
      // runs.
      ConstraintLayout mContent = (ConstraintLayout) rootView;

      id = R.id.mLike;
      AppCompatImageView mLike = ViewBindings.findChildViewById(rootView, id);
      if (mLike == null) {
        break missingId;
      }

      id = R.id.scoringStarView;
      ScoringStarView scoringStarView = ViewBindings.findChildViewById(rootView, id);
      if (scoringStarView == null) {
        break missingId;
      }

      // Reached only when mLike and scoringStarView were both found.
      return new ScoringWindowBinding((ConstraintLayout) rootView, mContent, mLike, scoringStarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
