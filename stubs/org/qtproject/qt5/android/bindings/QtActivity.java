/*
 * Stand-in for Qt's org.qtproject.qt5.android.bindings.QtActivity (the Qt for Android runtime
 * can't be had here). For now only the Activity that the app's MainActivity extends.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
