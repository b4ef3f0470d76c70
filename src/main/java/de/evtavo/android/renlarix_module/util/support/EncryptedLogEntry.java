/*
 * Turns one log line into a JSON object holding an encrypted AES key, the encrypted text, and the
 * IV and salt in Base64. The key bytes, the salt and both crypto helpers come from the
 * EncryptedLogger passed in. Only the IV is made anew, inside buildJson.
 */
package de.evtavo.android.renlarix_module.util.support;

import com.google.gson.JsonObject;

import de.evtavo.android.renlarix_module.util.CryptoHelper;
import de.evtavo.android.renlarix_module.util.CryptoHelper2;

import app.taldelia.EncryptedLogger;
import app.logging.DebugLog;

import java.security.NoSuchAlgorithmException;

/**
 * зашифрованная запись журнала в виде JSON
 */
public class EncryptedLogEntry {
    // поставщик ключей
    private EncryptedLogger keyProvider;
    // шифровальщик записей
    private CryptoHelper aesKey;

    // текст записи
    private final String message;

    /**
     * The encryptor is fetched once here and reused for every buildJson call on this entry.
     */
    public EncryptedLogEntry(String content, EncryptedLogger keyProvider){
        this.keyProvider=keyProvider;
        aesKey = keyProvider.getEncryptor();
        this.message=content;
    }

    public JsonObject buildJson(String message){
        CryptoHelper2 keyMaterial = keyProvider.getKeyMaterialProvider();
        byte keyBytes[]=keyProvider.getKeyBytes();
        byte[] saltBytes=keyProvider.getIvBytes();
        byte[] ivBytes = null;
        // A fresh 16-byte random value serves as the IV, so each build gives different output. On
        // failure the error is only logged and ivBytes stays null.
        try {
            ivBytes = keyMaterial.randomSalt();
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorWithThrowable("LogEntry","der IV konnte nicht erzeugt werden",e);
        }
        String base64IV=keyProvider.encodeBase64(ivBytes);
        String base64salt=keyProvider.encodeBase64(saltBytes);
        JsonObject encryptedMessageJsonObject=new JsonObject();
        // ключ и сообщение шифруются, IV и соль передаются в Base64
        encryptedMessageJsonObject.addProperty("encryptedAESKey",aesKey.encryptRsa(keyBytes));
        // The plaintext is the Base64 IV, then the message, then the Base64 salt, with no
        // separators between them.
        encryptedMessageJsonObject.addProperty("encryptedMessage",
                aesKey.encryptAes(base64IV+message+base64salt,keyBytes,ivBytes));
        encryptedMessageJsonObject.addProperty("IV",base64IV);
        encryptedMessageJsonObject.addProperty("Salt",base64salt);
        DebugLog.debug("SupportLogger",encryptedMessageJsonObject.toString());
        return encryptedMessageJsonObject;
    }

    /**
     * Rebuilds the JSON from the stored message on every call, with a new IV each time.
     */
    public String toString() {
        JsonObject logEntryJsonObject = buildJson(this.message);

        return logEntryJsonObject.toString();
    }

}
