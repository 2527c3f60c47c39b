// Placeholder for android.support.v4.app.Fragment, named only by Glide 3's with(...) overloads.
package android.support.v4.app;

public class Fragment {
}
