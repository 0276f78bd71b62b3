/*
 * Wraps the view tree inflated from the activity_net_perform layout and holds typed references to
 * the views a caller updates, such as the value text views, the three progress bars with their
 * status images, the two ad containers and the toolbar. Either inflate overload builds the tree
 * and hands its root to bind. A caller that already has a tree can call bind directly. bind
 * resolves every required id in a fixed order and constructs the instance only when all of them
 * are found, otherwise it throws. The fields are final, so an instance keeps pointing at the same
 * views for as long as it is held.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.widget.round.RoundFrameLayout;
import com.speedfiypro.app.R;

public final class NetPerformBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the root to ConstraintLayout before storing it, and getRoot
   * returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  /**
   * Like every field here, this is set only through bind's successful path, so it is non-null once
   * an instance exists and callers need no null check.
   */
  @NonNull
  public final TextView bypassingValue;

  @NonNull
  public final TextView connectivityValue;

  @NonNull
  public final TextView dnsValue;

  @NonNull
  public final TextView faceValue;

  @NonNull
  public final TextView googleValue;

  @NonNull
  public final TextView latencyValue;

  /**
   * netProgress, proxyProgress and websiteProgress are three separate ProgressBar instances found
   * under their own ids, so updating one has no effect on the others.
   */
  @NonNull
  public final ProgressBar netProgress;

  @NonNull
  public final AppCompatImageView netStatusImg;

  @NonNull
  public final TextView packetValue;

  @NonNull
  public final ProgressBar proxyProgress;

  @NonNull
  public final AppCompatImageView proxyStatusImg;

  @NonNull
  public final RoundFrameLayout smallAdContainer;

  @NonNull
  public final TextView status;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar websiteProgress;

  @NonNull
  public final AppCompatImageView websiteStatusImg;

  public NetPerformBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView availableNetwork, @NonNull FrameLayout bannerAdContainer,
      @NonNull TextView bypassingKey, @NonNull TextView bypassingValue,
      @NonNull AppCompatImageView commonIcon, @NonNull ConstraintLayout commonLayout,
      @NonNull TextView commonWebsite, @NonNull TextView connectivityKey,
      @NonNull TextView connectivityValue, @NonNull TextView dnsKey, @NonNull TextView dnsValue,
      @NonNull TextView faceKey, @NonNull TextView faceValue, @NonNull TextView googleKey,
      @NonNull TextView googleValue, @NonNull TextView latencyKey, @NonNull TextView latencyValue,
      @NonNull AppCompatImageView netIcon, @NonNull ConstraintLayout netLayout,
      @NonNull ProgressBar netProgress, @NonNull AppCompatImageView netStatusImg,
      @NonNull TextView networkStatus, @NonNull TextView packetKey, @NonNull TextView packetValue,
      @NonNull AppCompatImageView proxyIcon, @NonNull ConstraintLayout proxyLayout,
      @NonNull ProgressBar proxyProgress, @NonNull TextView proxyService,
      @NonNull AppCompatImageView proxyStatusImg, @NonNull RoundFrameLayout smallAdContainer,
      @NonNull TextView status, @NonNull Toolbar toolbar, @NonNull ProgressBar websiteProgress,
      @NonNull AppCompatImageView websiteStatusImg) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.bypassingValue = bypassingValue;
    this.connectivityValue = connectivityValue;
    this.dnsValue = dnsValue;
    this.faceValue = faceValue;
    this.googleValue = googleValue;
    this.latencyValue = latencyValue;
    this.netProgress = netProgress;
    this.netStatusImg = netStatusImg;
    this.packetValue = packetValue;
    this.proxyProgress = proxyProgress;
    this.proxyStatusImg = proxyStatusImg;
    this.smallAdContainer = smallAdContainer;
    this.status = status;
    this.toolbar = toolbar;
    this.websiteProgress = websiteProgress;
    this.websiteStatusImg = websiteStatusImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root without doing any lookup, so repeated calls are cheap and always
    // give the same view.
    return rootView;
  }

  @NonNull
  public static NetPerformBinding inflate(@NonNull LayoutInflater inflater) {
    // The form with no parent: the tree is inflated without parent layout params and is never
    // attached, so the caller must place getRoot() into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetPerformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout params and the
    // inflater returns the layout's own root rather than the parent; attachment happens separately
    // below.
    View root = inflater.inflate(R.layout.activity_net_perform, parent, false);
    if (attachToParent) {
      // Adding the view by hand means the same root reaches both addView and bind; for example,
      // inflate(inflater, container, true) appends the new tree as the last child of container and
      // still returns a binding over that tree.
      parent.addView(root);
    }
    // Binding runs after attachment, so when bind throws, the root has already been added to
    // parent at that point.
    return bind(root);
  }

  /**
   * Accepts any tree, whether it came from inflate or was inflated elsewhere. rootView itself must
   * be a ConstraintLayout, otherwise the final cast throws ClassCastException even after every
   * lookup succeeds.
   */
  @NonNull
  public static NetPerformBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each check either falls through to the next or leaves this block early, with id still set to
    // the failing lookup. Only a tree containing all thirty-four ids reaches the return inside.
    missingId: {
      id = R.id.availableNetwork;
      // findChildViewById searches beneath rootView. The cast assumes the view with this id has
      // the declared type; a view of another class fails with ClassCastException instead of the
      // missing-view message.
      TextView availableNetwork = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availableNetwork == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.bypassingKey;
      TextView bypassingKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bypassingKey == null) {
        break missingId;
      }

      id = R.id.bypassingValue;
      TextView bypassingValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bypassingValue == null) {
        break missingId;
      }

      id = R.id.commonIcon;
      AppCompatImageView commonIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (commonIcon == null) {
        break missingId;
      }

      id = R.id.commonLayout;
      ConstraintLayout commonLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (commonLayout == null) {
        break missingId;
      }

      // This resource id is spelled with an underscore while the local variable is commonWebsite,
      // so a layout edit must keep R.id.common_website for this lookup to succeed.
      id = R.id.common_website;
      TextView commonWebsite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commonWebsite == null) {
        break missingId;
      }

      id = R.id.connectivityKey;
      TextView connectivityKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (connectivityKey == null) {
        break missingId;
      }

      id = R.id.connectivityValue;
      TextView connectivityValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (connectivityValue == null) {
        break missingId;
      }

      id = R.id.dnsKey;
      TextView dnsKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dnsKey == null) {
        break missingId;
      }

      // The order of these checks decides the message. If both dnsKey and toolbar are absent,
      // dnsKey is checked first, so the exception names dnsKey and toolbar is never looked up.
      id = R.id.dnsValue;
      TextView dnsValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dnsValue == null) {
        break missingId;
      }

      id = R.id.faceKey;
      TextView faceKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (faceKey == null) {
        break missingId;
      }

      id = R.id.faceValue;
      TextView faceValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (faceValue == null) {
        break missingId;
      }

      id = R.id.googleKey;
      TextView googleKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (googleKey == null) {
        break missingId;
      }

      id = R.id.googleValue;
      TextView googleValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (googleValue == null) {
        break missingId;
      }

      id = R.id.latencyKey;
      TextView latencyKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latencyKey == null) {
        break missingId;
      }

      id = R.id.latencyValue;
      TextView latencyValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latencyValue == null) {
        break missingId;
      }

      id = R.id.netIcon;
      AppCompatImageView netIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (netIcon == null) {
        break missingId;
      }

      id = R.id.netLayout;
      ConstraintLayout netLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (netLayout == null) {
        break missingId;
      }

      id = R.id.netProgress;
      ProgressBar netProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (netProgress == null) {
        break missingId;
      }

      id = R.id.netStatusImg;
      AppCompatImageView netStatusImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (netStatusImg == null) {
        break missingId;
      }

      id = R.id.networkStatus;
      TextView networkStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkStatus == null) {
        break missingId;
      }

      id = R.id.packetKey;
      TextView packetKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (packetKey == null) {
        break missingId;
      }

      id = R.id.packetValue;
      TextView packetValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (packetValue == null) {
        break missingId;
      }

      id = R.id.proxyIcon;
      AppCompatImageView proxyIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (proxyIcon == null) {
        break missingId;
      }

      id = R.id.proxyLayout;
      ConstraintLayout proxyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (proxyLayout == null) {
        break missingId;
      }

      id = R.id.proxyProgress;
      ProgressBar proxyProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (proxyProgress == null) {
        break missingId;
      }

      id = R.id.proxyService;
      TextView proxyService = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (proxyService == null) {
        break missingId;
      }

      id = R.id.proxyStatusImg;
      AppCompatImageView proxyStatusImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (proxyStatusImg == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // R.id.toolbar is the same constant the other bindings here look up. Ids only need to be
      // unique within one tree, because each lookup starts at that binding's own root.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.websiteProgress;
      ProgressBar websiteProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (websiteProgress == null) {
        break missingId;
      }

      id = R.id.websiteStatusImg;
      AppCompatImageView websiteStatusImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (websiteStatusImg == null) {
        break missingId;
      }

      // This line is reached only when all thirty-four lookups returned non-null. The arguments
      // must follow the constructor's parameter order exactly: many neighbours are TextViews, so
      // swapping two would still compile but would wire the wrong view to a field.
      return new NetPerformBinding((ConstraintLayout) rootView, availableNetwork, bannerAdContainer,
          bypassingKey, bypassingValue, commonIcon, commonLayout, commonWebsite, connectivityKey,
          connectivityValue, dnsKey, dnsValue, faceKey, faceValue, googleKey, googleValue,
          latencyKey, latencyValue, netIcon, netLayout, netProgress, netStatusImg, networkStatus,
          packetKey, packetValue, proxyIcon, proxyLayout, proxyProgress, proxyService,
          proxyStatusImg, smallAdContainer, status, toolbar, websiteProgress, websiteStatusImg);
    }
    // id still holds the lookup that failed, and getResourceName turns that integer into the full
    // package:type/entry resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null; a caller that must tolerate a layout without
    // these views has to catch the NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
