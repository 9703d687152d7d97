// Stand-in for the shell Application of the maker's app-protection SDK (com.ace.gshell), which
// is not available here: a plain Application that MainApplication extends.
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
