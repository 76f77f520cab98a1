// Stand-in for Qt for Android's QtActivity, the host that loads the Qt app's native
// library. The Qt runtime is not rebuilt: this plain Activity lets MainActivity run.
package org.qtproject.qt.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
