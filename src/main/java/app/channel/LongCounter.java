/*
 * Named counter over an AtomicLong that starts at zero, with a java.util.logging Logger named
 * after the class.
 */
package app.channel;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class LongCounter {
    public static final Logger logger = Logger.getLogger(LongCounter.class.getName());

    public final AtomicLong value = new AtomicLong();
    public String name;
}
