// Stand-in for the component type Y3.a_2.
package Y3;

public interface a_2 {
}
