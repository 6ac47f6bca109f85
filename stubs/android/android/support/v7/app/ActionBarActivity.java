/*
 * Stand-in for the support library's ActionBarActivity, which Maven Central does not serve: a plain
 * Activity; the platform theme gives it its action bar.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's ActionBarActivity, this stub adds nothing to Activity, not even
 * getSupportActionBar.
 */
public class ActionBarActivity extends Activity {
}
