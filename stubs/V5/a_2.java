// Stand-in for V5.a_2: maps an X5.b_2 to a value.
package V5;

public interface a_2 {
    Object a(X5.b_2 value);
}
