/*
 * OkHttp callback for an ad event request that only logs whether the event, labelled by name, was
 * sent.
 */
package net.lordevan.mobile.ads.managers

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SendAdEventCallback(
    private val adUnitId: String,
    private val name: String
): Callback {
    override fun onFailure(call: Call, e: IOException) {
        DebugManager.printLog("$name ad event is failed")
    }

    /**
     * OkHttp calls this for any HTTP response, whatever its status code, so all of them are logged
     * as sent; only an IOException reaches onFailure.
     */
    override fun onResponse(call: Call, response: Response) {
        // Closing the unread response gives its connection back to the pool.
        response.close()
        // An empty adUnitId selects the message without the unit id.
        if(adUnitId != ""){
            DebugManager.printLog("$name ad event is sent for adUnitId: $adUnitId")
        } else {
            DebugManager.printLog("$name ad event is sent")
        }
    }

}
