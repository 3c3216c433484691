// Stand-in for the marker X5.b_2.
package X5;

public interface b_2 {
}
