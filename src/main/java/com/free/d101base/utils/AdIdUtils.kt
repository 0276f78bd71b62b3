/*
 * Reads the device advertising id from the Google Play services identifier service and saves it in
 * shared preferences under "ADVERTISING_ID". getGoogleAdId binds to the service on the IO
 * dispatcher. ServiceBinderWaiter passes the binder from the connection callback to that waiting
 * thread. AdvertisingIdProxy then makes one raw binder transaction that returns the id string. The
 * service is unbound after the read, whether the read returns or throws.
 */
package com.free.d101base.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdIdUtils {

    /**
     * Reads the advertising id from Google Play services and stores it in the shared preferences.
     * Returns the result of the commit, or an error message when called on the main thread.
     */
    suspend fun getGoogleAdId(): Any = withContext(Dispatchers.IO) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            "Cannot call in the main thread, You must call in the other thread"
        } else {
            val intent = Intent("com.google.android.gms.ads.identifier.service.START")
            intent.`package` = "com.google.android.gms"

            val binderWaiter = ServiceBinderWaiter()
            val adInfo: String? = if (app.bindService(intent, binderWaiter, Context.BIND_AUTO_CREATE)) {
                try {
                    // takeBinder blocks until onServiceConnected puts the binder in the queue.
                    // That callback is delivered on the main thread, so this wait must happen on
                    // another thread.
                    AdvertisingIdProxy(binderWaiter.takeBinder()).fetchAdvertisingId()
                } finally {
                    app.unbindService(binderWaiter)
                }
            } else {
                // Unbound even though the bind failed, as the platform asks.
                app.unbindService(binderWaiter)
                ""
            }
            // commit writes synchronously and returns a Boolean, which becomes the function's
            // result. A failed bind stores an empty string, and a null reply is passed to
            // putString as is.
            sp.edit().putString("ADVERTISING_ID", adInfo).commit()
        }
    }


    /**
     * Hands one binder from the connection callback to a blocked caller through a one-slot queue.
     * The bound flag lets takeBinder run only once; a second call fails the check with
     * IllegalStateException.
     */
    class ServiceBinderWaiter : ServiceConnection {
        private val binderQueue = LinkedBlockingQueue<IBinder>(1)
        private var bound = false

        override fun onServiceDisconnected(name: ComponentName?) = Unit

        fun takeBinder(): IBinder {
            check(!bound)
            bound = true
            return binderQueue.take()
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            try {
                // put waits for room in the one-slot queue. If it is interrupted, the binder is
                // dropped and the caller keeps waiting.
                binderQueue.put(service)
            } catch (e: InterruptedException) {
            }
        }
    }


    /**
     * Class that handles communication with the remote advertising
     * client service.
     */
    class AdvertisingIdProxy(private val binder: IBinder) :
        IInterface {
        override fun asBinder(): IBinder {
            return binder
        }

        /**
         * Writes the interface token and sends transaction code 1 with flags 0, so the call waits
         * for the reply. readException rethrows any exception written by the remote side.
         * Otherwise the first string in the reply is returned, and both parcels are recycled in
         * every case.
         */
        @Throws(RemoteException::class)
        fun fetchAdvertisingId(): String? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                binder.transact(1, data, reply, 0)
                reply.readException()
                return reply.readString()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }
}
