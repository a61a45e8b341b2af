// Stand-in for the Unity engine's UnityPlayer: it keeps and prints each message a plug-in sends,
// where the real engine would call the method on the GameObject.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message received, in order, as "GameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String sent = gameObject + "." + methodName + "(" + message + ")";
        messages.add(sent);
        System.out.println("UnitySendMessage " + sent);
    }
}
