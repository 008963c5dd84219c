/*
 * Binds the home_section_item layout into ten public final fields. Its RelativeLayout root holds a
 * card, a square image, a subtitle, top and bottom info texts with a bottom icon and container,
 * and a premium tag with its text. Callers either inflate the layout, which then runs bind on the
 * new tree, or call bind on a tree they already have. bind looks up each id in a fixed order and
 * throws a NullPointerException naming the first absent one, so a returned binding has every field
 * set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.SquareImageView;

@SuppressWarnings("all")
public final class HomeSectionItemBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout extraInfo;

  @NonNull
  public final LinearLayout infoBottomContainer;

  @NonNull
  public final AppCompatImageView infoBottomImageView;

  @NonNull
  public final AppCompatTextView infoBottomTextView;

  @NonNull
  public final AppCompatTextView infoTopTextView;

  /**
   * The premium tag is a ConstraintLayout container separate from premiumTextView; bind requires
   * both to be present.
   */
  @NonNull
  public final ConstraintLayout premiumTagView;

  @NonNull
  public final TextView premiumTextView;

  @NonNull
  public final CardView sectionItemCardView;

  /**
   * SquareImageView is a custom type; a view of another class under this id makes bind fail with
   * ClassCastException rather than null.
   */
  @NonNull
  public final SquareImageView sectionItemImage;

  @NonNull
  public final TextView sectionItemSubTitle;

  /**
   * Private; only bind constructs it, after every argument has been checked for null.
   */
  private HomeSectionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout extraInfo, @NonNull LinearLayout infoBottomContainer,
      @NonNull AppCompatImageView infoBottomImageView,
      @NonNull AppCompatTextView infoBottomTextView, @NonNull AppCompatTextView infoTopTextView,
      @NonNull ConstraintLayout premiumTagView, @NonNull TextView premiumTextView,
      @NonNull CardView sectionItemCardView, @NonNull SquareImageView sectionItemImage,
      @NonNull TextView sectionItemSubTitle) {
    this.rootView = rootView;
    this.extraInfo = extraInfo;
    this.infoBottomContainer = infoBottomContainer;
    this.infoBottomImageView = infoBottomImageView;
    this.infoBottomTextView = infoBottomTextView;
    this.infoTopTextView = infoTopTextView;
    this.premiumTagView = premiumTagView;
    this.premiumTextView = premiumTextView;
    this.sectionItemCardView = sectionItemCardView;
    this.sectionItemImage = sectionItemImage;
    this.sectionItemSubTitle = sectionItemSubTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, because attaching during inflation returns
    // the parent, which bind would then search as if it were the root.
    View root = inflater.inflate(R.layout.home_section_item, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so inflated trees get the same checks as trees passed straight
    // to bind.
    return bind(root);
  }

  @NonNull
  public static HomeSectionItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks to the throw, and id keeps the value of that check; for example, a
    // missing premiumTextView is reported even when later views such as sectionItemImage are also
    // missing.
    missingId: {
      id = R.id.extraInfo;
      RelativeLayout extraInfo = ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }

      id = R.id.infoBottomContainer;
      LinearLayout infoBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomContainer == null) {
        break missingId;
      }

      id = R.id.infoBottomImageView;
      AppCompatImageView infoBottomImageView = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomImageView == null) {
        break missingId;
      }

      id = R.id.infoBottomTextView;
      AppCompatTextView infoBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomTextView == null) {
        break missingId;
      }

      id = R.id.infoTopTextView;
      AppCompatTextView infoTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTopTextView == null) {
        break missingId;
      }

      id = R.id.premiumTagView;
      ConstraintLayout premiumTagView = ViewBindings.findChildViewById(rootView, id);
      if (premiumTagView == null) {
        break missingId;
      }

      id = R.id.premiumTextView;
      TextView premiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumTextView == null) {
        break missingId;
      }

      id = R.id.sectionItemCardView;
      CardView sectionItemCardView = ViewBindings.findChildViewById(rootView, id);
      if (sectionItemCardView == null) {
        break missingId;
      }

      id = R.id.sectionItemImage;
      SquareImageView sectionItemImage = ViewBindings.findChildViewById(rootView, id);
      if (sectionItemImage == null) {
        break missingId;
      }

      id = R.id.sectionItemSubTitle;
      TextView sectionItemSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionItemSubTitle == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; any other root type throws ClassCastException after all
      // child lookups have succeeded.
      return new HomeSectionItemBinding((RelativeLayout) rootView, extraInfo, infoBottomContainer,
          infoBottomImageView, infoBottomTextView, infoTopTextView, premiumTagView, premiumTextView,
          sectionItemCardView, sectionItemImage, sectionItemSubTitle);
    }
    // Names the failed id through the resource table for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
