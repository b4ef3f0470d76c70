/*
 * Package-private interface naming the io, main-thread and computation schedulers to use.
 */
package app.taldelia;

import io.reactivex.Scheduler;

interface SchedulerProvider {
    Scheduler ioScheduler();
    Scheduler mainThreadScheduler();
    Scheduler computationScheduler();
}
