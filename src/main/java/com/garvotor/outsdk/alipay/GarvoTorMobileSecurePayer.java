/*
 * Starts a payment by binding to a remote pay service and running a MobileSecurePayTask on a new
 * thread with this payer, the order info and the result handler. While started is true, further
 * startPay calls return false and start nothing. onServiceConnected stores the service interface
 * under lock and wakes any thread waiting on it. A disconnect clears the interface, so the next
 * startPay binds again.
 */
package com.garvotor.outsdk.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.qihoo.gamecenter.sdk.plugin.AlixPayStub;
import com.qihoo.gamecenter.sdk.plugin.MobileSecurePayTask;
import com.qihoo.gamecenter.sdk.plugin.RemoteServiceCallback;

public class GarvoTorMobileSecurePayer implements ServiceConnection {
    static String TAG = "MobileSecurePayer";
    public Activity activity = null;
    public IAlixPay alixPay = null;
    public IRemoteServiceCallback remoteCallback;
    public boolean started = false;
    /**
     * Monitor guarding alixPay; onServiceConnected notifies on it once the interface is set.
     */
    public Integer lock = 0;

    public GarvoTorMobileSecurePayer() {
        this.remoteCallback = new RemoteServiceCallback(this);
    }

    public final boolean startPay(final String strOrderInfo, final Handler callback, final Activity activity) {
        boolean ret = true;

        if (started) {
            ret = false;
        } else {
            started = true;
            this.activity = activity;
            if (alixPay == null) {
                // An existing connection is reused when
                // alixPay is already set. Android 5+ binds only an Intent that names the service's
                // package, that of its interface.
                activity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName())
                        .setPackage(IAlixPay.class.getPackage().getName()), this, Context.BIND_AUTO_CREATE);
            }
            // The task starts at once, possibly before the binding completes, so alixPay may still
            // be null when it begins.
            new Thread(new MobileSecurePayTask(this, strOrderInfo, callback)).start();

            return ret;
        }
        return ret;

    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        synchronized (lock) {
            alixPay = AlixPayStub.asInterface(service);
            lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        alixPay = null;
    }


}
