package net.lordevan.mobile.ads.viewHolders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.lordevan.mobile.ads.databinding.RcvDfpBannerItemBinding
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager

class DFPBannerViewHolder(val binding: RcvDfpBannerItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * A view can have only one parent, and addView throws if it still has one, so the banner,
     * AppLovin view and webView are detached from any previously bound holder first.
     */
    fun setManager(manager: DFPBannerManager) {

        //removing manager's ad from its parent before attaching it to here
        if (manager.banner?.parent != null) {
            (manager.banner?.parent as ViewGroup).removeView(manager.banner)
        }

        if (manager.appLovinAdView?.parent != null) {
            (manager.appLovinAdView?.parent as ViewGroup).removeView(manager.appLovinAdView)
        }

        if (manager.webView?.parent != null) {
            (manager.webView?.parent as ViewGroup).removeView(manager.webView)
        }

        //manager ad is in the screen
        manager.adIsVisible()

        // This holder may be recycled, so the ad from its last binding is cleared before the new
        // one is added.
        binding.bannerHolderView.removeAllViews()

        if (manager.bannerModel.provider == "dfp") {

            // The AppLovin view is used only when both the model and the view exist; otherwise the
            // banner is used if present.
            if (manager.bannerModel.applovin != null && manager.appLovinAdView != null) {
                try {
                    binding.bannerHolderView.removeAllViews()
                    binding.bannerHolderView.addView(manager.appLovinAdView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (manager.banner != null) {
                binding.bannerHolderView.addView(manager.banner)
            }
        } else {
            //programmatic adView, adding webview to the adView and loading the webview
            manager.bannerContainer = binding.bannerHolderView
            binding.bannerHolderView.addView(manager.webView)

            manager.loadWebViewURL()
        }

    }

}
