/*
 * Gives typed access to the views of the dialog_user_search layout, whose root is a LinearLayout.
 * The inflate overloads build the tree from that layout and hand its root to bind, while bind
 * alone can wrap a tree built elsewhere. bind looks up nine required views, among them three
 * buttons, a search input, a RecyclerView and a no-data text, and keeps them in final public
 * fields. It fails at once if any ID is absent.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * All fields are set once by the private constructor, which is reached only through bind, so none
 * is null on a live instance.
 */
public final class DialogUserSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionSearch;

  @NonNull
  public final AppCompatButton actionSelect;

  @NonNull
  public final LinearLayout containerButtons;

  @NonNull
  public final FrameLayout frameInputSearch;

  @NonNull
  public final FrameLayout frameNoData;

  @NonNull
  public final AppCompatEditText inputSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textNoData;

  private DialogUserSearchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionSearch,
      @NonNull AppCompatButton actionSelect, @NonNull LinearLayout containerButtons,
      @NonNull FrameLayout frameInputSearch, @NonNull FrameLayout frameNoData,
      @NonNull AppCompatEditText inputSearch, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView textNoData) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionSearch = actionSearch;
    this.actionSelect = actionSelect;
    this.containerButtons = containerButtons;
    this.frameInputSearch = frameInputSearch;
    this.frameNoData = frameNoData;
    this.inputSearch = inputSearch;
    this.recyclerView = recyclerView;
    this.textNoData = textNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind was given, cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root; the parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_user_search, parent, false);
    // When this is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserSearchBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Each lookup sets id first, so when a lookup returns null and breaks out, id names the view
    // that was missing. Views later in the order are not checked, so only the first absent one is
    // reported.
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.actionSearch;
      AppCompatButton actionSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionSearch == null) {
        break missingId;
      }

      // This layout's IDs mix camelCase and snake_case; each lookup has to use the ID exactly as
      // declared in the layout, whatever the field is called.
      id = R.id.action_select;
      AppCompatButton actionSelect = ViewBindings.findChildViewById(rootView, id);
      if (actionSelect == null) {
        break missingId;
      }

      id = R.id.containerButtons;
      LinearLayout containerButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerButtons == null) {
        break missingId;
      }

      id = R.id.frame_input_search;
      FrameLayout frameInputSearch = ViewBindings.findChildViewById(rootView, id);
      if (frameInputSearch == null) {
        break missingId;
      }

      id = R.id.frame_no_data;
      FrameLayout frameNoData = ViewBindings.findChildViewById(rootView, id);
      if (frameNoData == null) {
        break missingId;
      }

      id = R.id.input_search;
      AppCompatEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_no_data;
      AppCompatTextView textNoData = ViewBindings.findChildViewById(rootView, id);
      if (textNoData == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogUserSearchBinding((LinearLayout) rootView, actionCancel, actionSearch,
          actionSelect, containerButtons, frameInputSearch, frameNoData, inputSearch, recyclerView,
          textNoData);
    }
    // Builds the message from the resource name of the ID that failed, for example the name of
    // R.id.input_search if that view was the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
