// Plays a Unity game's part for both plug-ins, with Robolectric as the Android host. Not a test: it
// asserts nothing, and only runs when named, as the README shows.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.example.admin_pc.callhandlingforunity.MainActivity;
import com.example.aircelserver.pluginforunity.PluginActivityForUnity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides the Android framework. NAME_ASCENDING runs the MainActivity method before
 * the PluginActivityForUnity one, so the two printed sections appear in that order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityStart {
    private final String gameObject = System.getProperty("gameObject");
    private final String method = System.getProperty("method");
    /**
     * Split on single spaces, so "RINGING IDLE" sends two broadcasts in that order. If the
     * property is missing, getProperty returns null and construction fails with a
     * NullPointerException.
     */
    private final String[] states = System.getProperty("states").split(" ");

    /** Sends each given state as the phone's PHONE_STATE broadcast. */
    private void sendStates(Activity activity) {
        for (String state : states) {
            System.out.println("PHONE_STATE " + state);
            activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state));
            // Idling after each broadcast delivers it before the next state is printed, so every
            // PHONE_STATE line is followed by the output that state caused.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void callsThroughMainActivity() {
        System.out.println("== MainActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setContext comes before PassFunctionNames, the same order the unit tests use.
        MainActivity.instance().setContext(activity);
        MainActivity.instance().PassFunctionNames(gameObject, method);
        sendStates(activity);
    }

    @Test
    public void callsThroughPluginActivityForUnity() {
        System.out.println("== PluginActivityForUnity");
        PluginActivityForUnity activity = Robolectric.buildActivity(PluginActivityForUnity.class).setup().get();
        PluginActivityForUnity plugin = PluginActivityForUnity.instance();
        plugin.setContext(activity);
        // The second name is fixed and the chosen method goes third; the plugin's test shows
        // phone-state messages arrive on the third name.
        plugin.PassFunctionNames(gameObject, "InternetConnectivity", method);
        sendStates(activity);

        System.out.println("isOnline: " + plugin.isOnline(activity));
        // Clearing the active network prepares the no-network case, which the plugin's test
        // expects to read as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        System.out.println("isOnline after the network goes away: " + plugin.isOnline(activity));
    }
}
