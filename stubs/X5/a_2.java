// Stand-in for X5.a_2: a single shared constant.
package X5;

public final class a_2 {
    public static final a_2 a = new a_2();
}
