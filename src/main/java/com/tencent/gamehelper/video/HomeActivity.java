/*
 * Empty Activity subclass; it adds no fields, layout or lifecycle code.
 */
package com.tencent.gamehelper.video;

import android.app.Activity;

public class HomeActivity extends Activity
{
}
