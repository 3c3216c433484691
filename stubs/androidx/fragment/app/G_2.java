// Stand-in for androidx.fragment.app's G_2: holds the F_2 whose client is disconnected on sign-out.
package androidx.fragment.app;

public class G_2 {
    public Object b;
}
