/*
 * Holds typed references into an inflated banner layout whose RelativeLayout root contains a
 * WebView. Callers get a binding either from an inflate overload, which inflates the layout and
 * then calls bind, or by passing an already inflated view straight to bind. bind finds the WebView
 * by id and casts the root, so the stored root and relativeLayoutBannerRoot are the same object.
 */
package net.lordevan.mobile.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.lordevan.mobile.ads.R;

public final class LayoutItemWebviewBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView bannerWebView;

  @NonNull
  public final RelativeLayout relativeLayoutBannerRoot;

  private LayoutItemWebviewBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView bannerWebView, @NonNull RelativeLayout relativeLayoutBannerRoot) {
    this.rootView = rootView;
    this.bannerWebView = bannerWebView;
    this.relativeLayoutBannerRoot = relativeLayoutBannerRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemWebviewBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemWebviewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it, while the layout root
    // itself is returned; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_item_webview_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemWebviewBannerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and reaching the
    // shared error path below.
    missingId: {
      id = R.id.bannerWebView;
      WebView bannerWebView = (WebView) rootView.findViewById(id);
      if (bannerWebView == null) {
        break missingId;
      }

      // The root doubles as this field, so it equals getRoot(); a root of another view type fails
      // here with ClassCastException.
      RelativeLayout relativeLayoutBannerRoot = (RelativeLayout) rootView;

      return new LayoutItemWebviewBannerBinding((RelativeLayout) rootView, bannerWebView,
          relativeLayoutBannerRoot);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
