/*
 * Stand-in for the 360 game SDK's screen, which can't be had here. Matrix.invokeActivity answers
 * without starting it; it is only the target the login intent names.
 */
package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
