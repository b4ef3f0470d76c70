package de.evtavo.android.renlarix_module.util.support;

import app.taldelia.EncryptedLogger;
import app.logging.DebugLog;

/**
 * забирает записи из очереди логов, шифрует их и записывает в журнал
 */
public class LogQueueConsumer implements Runnable {
    // Имя класса
    private final String TAG = LogQueueConsumer.class.getSimpleName();
    // очередь логов
    private LogQueue queue;
    // поставщик ключей
    private EncryptedLogger keyProvider;

    public LogQueueConsumer(LogQueue<String> queue, EncryptedLogger keyProvider) {
        super();
        this.queue = queue;
        this.keyProvider = keyProvider;
    }

    /**
     * Blocks on take() and consumes entries without end. Only an interrupt stops the loop, and the
     * interrupt flag is restored so the owning thread can see it.
     */
    @Override
    public void run() {

        try {
            while (true) {
                consume(queue.take());
            }

        } catch (InterruptedException ex) {
            DebugLog.errorWithThrowable(TAG, ex.getMessage(), ex);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * этот метод работает вместе с очередью LogQueue для записи логов
     * @param x запись из очереди
     */
    public void consume(Object x){
        DebugLog.debug(TAG,"the consume() method has been called!");
        // Each entry is encrypted separately and written as its own log entry.
        String logEntry = x.toString();
        String logJson=new EncryptedLogEntry(logEntry, keyProvider).toString();
        // Writes through the EncryptedLogger singleton, not through the keyProvider given to the
        // constructor.
        EncryptedLogger.getInstance().writeLogEntry(logJson);
    }

}
