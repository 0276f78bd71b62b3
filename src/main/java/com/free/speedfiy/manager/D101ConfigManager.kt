/*
 * Loads, stores and applies the app's remote configuration. requestConfig fetches it through
 * getConfig; if that fails it falls back to the encrypted configFile.txt and then to the bundled
 * ConfigData asset. setUp refreshes the subscription flag, writes an encrypted copy of the config
 * and hands it to dealConfigData. dealConfigData concurrently sends ad placements to AdManager,
 * copies scalar settings into shared preferences and replaces the autoConnectPrivacy list, which
 * is guarded by synchronizing on itself. Because every withContext block waits for the coroutines
 * launched inside it, getConfigWithInternal reads the CONFIG_INTERNAL just saved before it sleeps.
 */
package com.free.speedfiy.manager

import android.content.Context
import com.crypt.D101CryptUtils
import com.free.d101ads.AdManager
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101base.expand.getTodayStartMillis
import com.free.d101base.expand.verCode
import com.free.d101base.utils.GsonUtils
import com.free.d101net.api.getConfig
import com.free.d101net.bean.AdCfg
import com.free.d101net.bean.ConfigBean
import com.free.d101net.bean.ConnectProfile
import com.speedfiypro.app.R
import com.free.d101net.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.d101ads.config.AdConfig
import com.free.d101ads.config.AdInstance
import com.free.d101base.utils.AdLog
import java.util.Locale

object D101ConfigManager {

    /**
     * Built once, on first access, from a JSON string resource; after that only
     * produceConnectPrivacy changes its contents, so readers should synchronize on the list too.
     */
    val autoConnectPrivacy: MutableList<ConnectProfile> by lazy {

        // The country is read only at first access; if IP data is not loaded yet, "none" selects
        // the default_mode resource.
        val country = D101IpManager.ipData.value?.dcountry ?: "none"
        val profilesJson = if (country.uppercase() in
            listOf("AF", "DA", "AZ", "DJ", "EG", "ER", "IR", "IQ", "JO", "LY", "MA", "MM", "SD", "TN")
        ) {
            //指定国家用模式二连接
            app.getString(R.string.default_mode2)
        } else {
            //其他为模式一连接
            app.getString(R.string.default_mode)
        }

        // toMutableList gives a list that supports the clear and addAll calls in
        // produceConnectPrivacy.
        GsonUtils.gson.fromJson<MutableList<ConnectProfile>>(profilesJson,
            GsonUtils.getListType(ConnectProfile::class.java)
        ).toMutableList()
    }

    /**
     * 处理配置结果
     */
    suspend fun dealConfigData(bean: ConfigBean) = withContext(Dispatchers.IO) {
        //配置广告点位数据
        launch {
            bean ?: return@launch
            // A null or empty adConfig makes produceAdConfigData fall back to the locally stored
            // config.
            produceAdConfigData(bean.nativeClickLimit, bean.adConfig)
        }.start()

        // The three tasks run concurrently on IO, and dealConfigData returns only after all of
        // them finish.
        launch {
            saveCfgToPreference(bean)
        }.start()

        launch {
            // A null profile list leaves the current connect profiles untouched.
            val profiles = bean.connectProfile ?: return@launch
            produceConnectPrivacy(profiles)
        }.start()
    }

