/*
 * Supplies RxJava's shared io and computation schedulers and RxAndroid's main-thread scheduler
 * through the SchedulerProvider interface.
 */
package app.taldelia;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulerProvider implements SchedulerProvider {
    @Override
    public Scheduler ioScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler mainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler computationScheduler() {
        return Schedulers.computation();
    }
}
