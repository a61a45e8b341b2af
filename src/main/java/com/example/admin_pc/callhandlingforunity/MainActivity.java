/*
 * Forwards Android phone-state broadcasts to a Unity scene. Unity gets the shared instance with
 * instance(), gives it a Context with setContext, then calls PassFunctionNames with a target
 * object name and a method name. That registers a PHONE_STATE receiver, and each later broadcast
 * is sent through UnitySendMessage as "y" while ringing and "n" otherwise.
 */
package com.example.admin_pc.callhandlingforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    //Singleton to communicate with Main Activity
    private static MainActivity instance;
    private Context context;
    IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver;

    private String GameObject;
    private String CallHandling;

    public MainActivity()
    {
        instance = this;
    }

    /**
     * Returns the last constructed instance, or builds one with new if none exists; an object
     * built this way is not started by Android, so registration relies on the Context given to
     * setContext.
     */
    public static MainActivity instance() {
        if (instance == null)
            instance = new MainActivity();
        return instance;
    }

    public void setContext(Context mcontext)
    {
        context = mcontext;
    }

    public void PassFunctionNames(String _gameObject,String _callHandling)
    {
        GameObject = _gameObject;
        CallHandling = _callHandling;
        // Requires setContext to have run first, because InitReceiver registers through that
        // context; each call registers one more receiver.
        InitReceiver();
    }

    public void InitReceiver()
    {
        //Register BroadcastReceiver for phone state changes
        receiver = new ReceiverAndroid();
        filter.addAction("android.intent.action.PHONE_STATE");

        context.registerReceiver(receiver, filter);
    }

    public class ReceiverAndroid extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(action.equals("android.intent.action.PHONE_STATE")) {
                // The extra is compared by calling equals on it, so a broadcast without
                // EXTRA_STATE would throw here.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                //Tell Unity whether the phone is ringing ("y") or not ("n")
                if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                    UnityPlayer.UnitySendMessage(GameObject, CallHandling, "y");
                }
                else{
                    UnityPlayer.UnitySendMessage(GameObject, CallHandling, "n");
                }
            }
        }
    }

}
