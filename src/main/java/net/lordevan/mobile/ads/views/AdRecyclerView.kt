package net.lordevan.mobile.ads.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nokta.ad.adapters.AdRecyclerViewAdapter
import net.lordevan.mobile.ads.managers.EMAManager
import net.lordevan.mobile.ads.managers.ad.DFPBannerManager
import net.lordevan.mobile.ads.miscellaneous.AdType
import net.lordevan.mobile.ads.models.programmatic.DFPBannerViewModel

/**
This class extends RecyclerView. It also works in the same way except it is used to inject adManagers to items and show ads on the recyclerview.
 */
class AdRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    //adRecyclerViewAdapter is extended from RecyclerView.Adapter
    val adRecyclerViewAdapter = AdRecyclerViewAdapter(context)

    //adCategories are necessary for targeting
    var adCategories = arrayListOf("*")

    init {

        //setting adapter to the recyclerview
        adapter = adRecyclerViewAdapter

        // The list can then scroll under the extra bottom padding instead of being cut off above
        // it.
        clipToPadding = false

        // Adds 60 pixels of bottom space to whatever padding the layout already set.
        setPadding(
            paddingLeft, paddingTop, paddingRight, paddingBottom + 60
        )

        //adding the scroll listener, so the adapter knows the visible item positions
        setOnScrollListener()
    }

    private fun setOnScrollListener() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Visible positions are tracked only for LinearLayoutManager; with other layout
                // managers the adapter values are not updated.
                if (layoutManager is LinearLayoutManager) {
                    val layoutManager = layoutManager as LinearLayoutManager
                    adRecyclerViewAdapter.firstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition()
                    adRecyclerViewAdapter.lastVisibleItemPosition =
                        layoutManager.findLastVisibleItemPosition()
                }
            }
        })
    }

    /**
     * Use this method to set items to recyclerView
     * @param items Items that you want to display on the recyclerView
     * @see adRecyclerViewAdapter
     */
    fun setItems(items: ArrayList<Any>) {
        //keep the managers already in the current list, at their positions
        val managerMap = HashMap<Int, Any>()
        // Managers still valid for adCategories stay at their old index, so an existing ad is not
        // replaced when the items change.
        for (i in 0 until adRecyclerViewAdapter.differ.currentList.size) {
            adRecyclerViewAdapter.differ.currentList[i]?.let { m ->
                if (m is DFPBannerManager) {
                    if (m.bannerModel.adConstraints.isAvailableForCategoryGroup(adCategories)) {
                        managerMap[i] = m
                    }
                }
            }
        }

        for ((index, m) in managerMap) {
            // Inserting at index shifts later items down by one. A manager whose index is beyond
            // the end of the new list is dropped.
            if (items.size > index) {
                items.add(index, m)
            } else if (items.size == index) {
                items.add(m)

            }
        }

        adRecyclerViewAdapter.differ.submitList(items)

        // New ads are fetched only when no manager was carried over; otherwise the carried
        // managers stay as they are.
        if (managerMap.isEmpty()) {
            getAvailableAds(items.size)
        }
        adRecyclerViewAdapter.notifyDataSetChanged()
    }

    private fun getAvailableAds(itemCount: Int) {
        // The availableManagers list is replaced here, and addBanner then adds to it.
        adRecyclerViewAdapter.availableManagers = EMAManager.instance.getBannerManagersForAdPlacer(adCategories, AdType.DFP_BANNER, ArrayList())
        EMAManager.instance.parsedAds.forEach { model ->
            if (model is DFPBannerViewModel && model.adConstraints.type != AdType.DFP_STICKY) {
                if (model.adConstraints.isAvailableForCategoryGroup(adCategories)) {
                    addBanner(model, itemCount)
                }
            }
        }
    }
    private fun addBanner(banner: DFPBannerViewModel, itemCount: Int, index: Int = banner.adConstraints.position) {
        val manager = DFPBannerManager(banner)
        manager.feedPosition = index
        adRecyclerViewAdapter.availableManagers.add(manager)
        // Repeating banners recurse, placing each new copy postOrder rows after the last. Recursion
        // stops once that index is past the size of the items just submitted (the differ's
        // currentList may still hold the old ones).
        if (banner.adConstraints.positionRepeat) {
            val calculatedIndex = index + banner.adConstraints.postOrder
            if (calculatedIndex <= itemCount) {
                addBanner(banner, itemCount, calculatedIndex)
            }
        }
    }

}
