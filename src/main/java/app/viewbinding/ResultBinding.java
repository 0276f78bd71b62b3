/*
 * Binds the activity_result layout and exposes two ad containers, a toolbar and two nested
 * bindings for sub-layouts. bind finds each id in order. For resultInfoLayout and
 * scoringViewLayout, it finds the plain root View of that part and passes it to
 * ResultInfoBinding.bind or ScoringWindowBinding.bind. It then stores the returned binding object
 * in place of the view. Any absent id ends the sequence with a NullPointerException naming that
 * id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.widget.round.RoundFrameLayout;
import com.speedfiypro.app.R;

public final class ResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  /**
   * Holds a binding object rather than a View; the views inside the resultInfoLayout subtree are
   * reached through that binding's own fields.
   */
  @NonNull
  public final ResultInfoBinding resultInfoLayout;

  @NonNull
  public final ScoringWindowBinding scoringViewLayout;

  @NonNull
  public final RoundFrameLayout smallAdContainer;

  @NonNull
  public final Toolbar toolbar;

  public ResultBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bannerAdContainer,
      @NonNull ResultInfoBinding resultInfoLayout,
      @NonNull ScoringWindowBinding scoringViewLayout,
      @NonNull RoundFrameLayout smallAdContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.resultInfoLayout = resultInfoLayout;
    this.scoringViewLayout = scoringViewLayout;
    this.smallAdContainer = smallAdContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.resultInfoLayout;
      // Found as a plain View with no cast, because it is only handed on to the nested bind below.
      View resultInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultInfoLayout == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, which is before scoringViewLayout,
      // smallAdContainer and toolbar are checked.
      ResultInfoBinding binding_resultInfoLayout = ResultInfoBinding.bind(resultInfoLayout);

      id = R.id.scoringViewLayout;
      View scoringViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoringViewLayout == null) {
        break missingId;
      }
      // Same pattern as resultInfoLayout: the found View is replaced by the ScoringWindowBinding
      // built over it.
      ScoringWindowBinding binding_scoringViewLayout = ScoringWindowBinding.bind(scoringViewLayout);

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The returned instance holds the two nested bindings created above, so each bind call
      // creates exactly one of each.
      return new ResultBinding((ConstraintLayout) rootView, bannerAdContainer,
          binding_resultInfoLayout, binding_scoringViewLayout, smallAdContainer, toolbar);
    }
    // If resultInfoLayout itself is absent, id still equals R.id.resultInfoLayout here, so the
    // message names that container id rather than any view inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
