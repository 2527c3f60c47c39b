// Placeholder for android.support.v4.app.FragmentActivity, named only by Glide 3's with(...) overloads.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
