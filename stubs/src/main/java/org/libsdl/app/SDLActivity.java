package org.libsdl.app;

import android.app.Activity;

/** Stands in for SDL's activity, which the unused SDL player only constructs. */
public class SDLActivity extends Activity {
}
