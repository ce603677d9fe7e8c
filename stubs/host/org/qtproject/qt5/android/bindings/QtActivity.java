// Stand-in for the Qt host's QtActivity (the Qt program is not part of this project): a plain Activity.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity { }
