/*
 * Binds the item_featured_content layout: a CardView root holding one image view and two text
 * views, each exposed as a final field. inflate creates the tree, can add it to a parent, and then
 * hands it to bind. bind looks up the three children in a fixed order. It builds the binding only
 * when all three exist; otherwise it throws, naming the first one it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemFeaturedContentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView featuredContentImage;

  @NonNull
  public final TextView featuredContentItemDescription;

  @NonNull
  public final TextView featuredContentItemTitle;

  private ItemFeaturedContentBinding(@NonNull CardView rootView,
      @NonNull ImageView featuredContentImage,
      @NonNull TextView featuredContentItemDescription,
      @NonNull TextView featuredContentItemTitle) {
    this.rootView = rootView;
    this.featuredContentImage = featuredContentImage;
    this.featuredContentItemDescription = featuredContentItemDescription;
    this.featuredContentItemTitle = featuredContentItemTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_featured_content, parent, false);
    // The root is added before bind runs. If a child is then found missing, the exception is
    // thrown while the root is already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in this order: image, description, title. If the image is found but the
    // description is not, id holds R.id.featuredContentItemDescription at the break, and that is
    // the view the message names.
    missingId: {
      id = R.id.featuredContentImage;
      ImageView featuredContentImage = ViewBindings.findChildViewById(rootView, id);
      if (featuredContentImage == null) {
        break missingId;
      }

      id = R.id.featuredContentItemDescription;
      TextView featuredContentItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (featuredContentItemDescription == null) {
        break missingId;
      }

      id = R.id.featuredContentItemTitle;
      TextView featuredContentItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredContentItemTitle == null) {
        break missingId;
      }

      // The root is cast to CardView here, so a root of any other type throws ClassCastException
      // even after all three children were found.
      return new ItemFeaturedContentBinding((CardView) rootView, featuredContentImage,
          featuredContentItemDescription, featuredContentItemTitle);
    }
    // getResourceName turns the int id left from the last lookup into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
