// Stand-in for the Qt host's QtApplication (the Qt program is not part of this project): a plain Application.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application { }
