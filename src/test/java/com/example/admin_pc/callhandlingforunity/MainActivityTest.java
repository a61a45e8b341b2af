/*
 * Checks MainActivity under Robolectric in two ways. First, the package's launch intent resolves
 * to MainActivity, and starting it makes it the object that instance() returns. Second,
 * phone-state broadcasts reach the Unity stub as "y" for ringing and "n" for other states,
 * addressed to the names given to PassFunctionNames.
 */
package com.example.admin_pc.callhandlingforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stub's message list is static and outlives each test, so it is emptied here to keep one
     * test's messages out of another's assertions.
     */
    @Before
    public void forgetMessages() {
        UnityPlayer.messages.clear();
    }

    @Test
    public void theLauncherIsTheActivityThatInstanceHandsToUnity() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Built from the launch intent, so the activity under check is the one the launcher itself
        // would start.
        MainActivity started = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertSame(started, MainActivity.instance());
    }

    @Test
    public void unityHearsYWhileRingingAndNOnOtherStates() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity plugin = MainActivity.instance();
        plugin.setContext(activity);
        plugin.PassFunctionNames("Player", "OnCall");

        // States go out in the order RINGING, IDLE, OFFHOOK, which fixes the expected list as y,
        // n, n.
        for (String state : new String[] {TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK}) {
            activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        // A single idle after all three broadcasts is enough, because the main looper delivers
        // queued broadcasts in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Player.OnCall(y)", "Player.OnCall(n)", "Player.OnCall(n)"), UnityPlayer.messages);
    }
}
