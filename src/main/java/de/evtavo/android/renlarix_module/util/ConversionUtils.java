/*
 * Converts between bytes, hex text, UTF-8 strings and a length-prefixed binary form for string
 * lists and maps, and formats dates and amounts for display. The pack and unpack pairs both use
 * writeUTF/readUTF records, so bytes from one side must be read by its partner. formatAmount and
 * formatCurrency share the CURRENCY_LOCALES cache through getCachedLocale, which scans all
 * available locales for codes not yet cached.
 */
package de.evtavo.android.renlarix_module.util;

import android.text.format.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversionUtils {

    /**
     * Maps a currency code to the locale used to format it. It starts with four entries and
     * getCachedLocale adds more at runtime.
     */
    public static Map<String, Locale> CURRENCY_LOCALES = new HashMap<>();

    static {
        CURRENCY_LOCALES.put("EUR", Locale.GERMANY);
        CURRENCY_LOCALES.put("USD", Locale.US);
        CURRENCY_LOCALES.put("GBP", Locale.UK);
        CURRENCY_LOCALES.put("CHF", new Locale("de", "CH"));
    }


    /**
     * Masking with 0xff maps a negative byte into 0..255, so -1 gives "ff". Single digits are
     * padded, so 10 gives "0a". Output is lower case, unlike bytesToHex.
     */
    public static String toHexByte(byte aByte) {
        Integer x = (int) aByte & 0xff;
        String str = Integer.toHexString(x);

        if (str.length() == 1) {
            str = "0" + str;
        }

        return str;
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte fills two slots, high nibble first: 0xAB gives v=171, then v>>>4=10 becomes 'A'
     * and v&0x0F=11 becomes 'B'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String decodeUtf8(byte[] bytes) {
        try {
            return bytes != null ? new String(bytes, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads writeUTF records (a two-byte length, then modified UTF-8) until no bytes remain. Null
     * input gives an empty list, and truncated data surfaces as RuntimeException.
     */
    public static List<String> unpackStringList(byte[] data) {
        List<String> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        try (ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
             DataInputStream in = new DataInputStream(byteIn)) {
            while (in.available() > 0) {
                String element = in.readUTF();
                list.add(element);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return list;
    }


    /**
     * Reads alternating key and value records. A repeated key keeps its later value, and a key
     * with no value after it ends in RuntimeException.
     */
    public static Map<String, String> unpackStringMap(byte[] data) {
        Map<String, String> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        try (ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
             DataInputStream in = new DataInputStream(byteIn)) {
            while (in.available() > 0) {
                String key = in.readUTF();
                String value = in.readUTF();
                map.put(key, value);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return map;
    }


    /**
     * Today's dates get the fixed label. Other dates use day.month.year in the default time zone,
     * and a null date throws NullPointerException.
     */
    public static String formatRelativeDate(Date date) {
        if (DateUtils.isToday(date.getTime())) {
            return "Heute";
        } else {
            return new SimpleDateFormat("dd.MM.yyyy").format(date);
        }
    }

    private static Locale findLocaleForCurrency(String currency) {
        Locale[] locales = NumberFormat.getAvailableLocales();
        for (Locale locale : locales) {
            Currency curr = NumberFormat.getCurrencyInstance(locale).getCurrency();
            if (curr.getCurrencyCode().equals(currency)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * Keeps the last 7 characters with includePrefix, else the last 4, and turns dots into
     * slashes: "AB1234.5678" gives "34/5678". Null or text containing "null" gives "". Shorter
     * strings throw StringIndexOutOfBoundsException.
     */
    public static String getTrailingSegment(String ktn, boolean includePrefix)
    {
        if(ktn!=null && !ktn.contains("null")){
            if(includePrefix)
                ktn=ktn.substring(ktn.length() - 7);
            else
                ktn=ktn.substring(ktn.length() - 4);

            ktn=ktn.replace(".","/");
            return ktn;
        }
        return "";
    }

    /**
     * Only successful scans are cached, so an unmatched code is rescanned on every call.
     */
    private static Locale getCachedLocale(String currency) {
        Locale locale = CURRENCY_LOCALES.get(currency);

        if (locale == null) {
            // search for an appropriate locale
            locale = findLocaleForCurrency(currency);
            if (locale != null) {
                CURRENCY_LOCALES.put(currency, locale);
            }
        }

        return locale;
    }

    /**
     * High digit comes first, in either case: "0A" gives (0<<4)+10 = 10. Odd-length input is
     * rejected before parsing.
     */
    public static byte[] hexToBytes(String payload) {
        int len = payload.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + payload);
        }

        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int h = Character.digit(payload.charAt(i), 16);
            int l = Character.digit(payload.charAt(i + 1), 16);

            out[i / 2] = (byte) ((h << 4) + l);
        }
        return out;
    }

    /**
     * Null, empty or literal "null" becomes "0,00", which prints as zero euros.
     */
    public static String formatAmount(String amountString) {
        String amount = (amountString == null || amountString.equals("") || amountString.equals("null")) ? "0,00" : amountString;
        return formatCurrency(amount, "EUR");
    }

    /**
     * Index i reads element size-1-i of the live list, so later changes show through without
     * copying. An empty list is returned as the same object.
     */
    public static <T> List<T> reversedView(final List<T> list)
    {
        if(list.size()>0){
            return new AbstractList<T>() {
                public T get(int index) {
                    return list.get(list.size()-1-index);
                }

                public int size() {
                    return list.size();
                }
            };
        }
        else{
            return list;
        }
    }

    public static byte[] packStringList(List<String> stringList) {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(byteOut)) {
            for (String element : stringList) {
                out.writeUTF(element);
            }
            return byteOut.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes key then value in keySet order. A null key or value makes writeUTF throw
     * NullPointerException.
     */
    public static byte[] packStringMap(Map<String, String> map) {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(byteOut)) {
            for (String key : map.keySet()) {
                out.writeUTF(key);
                out.writeUTF(map.get(key));
            }
            return byteOut.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] toUtf8Bytes(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not supported!");
        }
    }

    /**
     * Commas become dots before Double.valueOf, so "1234,5" prints as "1.234,50 €" for EUR. Input
     * such as "1.234,50" becomes "1.234.50" and throws NumberFormatException. A null currency or
     * an unmatched code falls back to the device default format.
     */
    public static String formatCurrency(String amountUnformatted, String currency) {
        String amountCorrected = amountUnformatted.replace(",", ".");
        Locale locale = currency == null ? null : getCachedLocale(currency);

        NumberFormat format = locale == null
                ? NumberFormat.getCurrencyInstance()
                : NumberFormat.getCurrencyInstance(locale);

        return format.format(Double.valueOf(amountCorrected));
    }
}
