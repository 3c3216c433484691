/*
 * Three scheduler task kinds; TaskScheduler.schedule takes one but does not use it.
 */
package scheduling;

public enum TaskKind {
    INDEX_BACKFILL,
    GARBAGE_COLLECTION,
    HEALTH_CHECK_TIMEOUT
}
