/*
 * Exposes as LiveData whether the device has a network connection. The first getOnlineStatus call
 * creates the LiveData, seeds it with true and starts a Timer that re-runs checkConnection every 3
 * seconds. onCleared cancels that timer when the ViewModel is discarded.
 */
package ru.syvario.android.cashbox.gui;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Timer;
import java.util.TimerTask;

public class BaseViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> isOnline;

    private Timer timer;

    public BaseViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getOnlineStatus() {

        // Because creation is lazy, only the first caller starts polling; later calls reuse the
        // same LiveData and timer.
        if (isOnline == null) {

            isOnline = new MutableLiveData<>();
            // Starts as online, so observers see true until the first poll, which runs at once
            // because the timer delay is 0.
            isOnline.setValue(true);

            listenOnlineStatus();

        }

        return isOnline;

    }

    private void listenOnlineStatus() {

        timer = new Timer();

        // Poll connectivity every 3 seconds
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task runs on the Timer's own thread, so postValue is used; setValue from a
                // non-main thread would throw.
                isOnline.postValue(checkConnection(getApplication()));

            }
        }, 0, 3000);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // timer is null if getOnlineStatus was never called.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Reports true if any of mobile, Wi-Fi or Ethernet is connected or connecting. A missing
     * ConnectivityManager or network entry counts as offline.
     */
    public static boolean checkConnection(Context context) {

        final ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifi;
        boolean mobile;
        boolean ethernet;


        final NetworkInfo mobileNetwork = manager != null ?
                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;

        mobile = mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();

        final NetworkInfo wifiNetwork = manager != null ?
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;

        wifi = wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();

        final NetworkInfo ethernetNetwork = manager != null ?
                manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) : null;

        ethernet = ethernetNetwork != null && ethernetNetwork.isConnectedOrConnecting();

        return mobile || wifi || ethernet;

    }

}
