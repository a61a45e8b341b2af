/*
 * Forwards Android phone-state broadcasts to a Unity scene and offers a network-connectivity
 * check. Unity gets the shared instance with instance(), gives it a Context with setContext, then
 * calls PassFunctionNames with a target object name and a method name. That registers a
 * PHONE_STATE receiver whose onReceive sends "y" to the named method while the phone rings and "n"
 * for any other state. Exceptions during registration and delivery are caught here, so they do not
 * reach Unity or the system. isOnline keeps no state and does not depend on the receiver.
 */
package com.example.aircelserver.pluginforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class PluginActivityForUnity extends UnityPlayerActivity {
    //Singleton to communicate with Main Activity
    private static PluginActivityForUnity instance;

    private Context context;
    IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver;

    private String GameObject;
    private String CallHandling;

    public PluginActivityForUnity()
    {
        instance = this;
    }

    public static PluginActivityForUnity instance() {
        if (instance == null)
            instance = new PluginActivityForUnity();
        return instance;
    }

    public void setContext(Context mcontext)
    {
        context = mcontext;
    }

    public void PassFunctionNames(String _gameObject, String _internetConnectivity, String _callHandling)
    {
        GameObject = _gameObject;
        CallHandling = _callHandling;
        InitReceiver();
    }

    public void InitReceiver()
    {
        //Register BroadcastReceiver for phone state changes
        try {
            receiver = new ReceiverAndroid();
            filter.addAction("android.intent.action.PHONE_STATE");
            // Needs setContext first; if context is null, the exception is caught and no receiver
            // is registered.
            context.registerReceiver(receiver, filter);
        }
        catch(Exception e)
        {
        }
    }

    public class ReceiverAndroid extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("android.intent.action.PHONE_STATE")) {
                    // A missing EXTRA_STATE makes equals throw, which the catch below absorbs, so
                    // nothing is sent for that broadcast.
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    //Tell Unity whether the phone is ringing ("y") or not ("n")
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        UnityPlayer.UnitySendMessage(GameObject, CallHandling, "y");
                    } else {
                        UnityPlayer.UnitySendMessage(GameObject, CallHandling, "n");
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Reports true only when an active network exists and is connected; when there is no
        // active network, getActiveNetworkInfo gives null and the result is false.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
