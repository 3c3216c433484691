// Stand-in for androidx.fragment.app's Q: a callback told with a flag.
package androidx.fragment.app;

public interface Q {
    void A(boolean value);
}
