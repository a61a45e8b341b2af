/*
 * Checks PluginActivityForUnity under Robolectric: it is declared in the manifest and becomes what
 * instance() returns. Phone states are forwarded to the third name given to PassFunctionNames, "y"
 * for ringing and "n" for other states. A broadcast with no state, or a plugin never given a
 * context, forwards nothing, and isOnline holds only for a connected active network. start() must
 * run before phoneState, which sends through the activity it creates.
 */
package com.example.aircelserver.pluginforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityForUnityTest {

    /**
     * Null until start() builds the activity, which phoneState then uses to send broadcasts.
     */
    private PluginActivityForUnity activity;

    @Before
    public void forgetMessages() {
        UnityPlayer.messages.clear();
    }

    private void start() {
        activity = Robolectric.buildActivity(PluginActivityForUnity.class).setup().get();
    }

    private void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null state sends the intent with no EXTRA_STATE at all, rather than an extra whose
        // value is null.
        activity.sendBroadcast(state == null ? intent : intent.putExtra(TelephonyManager.EXTRA_STATE, state));
        // Idling after each broadcast delivers it before the next is sent, so the order of
        // messages follows the order of calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theManifestDeclaresTheActivityThatInstanceHandsToUnity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException for an undeclared component, and the test
        // fails on that exception, so this line needs no assertion.
        app.getPackageManager().getActivityInfo(new ComponentName(app, PluginActivityForUnity.class), 0);
        start();
        assertSame(activity, PluginActivityForUnity.instance());
    }

    @Test
    public void unityHearsYWhileRingingAndNOnOtherStatesButNothingWithoutAState() {
        start();
        PluginActivityForUnity plugin = PluginActivityForUnity.instance();
        plugin.setContext(activity);
        plugin.PassFunctionNames("Player", "OnInternet", "OnCall");

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // This stateless broadcast adds nothing, so four broadcasts yield three messages.
        phoneState(null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);

        assertEquals(List.of("Player.OnCall(y)", "Player.OnCall(n)", "Player.OnCall(n)"), UnityPlayer.messages);
    }

    @Test
    public void withoutAContextNothingIsRegisteredAndNothingCrashes() {
        start();
        // setContext is skipped on purpose, so the ringing broadcast below must leave the list
        // empty.
        PluginActivityForUnity.instance().PassFunctionNames("Player", "OnInternet", "OnCall");

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);

        assertEquals(List.of(), UnityPlayer.messages);
    }

    @Test
    public void isOnlineOnlyForAConnectedActiveNetwork() {
        start();
        PluginActivityForUnity plugin = PluginActivityForUnity.instance();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Robolectric's default active network counts as connected, hence true before any change.
        assertTrue(plugin.isOnline(activity));

        // An active WiFi network in the DISCONNECTED state still exists but is not connected, so
        // isOnline must be false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(plugin.isOnline(activity));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(plugin.isOnline(activity));
    }
}
