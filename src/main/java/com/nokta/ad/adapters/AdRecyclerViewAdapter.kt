package com.nokta.ad.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.lordevan.mobile.ads.databinding.RcvDfpBannerItemBinding
import net.lordevan.mobile.ads.managers.ad.AdStatusListener
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.miscellaneous.AdStatus
import net.lordevan.mobile.ads.viewHolders.DFPBannerViewHolder

/**
 * Adapter behind AdRecyclerView: shows the caller's items (a View as itself, anything else as a
 * text row) and, at each position that one of [availableManagers] is placed at, that manager's
 * banner.
 */
class AdRecyclerViewAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem === newItem
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    })

    var availableManagers = arrayListOf<DFPBannerManager>()
    var firstVisibleItemPosition = 0
    var lastVisibleItemPosition = 0

    init {
        // Rows also hold the banners, so the differ's item ranges do not match them: redraw all.
        differ.addListListener { _, _ -> notifyDataSetChanged() }
    }

    /** The items with each manager's banner put in at the position it is available for. */
    private fun rows(): List<Any> {
        val rows = arrayListOf<Any>()
        val items = differ.currentList
        var i = 0
        while (i < items.size || availableManagers.any { it.isAvailableFor(rows.size) }) {
            rows.add(availableManagers.firstOrNull { it.isAvailableFor(rows.size) } ?: items[i++])
        }
        return rows
    }

    override fun getItemCount() = rows().size

    override fun getItemViewType(position: Int) = when (rows()[position]) {
        is DFPBannerManager -> BANNER
        is View -> VIEW
        else -> TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        BANNER -> DFPBannerViewHolder(RcvDfpBannerItemBinding.inflate(LayoutInflater.from(context), parent, false))
        VIEW -> object : RecyclerView.ViewHolder(FrameLayout(context)) {}
        else -> object : RecyclerView.ViewHolder(TextView(context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows()[position]
        if (holder is DFPBannerViewHolder && item is DFPBannerManager) {
            // First bind starts the load; once it is ready the rows are bound again to show it.
            if (item.status == AdStatus.UNDEFINED) {
                item.listener = object : AdStatusListener {
                    override fun DFPBannerStatusChanged(manager: DFPBannerManager) {
                        if (manager.status == AdStatus.READY) notifyDataSetChanged()
                    }
                }
                item.loadBannerAd()
            }
            if (item.bannerModel.provider == "dfp" || item.webView != null) holder.setManager(item)
        } else if (item is View) {
            val frame = holder.itemView as FrameLayout
            frame.removeAllViews()
            (item.parent as? ViewGroup)?.removeView(item)
            frame.addView(item)
        } else {
            (holder.itemView as TextView).text = item.toString()
        }
    }

    private companion object {
        const val TEXT = 0
        const val VIEW = 1
        const val BANNER = 2
    }
}
