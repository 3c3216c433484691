/*
 * Immutable completion result carrying only an int code set at construction.
 */
package app.results;

public class Completion {
    public final int code;

    public Completion(int code) {
        this.code = code;
    }
}
