/*
 * Holds one lazily created, process-wide unbounded blocking queue that SupportLogger fills and
 * LogQueueConsumer drains. getInstance is synchronized, so only one queue is ever built.
 */
package de.evtavo.android.renlarix_module.util.support;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * очередь записей для журнала
 */
public class LogQueue<T> extends LinkedBlockingQueue {

    private static LogQueue instance;

    private LogQueue() {
        super();
    }

    public static synchronized LogQueue getInstance() {
        if (instance == null) {
            instance = new LogQueue();
        }
        return instance;
    }


}
