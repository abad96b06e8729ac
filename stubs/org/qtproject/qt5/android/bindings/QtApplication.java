/*
 * Stand-in for Qt's org.qtproject.qt5.android.bindings.QtApplication (the Qt for Android runtime
 * can't be had here). Only what the app's Application classes extend.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application {
}
