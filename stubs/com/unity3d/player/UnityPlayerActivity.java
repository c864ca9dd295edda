package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (Unity's classes.jar), which runs the game. Here it is a
 * plain Activity; the jar leaves it out, and the game's Unity project brings the real one.
 */
public class UnityPlayerActivity extends Activity {
}
