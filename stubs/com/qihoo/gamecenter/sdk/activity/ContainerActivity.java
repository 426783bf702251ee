package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the game-center SDK's screen activity (not here); Matrix answers in its place.
 */
public class ContainerActivity extends Activity {
}
