/*
 * Immutable status made of a code and an optional description. withDescription returns a new
 * Status with the same code, so shared constants such as UNAVAILABLE keep their null description.
 */
package app.rpc;

public final class Status {
    public static final Status OK = new Status("OK", null);
    public static final Status UNAVAILABLE = new Status("UNAVAILABLE", null);

    public final String code;
    public final String description;

    private Status(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public Status withDescription(String description) {
        return new Status(code, description);
    }
}
