// Stands in for the pre-androidx support library, which Glide 3 names; no app class extends it.
package android.support.v4.app;

/**
 * Stand-in for the pre-androidx support library class that Glide 3 names in its Glide.with(...)
 * overloads. No app class extends it.
 */
public class Fragment {
}
