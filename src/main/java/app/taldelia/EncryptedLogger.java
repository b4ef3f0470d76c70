/*
 * Keeps one process-wide logger that appends lines to a text file in the app's external Documents
 * directory and lets the user mail that file. init must run first: it sets the file, builds an RSA
 * encryptor and a nonce/IV source, then on an io thread fills keyBytes and ivBytes and starts a
 * LogQueueConsumer thread handed this singleton. Each writeLogEntry appends one line, then drops
 * the oldest quarter of lines once the file passes 1024 KB. I/O errors go to Crashlytics and the
 * debug log instead of being thrown.
 */
package app.taldelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.evtavo.android.renlarix_module.util.CryptoHelper;
import de.evtavo.android.renlarix_module.util.CryptoHelper2;
import de.evtavo.android.renlarix_module.util.support.LogQueue;
import de.evtavo.android.renlarix_module.util.support.LogQueueConsumer;

import app.resources3.StringResourceIds;
import app.logging.DebugLog;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.RSAPublicKeySpec;

public class EncryptedLogger {
    private static final String TAG = "q0";
    /**
     * Created lazily by getInstance; init stores its state here, so every caller and the consumer
     * thread share the same file and keys.
     */
    private static EncryptedLogger instance;

    private File logFile;
    private CryptoHelper encryptor;
    private CryptoHelper2 keyMaterialProvider;
    /**
     * Null until initKeys finishes on the io thread; the getters hand out copies so callers cannot
     * alter these arrays.
     */
    private byte[] ivBytes;

    private byte[] keyBytes;

    private EncryptedLogger() {
        // Prevents instantiation
    }

    /**
     * Runs on an io thread from startEncryptionTask, so keyMaterialProvider must already be set,
     * which init does before starting the task.
     */
    private void initKeys() throws NoSuchAlgorithmException {
        this.keyBytes = this.keyMaterialProvider.randomNonce();
        this.ivBytes = this.keyMaterialProvider.randomIv();
    }

    /**
     * Not thread safe.
     */
    public static EncryptedLogger getInstance() {
        if (instance == null) {
            instance = new EncryptedLogger();
        }
        return instance;
    }

