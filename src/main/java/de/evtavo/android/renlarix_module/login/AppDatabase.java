package de.evtavo.android.renlarix_module.login;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.Closeable;
import java.io.File;
import java.util.Objects;

import net.sqlcipher.database.SupportFactory;

import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.util.CryptoHelper2;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

/**
 * There is one process-wide instance, created by create or getOrCreate and cleared again by close.
 */
public abstract class AppDatabase extends RoomDatabase implements Closeable {
    public abstract UserDao getUserDao();

    @Override
    public void close() {
        super.close();
        // Clearing the reference lets the next getOrCreate build a new instance instead of
        // returning the closed one.
        instance = null;
    }

    public static final Factory Companion = new Factory();
    private static final Object lock = new Object();
    private static volatile AppDatabase instance;

    /**
     * Factory for creating an instance of AppDatabase
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Creates a new DB-file named 'userData.db'. Further, the given master password will be
         * used to create encrypted login data including a decryption key which will be stored
         * and is needed to open the DB.
         *
         * @param context           App-context
         * @param rawMasterPassword Password from which the key encrypting the DB password is
         *                          derived.
         * @param rawDBPassword     Optional key to use when opening the database. If null, a
         *                          random one is generated. It is stored encrypted.
         * @return AppDatabase instance
         */
        public final AppDatabase create(Context context, String rawMasterPassword, byte[] rawDBPassword) {
            // Must run first. The old file and the old stored parameters are replaced by the ones
            // created below.
            removeExistingDatabase(context);
            CryptoHelper2 cryptoHelper = new CryptoHelper2();
            byte[] iv = cryptoHelper.randomSecret();
            byte[] salt = cryptoHelper.randomToken();

            // A caller-supplied key is used as given. Otherwise a random one is generated, so
            // buildDatabase never receives null from this path.
            byte[] newDbPassword = rawDBPassword != null ? rawDBPassword : cryptoHelper.randomKey();
            // A null rawMasterPassword throws a NullPointerException here, before anything is
            // stored.
            byte[] derivedMasterpassword = cryptoHelper.deriveKey(rawMasterPassword.toCharArray(), salt);
            byte[] dbPassword = CryptoHelper.companion.encrypt(newDbPassword, derivedMasterpassword, iv);
            // iv and salt are stored next to the encrypted DB password. Without them the password
            // cannot be recovered from the master password.
            CryptoParametersMP cryptoParams = new CryptoParametersMP(Objects.requireNonNull(dbPassword), iv, salt);
            AppPreferences prefs = new AppPreferences(context);
            prefs.setCryptoParametersMP(cryptoParams);

            // The database is opened with the plain key, not the encrypted copy that is stored in
            // the preferences.
            AppDatabase db = buildDatabase(context, newDbPassword);
            // This assignment is not guarded by lock and replaces any instance that already
            // exists.
            instance = db;
            return db;
        }

        private AppDatabase buildDatabase(Context context, byte[] rawDBPassword) {
            if (rawDBPassword == null) {
                DebugLog.error("AppDatabase", "Passwort ist null. Datenbank kann nicht ohne " +
                        "Passwort erzeugt werden!");
                // Callers get null instead of an exception, so they must check the result.
                return null;
            } else {
                SupportFactory factory = new SupportFactory(rawDBPassword);
                return Room.databaseBuilder(context, AppDatabase.class, "userData.db")
                        .openHelperFactory(factory)
                        .allowMainThreadQueries()
                        .build();
            }
        }

        private void removeExistingDatabase(Context context) {
            AppDatabase previous = instance;
            if (previous != null) {
                previous.close();
            }
            DebugLog.error("AppDatabase", "path: " + context.getDatabasePath("userData.db"));
            File dbFile = context.getDatabasePath("userData.db");
            if (dbFile.exists()) {
                SupportLogger.log("userData.db existiert bereits. Diese bereits vorhandene DB wird entfernt, damit eine neue Datenbank mit diesem Namen erzeugt werden kann.");
                DebugLog.error("AppDatabase", "userData.db existiert bereits. Diese bereits vorhandene DB wird entfernt, damit eine neue Datenbank mit diesem Namen erzeugt werden kann.");
                // The return value of delete is not checked. Journal, WAL and shared-memory
                // files are removed together with the DB file.
                context.deleteDatabase("userData.db");
            }

            // Existing parameters are only logged here. They are overwritten in create by
            // setCryptoParametersMP.
            if (new AppPreferences(context).getCryptoParametersMP() != null) {
                SupportLogger.log("Es sind bereits verschlüsselte Zugangsdaten für eine DB hinterlegt. Durch das erneute Erzeugen einer verschlüsselten Datenbank werden die bereits vorhandenen Zugangsdaten überschrieben!");
                DebugLog.error("AppDatabase", "Es sind bereits verschlüsselte Zugangsdaten für eine DB hinterlegt. Durch das erneute Erzeugen einer verschlüsselten Datenbank werden die bereits vorhandenen Zugangsdaten überschrieben!");
            }
        }

        /**
         * Creates an instance of AppDatabase if not preexisting.
         */
        public final AppDatabase getOrCreate(Context context, byte[] rawDBPassword) {
            // Double-checked locking. The field is volatile, so the first read without the lock
            // sees a fully built instance.
            AppDatabase result = instance;
            if (result != null)
                return result;

            synchronized (lock) {
                result = instance;
                if (result != null)
                    return result;
                else {
                    // Without a password and without an instance, null is returned and nothing is
                    // built.
                    if (rawDBPassword != null) {
                        instance = buildDatabase(context, rawDBPassword);
                    }
                    return instance;
                }
            }
        }
    }
}
