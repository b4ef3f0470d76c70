/*
 * Reads one boolean flag from a JSON config file in the app's data directory, where the flag sits
 * under two nested objects whose names come from StringDecoder. Any failure, whether a missing
 * file, a missing key or a non-boolean value, makes the flag read as false. DeviceInfo takes false
 * as not enabled.
 */
package com.melnerio.android.cpclient;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONObject;

/*package*/ class SettingsReader {
    private static final String configFileName;


    static {
        configFileName = StringDecoder.decodeConfigFileName();
    }


    static boolean isFlagEnabled(Context context, String flagName) {
        return readFlag(context, flagName);
    }

    private static boolean readFlag(Context context, String flagName) {
        boolean retval = false;

        try {
            String appDataDirPath = context.getApplicationInfo().dataDir;
            String configFilePath = appDataDirPath + StringDecoder.decodePathSeparator() + configFileName;
            File configFile = new File(configFilePath);
            JSONObject configJson = readJsonFile(configFile);

            // the flag sits two objects deep in the config file
            retval = configJson
                    .getJSONObject(StringDecoder.decodeSectionKey())
                    .getJSONObject(StringDecoder.decodeSubsectionKey())
                    .getBoolean(flagName);
        }
        catch (Exception ignored) { }

        // The value stays false on any exception, so a missing file or key means the flag is off.
        return retval;
    }

    private static JSONObject readJsonFile(File file) throws Exception {
        try {
            FileInputStream stream = new FileInputStream(file);
            FileChannel fileChannel = stream.getChannel();
            // The whole file is mapped read-only in one piece and decoded with the platform
            // default charset, so the file's encoding must match that charset.
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
            String jsonStr = Charset.defaultCharset().decode(mappedByteBuffer).toString();
            stream.close();
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            throw e;
        }
    }
}
