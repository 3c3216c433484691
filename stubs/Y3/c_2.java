// Stand-in for Y3.c_2: a value with one shared instance, set once by its callers.
package Y3;

public class c_2 {
    // Volatile so that double-checked creation publishes a fully built instance.
    public static volatile c_2 c;

    public final int a;

    public c_2(int a) {
        this.a = a;
    }
}
