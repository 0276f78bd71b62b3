/*
 * Everything in onCreate happens before super.onCreate, so App's own start already finds the
 * providers created, ANDROID_ID set and the advertising-id bind answered by the local Binder.
 */
package launch

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Parcel
import android.provider.Settings
import com.free.speedfiy.component.App
import org.robolectric.Shadows.shadowOf

/**
 * The phone's part, not the app's: what a phone has before the app starts and Robolectric lacks,
 * given before App.onCreate runs. The manifest's providers are created, Google Play services'
 * advertising-id service answers the bind that App's start makes, and the device has its
 * ANDROID_ID. Named in robolectric.properties, so every run under Robolectric (the start command
 * and each test class) creates this App.
 */
class PhoneApp : App() {
    override fun onCreate() {
        // The manifest's content providers (androidx.startup: the ad SDK and WorkManager) are
        // created as the process starts; Robolectric leaves them until first used.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { contentResolver.acquireContentProviderClient(it.authority)?.close() }
        // Gives the device a fixed ANDROID_ID, and ProxyConnectTest checks that the app's report
        // carries a non-empty andId.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5f2a9c3e7b1d4a60")
        // Binding to an intent with this action and package connects to AdvertisingIdService's
        // Binder instead of finding no service.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
            ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"),
            AdvertisingIdService()
        )
        super.onCreate()
    }

    /** Answers getId (transaction 1 of IAdvertisingIdService): no exception, then the id. */
    private class AdvertisingIdService : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Other transaction codes get Binder's default handling.
            if (code != 1) return super.onTransact(code, data, reply, flags)
            // Throws SecurityException unless the caller wrote this interface token first, as
            // generated AIDL proxies do.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            // This is the reply layout an AIDL stub writes: the no-exception header, then the
            // returned string. reply is null only for one-way calls.
            reply!!.writeNoException()
            reply.writeString("8f1c5a0e-3d2b-4c7a-9e61-2b7d4f0a9c13")
            return true
        }
    }
}
