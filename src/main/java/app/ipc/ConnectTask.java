package app.ipc;

/** The step after connecting (kind 0, the only one): checks under the client lock whether the client is idle. */
public class ConnectTask implements Runnable {
    private final MessengerClient client;

    /**
     * kind is not stored; every ConnectTask runs the same check.
     */
    public ConnectTask(MessengerClient client, int kind) {
        this.client = client;
    }

    @Override
    public void run() {
        // Locking on the client orders checkIdle with all other code that synchronizes on the same
        // client.
        synchronized (client) {
            client.checkIdle();
        }
    }
}
