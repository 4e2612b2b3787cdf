/*
 * Wraps a banner item layout whose RelativeLayout root contains a second RelativeLayout that
 * serves as the banner holder. The inflate overloads inflate that layout, optionally add it to a
 * parent, and hand the view to bind. bind can also be called directly on an existing view. It
 * resolves the holder by id and casts the root, exposing both as fields.
 */
package net.lordevan.mobile.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.lordevan.mobile.ads.R;

public final class RcvDfpBannerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerHolderView;

  @NonNull
  public final RelativeLayout relativeLayoutBannerRoot;

  private RcvDfpBannerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerHolderView, @NonNull RelativeLayout relativeLayoutBannerRoot) {
    this.rootView = rootView;
    this.bannerHolderView = bannerHolderView;
    this.relativeLayoutBannerRoot = relativeLayoutBannerRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvDfpBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcvDfpBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets the parent supply layout params, and it returns the
    // item root instead of the parent; attaching happens separately just below.
    View root = inflater.inflate(R.layout.rcv_dfp_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvDfpBannerItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this label on a missing view bypasses the constructor and falls through to
    // the exception.
    missingId: {
      id = R.id.bannerHolderView;
      RelativeLayout bannerHolderView = (RelativeLayout) rootView.findViewById(id);
      if (bannerHolderView == null) {
        break missingId;
      }

      // The same root object is stored twice, as rootView and as this field; a non-RelativeLayout
      // root throws ClassCastException.
      RelativeLayout relativeLayoutBannerRoot = (RelativeLayout) rootView;

      return new RcvDfpBannerItemBinding((RelativeLayout) rootView, bannerHolderView,
          relativeLayoutBannerRoot);
    }
    // The failing id is converted to its resource name so the NullPointerException names the view
    // that is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
