package com.free.d101ads

import com.free.d101ads.base.BaseAdManager
import java.util.LinkedList
import com.free.d101ads.config.AdConfig
import com.free.d101base.utils.AdLog

// Loads the ads configured for the given place unless its status says they are not needed.
suspend fun loadImplTask(adPlace: String) {
    // A missing map or place entry ends silently, without logging.
    val map = BaseAdManager.adPlaceMap ?: return
    val adStatus = map[adPlace] ?: return
    if (!adStatus.adState) {
        AdLog.d("AdManager >>> loadImpl() ---> adPlace= $adPlace No need to load ads，adStatus= ${adStatus.adState}")
        return
    }
    val adList = adStatus.adList ?: return
    val adConfigs = LinkedList<AdConfig>()
    // The loader receives a copy, not adStatus.adList itself.
    adConfigs.addAll(adList)
    AdManager.executeLoad(adConfigs, adPlace)
}
