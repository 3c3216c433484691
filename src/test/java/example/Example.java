/*
 * Queues three printing tasks on a SerialExecutor, hands it to a TaskRunner and runs that,
 * printing the queue's emptiness, run count and runner; then runs a DispatchRunner with 29 over a
 * BackoffState tied to a LongCounter at 100 and prints the counter.
 */
package example;

import app.channel.LongCounter;
import app.dispatch.BackoffState;
import app.executors.SerialExecutor;
import app.tasks.DispatchRunner;
import app.tasks.TaskRunner;

/** A caller of the library: drains a serial executor, then raises a counter's limit. */
public final class Example {
    public static void main(String[] args) {
        SerialExecutor executor = new SerialExecutor();
        for (String name : new String[] {"first", "second", "third"}) {
            // Each lambda captures that iteration's own name, so every task prints its own word.
            executor.queue.add(() -> System.out.println("ran " + name));
        }
        TaskRunner worker = new TaskRunner(executor);
        worker.run();
        System.out.println("drained " + executor.queue.isEmpty() + ", runs " + executor.runCount + ", " + worker);

        LongCounter counter = new LongCounter();
        counter.name = "limit";
        counter.value.set(100);
        BackoffState backoff = new BackoffState();
        backoff.expected = 100;
        backoff.counter = counter;
        new DispatchRunner(backoff, 29).run();
        System.out.println(counter.name + " is now " + counter.value.get());
    }
}
