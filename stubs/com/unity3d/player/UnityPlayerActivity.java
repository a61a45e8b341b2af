// Stand-in for the Unity engine's UnityPlayerActivity, so that the plug-ins compile and run
// without Unity; Unity brings the real class at run time.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
