package app.channel;

public interface SyncContext {
    /** Throws when called off the channel's synchronization thread. */
    void assertOnThread();
}
