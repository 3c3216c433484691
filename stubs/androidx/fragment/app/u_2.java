// Stand-in for androidx.fragment.app's u_2: a fragment whose work runs only while T is set.
package androidx.fragment.app;

public abstract class u_2 {
    public Object T;

    public abstract void f();
}
