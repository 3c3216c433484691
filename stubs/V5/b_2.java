// Stand-in for the marker V5.b_2.
package V5;

public interface b_2 {
}
