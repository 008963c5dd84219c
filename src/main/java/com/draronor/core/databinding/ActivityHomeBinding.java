/*
 * Holds typed references to the views of the activity_home layout, so callers reach them as fields
 * instead of repeating id lookups. Either inflate overload builds the view tree from the layout
 * resource and hands its root to bind. bind looks up each required child by id in a fixed order
 * and passes them, with the root, to the private constructor only once every lookup has succeeded.
 * A caller that already has an inflated tree can call bind directly. If any child is missing, bind
 * throws rather than return a partly filled object, so every public field of a returned binding is
 * non-null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

/**
 * Instances come only from bind, because the constructor is private. The fields are final, so a
 * binding keeps pointing at the views of the one tree it was built from.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind stores the same object in baseLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Not found by id: bind fills it with the root view itself. It therefore always refers to the
   * same RelativeLayout as getRoot, and it can never cause the missing-view error.
   */
  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final TextView bottomNavActivity;

  @NonNull
  public final TextView bottomNavFriends;

  @NonNull
  public final TextView bottomNavSharing;

  @NonNull
  public final View browseHuntAreasShadow;

  /**
   * Looked up under the id buypro_cta, which differs in form from this field's name, so searching
   * the layout for the field name will not find its id.
   */
  @NonNull
  public final Button buyproCta;

  /**
   * This and subStatusBar are bound as plain ComposeView instances. This binding sets no content
   * on either of them.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final AppCompatButton createHuntArea;

  @NonNull
  public final AppCompatTextView currentHuntAreaTitle;

  /**
   * Bound like any other child. The binding holds only the container view, not any fragment placed
   * inside it.
   */
  @NonNull
  public final FragmentContainerView embeddableMembershipFragment;

  @NonNull
  public final RecyclerView featuredContentRecyclerView;

  @NonNull
  public final TextView featuredContentTitle;

  @NonNull
  public final LinearLayout homeBottomNav;

  @NonNull
  public final LinearLayout homeLinearLayout;

  @NonNull
  public final NestedScrollView homeScrollView;

  @NonNull
  public final AppCompatButton homeSync;

  @NonNull
  public final Toolbar homeToolbarHuntArea;

  @NonNull
  public final CardView howToUseDraroNorCardView;

  @NonNull
  public final TextView howToUseDraroNorTitle;

  @NonNull
  public final ImageView howToUseDraronorThumbnail;

  @NonNull
  public final TextView hsmPlayerText;

  @NonNull
  public final TextView draronorStore;

  @NonNull
  public final CardView draronorStoreCard;

  @NonNull
  public final TextView draronorStoreCardDescription;

  /**
   * Volley's NetworkImageView, which draws a picture fetched from a URL through an image loader.
   * This binding supplies neither the URL nor the loader.
   */
  @NonNull
  public final NetworkImageView draronorStoreCardImage;

  @NonNull
  public final TextView draronorStoreCardTitle;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ConstraintLayout layoutBrowseHuntAreas;

  @NonNull
  public final RecyclerView mapsRecyclerView;

  @NonNull
  public final TextView mapsTitle;

  @NonNull
  public final TextView nextStepTitle;

  @NonNull
  public final RecyclerView socialRecyclerView;

  @NonNull
  public final TextView socialTitle;

  @NonNull
  public final ComposeView subStatusBar;

  @NonNull
  public final TextView subscriptionTypeDisplayText;

  @NonNull
  public final RelativeLayout syncWarning;

  @NonNull
  public final AppCompatTextView textHuntAreaName;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ImageView toolsLayoutOrientationIcon;

  @NonNull
  public final RecyclerView toolsRecyclerView;

  @NonNull
  public final TextView toolsTitle;

  @NonNull
  public final TextView youtubePlayerCardText;

  @NonNull
  public final ImageView youtubePlayerImage;

  @NonNull
  public final CardView youtubePlayerImageCard;

  @NonNull
  public final ConstraintLayout youtubePlayerImageWrapper;

  /**
   * Only stores its arguments, and all checking happens in bind. Many parameters share a type,
   * such as the many TextViews, so swapping two of them in a call would still compile and silently
   * bind the wrong views.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull RelativeLayout baseLayout, @NonNull TextView bottomNavActivity,
      @NonNull TextView bottomNavFriends, @NonNull TextView bottomNavSharing,
      @NonNull View browseHuntAreasShadow, @NonNull Button buyproCta,
      @NonNull ComposeView composeView, @NonNull AppCompatButton createHuntArea,
      @NonNull AppCompatTextView currentHuntAreaTitle,
      @NonNull FragmentContainerView embeddableMembershipFragment,
      @NonNull RecyclerView featuredContentRecyclerView, @NonNull TextView featuredContentTitle,
      @NonNull LinearLayout homeBottomNav, @NonNull LinearLayout homeLinearLayout,
      @NonNull NestedScrollView homeScrollView, @NonNull AppCompatButton homeSync,
      @NonNull Toolbar homeToolbarHuntArea, @NonNull CardView howToUseDraroNorCardView,
      @NonNull TextView howToUseDraroNorTitle, @NonNull ImageView howToUseDraronorThumbnail,
      @NonNull TextView hsmPlayerText, @NonNull TextView draronorStore,
      @NonNull CardView draronorStoreCard, @NonNull TextView draronorStoreCardDescription,
      @NonNull NetworkImageView draronorStoreCardImage, @NonNull TextView draronorStoreCardTitle,
      @NonNull ImageView imageView3, @NonNull ConstraintLayout layoutBrowseHuntAreas,
      @NonNull RecyclerView mapsRecyclerView, @NonNull TextView mapsTitle,
      @NonNull TextView nextStepTitle, @NonNull RecyclerView socialRecyclerView,
      @NonNull TextView socialTitle, @NonNull ComposeView subStatusBar,
      @NonNull TextView subscriptionTypeDisplayText, @NonNull RelativeLayout syncWarning,
      @NonNull AppCompatTextView textHuntAreaName, @NonNull RelativeLayout titleLayout,
      @NonNull ImageView toolsLayoutOrientationIcon, @NonNull RecyclerView toolsRecyclerView,
      @NonNull TextView toolsTitle, @NonNull TextView youtubePlayerCardText,
      @NonNull ImageView youtubePlayerImage, @NonNull CardView youtubePlayerImageCard,
      @NonNull ConstraintLayout youtubePlayerImageWrapper) {
    // Plain assignment with no runtime null checks. The @NonNull annotations are not enforced
    // here, and bind is what guarantees non-null values.
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.baseLayout = baseLayout;
    this.bottomNavActivity = bottomNavActivity;
    this.bottomNavFriends = bottomNavFriends;
    this.bottomNavSharing = bottomNavSharing;
    this.browseHuntAreasShadow = browseHuntAreasShadow;
    this.buyproCta = buyproCta;
    this.composeView = composeView;
    this.createHuntArea = createHuntArea;
    this.currentHuntAreaTitle = currentHuntAreaTitle;
    this.embeddableMembershipFragment = embeddableMembershipFragment;
    this.featuredContentRecyclerView = featuredContentRecyclerView;
    this.featuredContentTitle = featuredContentTitle;
    this.homeBottomNav = homeBottomNav;
    this.homeLinearLayout = homeLinearLayout;
    this.homeScrollView = homeScrollView;
    this.homeSync = homeSync;
    this.homeToolbarHuntArea = homeToolbarHuntArea;
    this.howToUseDraroNorCardView = howToUseDraroNorCardView;
    this.howToUseDraroNorTitle = howToUseDraroNorTitle;
    this.howToUseDraronorThumbnail = howToUseDraronorThumbnail;
    this.hsmPlayerText = hsmPlayerText;
    this.draronorStore = draronorStore;
    this.draronorStoreCard = draronorStoreCard;
    this.draronorStoreCardDescription = draronorStoreCardDescription;
    this.draronorStoreCardImage = draronorStoreCardImage;
    this.draronorStoreCardTitle = draronorStoreCardTitle;
    this.imageView3 = imageView3;
    this.layoutBrowseHuntAreas = layoutBrowseHuntAreas;
    this.mapsRecyclerView = mapsRecyclerView;
    this.mapsTitle = mapsTitle;
    this.nextStepTitle = nextStepTitle;
    this.socialRecyclerView = socialRecyclerView;
    this.socialTitle = socialTitle;
    this.subStatusBar = subStatusBar;
    this.subscriptionTypeDisplayText = subscriptionTypeDisplayText;
    this.syncWarning = syncWarning;
    this.textHuntAreaName = textHuntAreaName;
    this.titleLayout = titleLayout;
    this.toolsLayoutOrientationIcon = toolsLayoutOrientationIcon;
    this.toolsRecyclerView = toolsRecyclerView;
    this.toolsTitle = toolsTitle;
    this.youtubePlayerCardText = youtubePlayerCardText;
    this.youtubePlayerImage = youtubePlayerImage;
    this.youtubePlayerImageCard = youtubePlayerImageCard;
    this.youtubePlayerImageWrapper = youtubePlayerImageWrapper;
  }

  /**
   * Returns the narrower RelativeLayout type instead of the View declared by ViewBinding, so
   * callers get the layout type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller must add it, for example by passing getRoot() to an activity's
   * setContentView.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is given to the inflater only so that the root's layout params are built for
   * that container type. Attachment is left to the explicit addView below and happens only when
   * attachToParent is true. With attachToParent true, parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent in place of the inflated root.
    // bind therefore always receives the layout's own RelativeLayout root.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Appends the root after parent's existing children and keeps the layout params the inflater
      // built for it.
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout missing a required view throws even after its
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Checks the children in field order, skipping baseLayout, so when several views are missing
   * only the first in that order is reported. Each lookup searches below the root, so a child may
   * sit at any depth in the tree.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // A missing child leaves its id in `id` and breaks out to the error below.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // The cast comes after the adContainer lookup, so a layout missing adContainer reports that
      // view even when its root is not a RelativeLayout. Otherwise a root of the wrong type fails
      // here with ClassCastException.
      RelativeLayout baseLayout = (RelativeLayout) rootView;

      id = R.id.bottomNavActivity;
      TextView bottomNavActivity = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavActivity == null) {
        break missingId;
      }

      id = R.id.bottomNavFriends;
      TextView bottomNavFriends = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavFriends == null) {
        break missingId;
      }

      id = R.id.bottomNavSharing;
      TextView bottomNavSharing = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavSharing == null) {
        break missingId;
      }

      id = R.id.browseHuntAreasShadow;
      View browseHuntAreasShadow = ViewBindings.findChildViewById(rootView, id);
      if (browseHuntAreasShadow == null) {
        break missingId;
      }

      id = R.id.buypro_cta;
      Button buyproCta = ViewBindings.findChildViewById(rootView, id);
      if (buyproCta == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.createHuntArea;
      AppCompatButton createHuntArea = ViewBindings.findChildViewById(rootView, id);
      if (createHuntArea == null) {
        break missingId;
      }

      id = R.id.currentHuntAreaTitle;
      AppCompatTextView currentHuntAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentHuntAreaTitle == null) {
        break missingId;
      }

      id = R.id.embeddableMembershipFragment;
      FragmentContainerView embeddableMembershipFragment = ViewBindings.findChildViewById(rootView, id);
      if (embeddableMembershipFragment == null) {
        break missingId;
      }

      id = R.id.featuredContentRecyclerView;
      RecyclerView featuredContentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (featuredContentRecyclerView == null) {
        break missingId;
      }

      id = R.id.featuredContentTitle;
      TextView featuredContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredContentTitle == null) {
        break missingId;
      }

      id = R.id.homeBottomNav;
      LinearLayout homeBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomNav == null) {
        break missingId;
      }

      id = R.id.homeLinearLayout;
      LinearLayout homeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLinearLayout == null) {
        break missingId;
      }

      id = R.id.homeScrollView;
      NestedScrollView homeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeScrollView == null) {
        break missingId;
      }

      id = R.id.homeSync;
      AppCompatButton homeSync = ViewBindings.findChildViewById(rootView, id);
      if (homeSync == null) {
        break missingId;
      }

      id = R.id.homeToolbarHuntArea;
      Toolbar homeToolbarHuntArea = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbarHuntArea == null) {
        break missingId;
      }

      id = R.id.howToUseDraroNorCardView;
      CardView howToUseDraroNorCardView = ViewBindings.findChildViewById(rootView, id);
      if (howToUseDraroNorCardView == null) {
        break missingId;
      }

      id = R.id.howToUseDraroNorTitle;
      TextView howToUseDraroNorTitle = ViewBindings.findChildViewById(rootView, id);
      if (howToUseDraroNorTitle == null) {
        break missingId;
      }

      id = R.id.howToUseDraronorThumbnail;
      ImageView howToUseDraronorThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (howToUseDraronorThumbnail == null) {
        break missingId;
      }

      id = R.id.hsmPlayerText;
      TextView hsmPlayerText = ViewBindings.findChildViewById(rootView, id);
      if (hsmPlayerText == null) {
        break missingId;
      }

      id = R.id.draronorStore;
      TextView draronorStore = ViewBindings.findChildViewById(rootView, id);
      if (draronorStore == null) {
        break missingId;
      }

      id = R.id.draronorStoreCard;
      CardView draronorStoreCard = ViewBindings.findChildViewById(rootView, id);
      if (draronorStoreCard == null) {
        break missingId;
      }

      id = R.id.draronorStoreCardDescription;
      TextView draronorStoreCardDescription = ViewBindings.findChildViewById(rootView, id);
      if (draronorStoreCardDescription == null) {
        break missingId;
      }

      id = R.id.draronorStoreCardImage;
      // The lookup is generic and its result is cast on assignment. A view of an incompatible
      // class under this id, such as a plain ImageView, would therefore throw ClassCastException
      // rather than reach the missing-view error. The same holds for every typed lookup in this
      // method.
      NetworkImageView draronorStoreCardImage = ViewBindings.findChildViewById(rootView, id);
      if (draronorStoreCardImage == null) {
        break missingId;
      }

      id = R.id.draronorStoreCardTitle;
      TextView draronorStoreCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (draronorStoreCardTitle == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.layoutBrowseHuntAreas;
      ConstraintLayout layoutBrowseHuntAreas = ViewBindings.findChildViewById(rootView, id);
      if (layoutBrowseHuntAreas == null) {
        break missingId;
      }

      id = R.id.mapsRecyclerView;
      RecyclerView mapsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mapsRecyclerView == null) {
        break missingId;
      }

      id = R.id.mapsTitle;
      TextView mapsTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapsTitle == null) {
        break missingId;
      }

      id = R.id.nextStepTitle;
      TextView nextStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextStepTitle == null) {
        break missingId;
      }

      id = R.id.socialRecyclerView;
      RecyclerView socialRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (socialRecyclerView == null) {
        break missingId;
      }

      id = R.id.socialTitle;
      TextView socialTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialTitle == null) {
        break missingId;
      }

      id = R.id.subStatusBar;
      ComposeView subStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (subStatusBar == null) {
        break missingId;
      }

      id = R.id.subscriptionTypeDisplayText;
      TextView subscriptionTypeDisplayText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTypeDisplayText == null) {
        break missingId;
      }

      id = R.id.syncWarning;
      RelativeLayout syncWarning = ViewBindings.findChildViewById(rootView, id);
      if (syncWarning == null) {
        break missingId;
      }

      id = R.id.textHuntAreaName;
      AppCompatTextView textHuntAreaName = ViewBindings.findChildViewById(rootView, id);
      if (textHuntAreaName == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolsLayoutOrientationIcon;
      ImageView toolsLayoutOrientationIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolsLayoutOrientationIcon == null) {
        break missingId;
      }

      id = R.id.toolsRecyclerView;
      RecyclerView toolsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (toolsRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolsTitle;
      TextView toolsTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolsTitle == null) {
        break missingId;
      }

      id = R.id.youtubePlayerCardText;
      TextView youtubePlayerCardText = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerCardText == null) {
        break missingId;
      }

      id = R.id.youtubePlayerImage;
      ImageView youtubePlayerImage = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerImage == null) {
        break missingId;
      }

      id = R.id.youtubePlayerImageCard;
      CardView youtubePlayerImageCard = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerImageCard == null) {
        break missingId;
      }

      id = R.id.youtubePlayerImageWrapper;
      ConstraintLayout youtubePlayerImageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerImageWrapper == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root is cast again and passed as
      // rootView, and the same object also arrives as baseLayout.
      return new ActivityHomeBinding((RelativeLayout) rootView, adContainer, baseLayout,
          bottomNavActivity, bottomNavFriends, bottomNavSharing, browseHuntAreasShadow, buyproCta,
          composeView, createHuntArea, currentHuntAreaTitle, embeddableMembershipFragment,
          featuredContentRecyclerView, featuredContentTitle, homeBottomNav, homeLinearLayout,
          homeScrollView, homeSync, homeToolbarHuntArea, howToUseDraroNorCardView,
          howToUseDraroNorTitle, howToUseDraronorThumbnail, hsmPlayerText, draronorStore,
          draronorStoreCard, draronorStoreCardDescription, draronorStoreCardImage,
          draronorStoreCardTitle, imageView3, layoutBrowseHuntAreas, mapsRecyclerView, mapsTitle,
          nextStepTitle, socialRecyclerView, socialTitle, subStatusBar, subscriptionTypeDisplayText,
          syncWarning, textHuntAreaName, titleLayout, toolsLayoutOrientationIcon,
          toolsRecyclerView, toolsTitle, youtubePlayerCardText, youtubePlayerImage,
          youtubePlayerImageCard, youtubePlayerImageWrapper);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    // Example: if every view up to homeScrollView is present but homeSync is absent, the message
    // ends in the form package:id/homeSync. If the id has no name in these resources,
    // getResourceName itself throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
