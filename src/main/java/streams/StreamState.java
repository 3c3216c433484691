/*
 * Stream lifecycle stages; StreamHealth treats Open and Healthy as open.
 */
package streams;

public enum StreamState {
    Initial,
    Open,
    Healthy
}
