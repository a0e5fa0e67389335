// Stands in for the pre-androidx support library, which Glide 3 names; no app class extends it.
package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the support library activity, see {@link Fragment}. No app class extends it. */
public class FragmentActivity extends Activity {
}