    /**
     * 按配置的间隔循环请求配置
     */
    suspend fun getConfigWithInternal(mScope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // The loop checks mScope rather than the calling coroutine, so it stops when that
            // scope is cancelled.
            while (mScope.isActive) {
                requestConfig()
                // The stored value is in minutes, so the default 60 gives 60 * 60 * 1000 =
                // 3,600,000 ms, and a stored 0 gives no wait between requests.
                val internal = sp.getInt("CONFIG_INTERNAL", 60) * 60 * 1000L
                delay(internal)
                if (!mScope.isActive) break
            }
        }
    }

    /**
     * 从本地获取配置数据
     */
    suspend fun parseLocalData() = withContext(Dispatchers.IO) {
        try {
            AdLog.d("Locally - Use the configuration saved locally")
            // A missing file, a decryption error or a parse error all throw here, and the catch
            // moves on to the bundled asset; return@withContext inside use returns from the whole
            // block.
            return@withContext app.openFileInput("configFile.txt")
                ?.use {
                    val decryptTxt = D101CryptUtils.decryptData(it.readBytes())
                    return@withContext GsonUtils.gson.fromJson<ConfigBean>(
                        String(decryptTxt),
                        GsonUtils.getParameterizedType(ConfigBean::class.java)
                    )

                }
        } catch (e: Exception) {
        }

        // The bundled ConfigData asset is decrypted and parsed the same way as the saved file.
        try {
            AdLog.d("Built-in - No files locally, use the built-in configuration of the application")
            app.assets.open("ConfigData")
                .use {
                    val decryptTxt = D101CryptUtils.decryptData(it.readBytes())
                    return@withContext GsonUtils.gson.fromJson<ConfigBean>(
                        String(decryptTxt),
                        GsonUtils.getParameterizedType(ConfigBean::class.java)
                    )
                }
        } catch (e: Exception) {
        }
        // Null means neither source gave a config, and callers then skip applying anything.
        return@withContext null
    }


    /**
     * 保存广告位配置信息
     */
    suspend fun produceAdConfigData(limit: Int, adCfgs: List<AdCfg>?) =
        withContext(Dispatchers.IO) {
            // For example, a server config with an empty adConfig reuses the ad list from the
            // saved or bundled config; if that is also null, nothing is sent to AdManager.
            val adCfgList = (if (adCfgs.isNullOrEmpty()) parseLocalData()?.adConfig else adCfgs)
                ?: return@withContext null
            // Keys are upper-cased with Locale.ENGLISH so casing and the device locale cannot
            // split one placement; for a duplicate place the later entry wins, and the linked map
            // keeps insertion order.
            val map = linkedMapOf<String, AdInstance>()
            adCfgList.forEach {
                val adInstance = AdInstance().also { bean ->
                    bean.adPlace = it.adPlace.uppercase(Locale.ENGLISH)
                    bean.adState = it.adState
                    // A null adInfo leaves adList null.
                    bean.adList = it.adInfo?.map { adBean ->
                        //限制时间在30到50之间，否则为30
                        val correctedTime =
                            if (adBean.closeSize in (30..50)) adBean.closeSize else 30
                        // closeSize 45 is kept, while 60 or 10 becomes 30.
                        AdConfig(
                            adBean.adType,
                            adBean.adID,
                            adBean.weight,
                            correctedTime,
                            bean.adPlace
                        )
                    }
                }
                map[adInstance.adPlace] = adInstance
            }
            // AdManager receives the full map built above together with the click limit.
            AdManager.updateAdConfig(limit, map)
        }

    suspend fun produceConnectPrivacy(profiles: List<ConnectProfile>) =
        withContext(Dispatchers.IO) {
            // Locks the same object that readers lock; if this is the first access, the lazy
            // default is built and then replaced at once.
            synchronized(autoConnectPrivacy) {
                autoConnectPrivacy.clear()
                autoConnectPrivacy.addAll(profiles)
            }
        }

    /**
     * 请求配置
     */
    suspend fun requestConfig() {
        withContext(Dispatchers.IO) {
            // On success the nested payload is applied; on error the local fallback is applied, or
            // nothing at all if there is none.
            when (val data = getConfig()) {
                is ApiResult.Success -> {
                    AdLog.d("Configuration request succeeded")
                    setUp(data.data.data)
                }

                is ApiResult.Error -> {
                    AdLog.d("Configuration request failed, error code: ${data.code}, error message: ${data.message}")
                    setUp(parseLocalData() ?: return@withContext)
                }
            }
        }
    }

    /**
     * 使用上次结果
     */
    suspend fun requestLast() = withContext(Dispatchers.IO) {
        // Returns null when no local config exists, otherwise the result of setUp.
        setUp(parseLocalData() ?: return@withContext null)
    }

    /**
     * 重置为下次做准备
     */
    suspend fun resetValue() = withContext(Dispatchers.IO) {
        // A stored 0 means no open has been recorded, so the first run only records the time.
        val oldTime = sp.getLong("APP_LAST_OPEN_TIME", 0)
        when {
            oldTime == 0L -> {
                sp.edit().putLong("APP_LAST_OPEN_TIME", System.currentTimeMillis()).apply()
            }

            // For example, last open at 23:00 yesterday is before today's start, so the used proxy
            // flow resets to 0; a second open on the same day changes nothing.
            getTodayStartMillis() > oldTime -> {
                sp.edit()
                    .putLong("USED_PROXY_FLOW", 0)
                    .putLong("APP_LAST_OPEN_TIME", System.currentTimeMillis())
                    .apply()
            }
        }
    }

    /**
     * 保存配置到preference里
     */
    suspend fun saveCfgToPreference(bean: ConfigBean) = withContext(Dispatchers.IO) {
        // The force-update flag is stored as an int: 1 if forced, 0 otherwise.
        val isForce = if (bean.updateData?.isForce == true) 1 else 0
        // apply writes to disk asynchronously, but later reads of sp in this process already see
        // the new values.
        sp.edit()
            .putInt("START_ANIM_LIMIT", bean.startLimit)
            .putInt("PROXY_LIMIT", bean.vpnDailyFlow)
            .putInt("PROXY_LIMIT_TIME", bean.vpnLimitTime)
            .putInt("CONFIG_INTERNAL", bean.configInterval)
            .putBoolean("EXTRA_SHOW_AD", bean.showExtra)
            .putString("PRIORITY_COUNTRY", bean.region?.lowercase(Locale.ENGLISH) ?: "US")
            .putInt("SUBS_INTERNAL", bean.subsData?.subsInterval ?: 0)
            .putInt("SUBS_PLAN", bean.subsData?.subsPlan ?: 1)
            .putInt("UPDATE_VER", bean.updateData?.version ?: verCode)
            .putInt("UPDATE_TYPE", isForce)
            .putString("UPDATE_MESSAGE", bean.updateData?.message1)
            .putString("UPDATE_PKG", bean.updateData?.pkgName)
            .putString("UPDATE_TITLE", bean.updateData?.title)
            .putBoolean("IS_BLOCK_SELF", bean.isBlockSelf)
            .putInt("AD_SHOW_TIME", bean.adShowTime)
            .apply()
        // Returns the same bean so callers can chain on it.
        return@withContext bean
    }

    /**
     * 保存数据到文件
     */
    suspend fun saveConfigToFile(bean: ConfigBean) = withContext(Dispatchers.IO) {
        // Failures are only printed, so the config is still applied even if it cannot be saved.
        try {
            val json = GsonUtils.gson.toJson(bean)
            // Encrypted with the same utility that parseLocalData uses to decrypt; MODE_PRIVATE
            // replaces the previous file.
            val encrypted: ByteArray = D101CryptUtils.encryptData(json.toByteArray())
            app.openFileOutput("configFile.txt", Context.MODE_PRIVATE).use {
                it.write(encrypted)
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 应用数据，需处理缓存获取
     */
    suspend fun setUp(bean: ConfigBean) = withContext(Dispatchers.IO) {

        AdLog.d("Final configuration data\uff1a${bean}")

        // PROXY_SUBS_VALID holds an expiry time in epoch milliseconds; the default -1 is always in
        // the past, so the pro flag becomes false.
        sp.getLong("PROXY_SUBS_VALID", -1).apply {
            val valid = this > System.currentTimeMillis()
            //更新订阅状态
            AdLog.d("subscription state=$valid overtime=$this")
            sp.edit().putBoolean("PROXY_SUBS_PRO", valid).apply()
        }

        // Saving and applying run concurrently, and setUp waits for both before it returns.
        launch { saveConfigToFile(bean) }.start()
        launch { dealConfigData(bean) }.start()
    }

    suspend fun startPageUseLocal() = withContext(Dispatchers.IO) {
        // Ad placements are loaded from local data only when AdManager has no status entries yet,
        // so a start page can show ads without waiting for the network.
        if (AdManager.isStatusMapEmpty()) {
            parseLocalData()?.let {
                produceAdConfigData(it.nativeClickLimit, it.adConfig)
            }
        }
    }
}