    /**
     * Key spec for the encryptor: a fixed hexadecimal modulus with public exponent 65537; only a
     * public key is built here.
     */
    private RSAPublicKeySpec buildPublicKeySpec() {
        return new RSAPublicKeySpec(
                new BigInteger("A50FEF453D241D71B5CF7DD7E46E29F11B9E2E5E4BEBCFA17D56A059FECF931D43C93CCEA55C635806409C125A06082E2FB7C98F8DC744761E38054063DD1CDF2FA43299169FC5689399A3E645422BDA1D96F292C8CABC1720328112F915AACB7A3F9F1B2AE42CE02C3B1E56CF352212FAF17153BE989A1B9E65AEB59861F2D60276FEC5EEFB90B249B11093568C566B19098A9C856837A3519F7CB57B9877E51EB7F4A1B19C65A7C764F8CEA595F7BD52DD3892034C4E8EF196064A923489AA72C405A49FD6515341D267ABC587C839E773F6B90B70C672B43E4F5130373EFA4F1EEC3F0A260FBC8D51C79A7B656F1865347711B503C4C9E6E9B894CE035A2D", 16),
                BigInteger.valueOf(65537)
        );
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or removed storage makes writeLogEntry skip the
     * line.
     */
    private boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * doOnComplete sits before observeOn, so the consumer thread is started from the io thread
     * right after initKeys returns, and only if it returned without throwing.
     */
    private void startEncryptionTask() {
        // Creating the IV and key in background
        Completable.fromAction(this::initKeys)
                .subscribeOn(Schedulers.io())
                // Once the IV and key are generated the log queue consumer is started
                .doOnComplete(() -> {
                    LogQueueConsumer consumer = new LogQueueConsumer(LogQueue.getInstance(), EncryptedLogger.getInstance());
                    new Thread(consumer).start();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Android Base64 without '=' padding: 2 bytes give 3 characters instead of 4.
     */
    public String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_PADDING);
    }

    public byte[] getIvBytes() {
        return ivBytes.clone();
    }

    public CryptoHelper getEncryptor() {
        return this.encryptor;
    }

    /**
     * Returns 0 unless isLogTooLarge holds; otherwise counts every line and returns a rounded
     * quarter of it. If reading fails part way, the lines counted so far are used.
     */
    public int countLinesToTrim(File logFile) {
        if (isLogTooLarge(logFile)) {
            int lines = 0;

            // Count lines in the file
            try (FileReader fileReader = new FileReader(logFile); LineNumberReader lineNumberReader = new LineNumberReader(fileReader)) {

                while (lineNumberReader.readLine() != null) {
                    lines++;
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
            }

            // Example: 10 lines gives 2.5, rounded up to 3; 1 line gives 0.25, rounded to 0.
            return (int) Math.round(lines * 0.25);
        }
        return 0;
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }

    public CryptoHelper2 getKeyMaterialProvider() {
        return this.keyMaterialProvider;
    }

    /**
     * Needs to be called some time before using its other methods.
     */
    public void init(Context context) {
        this.logFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "Verschluesseltes_Protokoll.txt");
        this.keyMaterialProvider = new CryptoHelper2();
        this.encryptor = new CryptoHelper(this.buildPublicKeySpec());
        // Must come after keyMaterialProvider is assigned, because the background task reads it.
        this.startEncryptionTask();
    }

    /**
     * Check if the given file is bigger than 1024 kilobytes
     * @param logFile The file to check
     * @return True if the file is bigger than 1024 kilobytes
     */
    public boolean isLogTooLarge(File logFile) {
        long length = logFile.length();
        final int kBytes = 1024;
        // Integer division floors: 1,049,599 bytes is 1024 KB and not too large, while 1,049,600
        // bytes is 1025 KB and is.
        long logFileSizeKB = length / kBytes; // Convert bytes to kilobytes
        DebugLog.debug(TAG, "logFile size: " + logFileSizeKB);
        return logFileSizeKB > kBytes;
    }

    /**
     * This trims the first 25% of the given file.
     * @param logFile The file to trim
     */
    public void trimLogFile(File logFile) {
        // check if it's bigger than 1024 kB
        int linesToTrim = this.countLinesToTrim(logFile);
        // Zero means the file is at most 1024 KB or had no countable lines, so nothing is
        // rewritten.
        if (linesToTrim <= 0) {
            return;
        }
        // Reading trough the file and copying the lines we want to keep in a while
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            StringBuilder stringBuilder = new StringBuilder();
            String currentLine;
            int currentLineNumber = 0;

            while ((currentLine = reader.readLine()) != null) {
                // If the current line is not one of the lines to trim
                if (currentLineNumber >= linesToTrim) {
                    stringBuilder.append(currentLine).append('\n');
                }
                currentLineNumber++;
            }

            // Opening the output stream truncates the file, so it is only opened after reading
            try (FileOutputStream logFileWriter = new FileOutputStream(logFile.getAbsolutePath())) {
                logFileWriter.write(stringBuilder.toString().getBytes("UTF-8"));
            }
            DebugLog.debug(TAG, linesToTrim + " lines cut from logFile");
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds an ACTION_SEND intent whose recipient, body and subject come from string resources,
     * attaches the log through a FileProvider content URI for the file_provider authority, and
     * lets the user choose the app.
     */
    public void sendLogByEmail(Activity activity) {
        Intent sendMail = new Intent(Intent.ACTION_SEND);
        sendMail.setType("text/plain");
        sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(StringResourceIds.log_email_adress)});
        sendMail.putExtra(Intent.EXTRA_TEXT, activity.getString(StringResourceIds.log_email_text));
        sendMail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringResourceIds.log_email_subject));

        String provider = activity.getString(StringResourceIds.file_provider);
        // Checking if the logFile was set
        if (logFile == null) {
            // logFile is null only before init, so a toast is shown and nothing is sent.
            Toast.makeText(activity, "Protokoll konnte nicht verschlüsselt werden!", Toast.LENGTH_SHORT).show();
            return;
        }

        sendMail.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, provider, logFile));
        activity.startActivity(Intent.createChooser(sendMail, "Send email..."));
    }

    /**
     * Appends the line plus a newline in UTF-8; the stream is closed before trimLogFile reads and
     * rewrites the same file, and trimming still runs if the append failed.
     */
    public void writeLogEntry(String logString) {
        if (isExternalStorageMounted()) {
            // Finally writing to the logFile
            try (FileOutputStream logFileWriter = new FileOutputStream(logFile, true);
                 OutputStreamWriter writer = new OutputStreamWriter(logFileWriter, "UTF-8")) {
                writer.write(logString + "\n");
                writer.flush();
                logFileWriter.flush();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                DebugLog.errorWithThrowable(TAG, e.getMessage(), e);
            }

            // Trimming the file if it's too big
            this.trimLogFile(logFile);
        }
    }
}
