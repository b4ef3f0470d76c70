package de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support;

import app.tan.network.model.TanChallenge;

public final class FlickerEncoder {

    // Luhn-style step: adds the high nibble and the digit sum of the doubled low nibble
    private static int addBcdDigit(int bcdByte, int checksum) {
        int checkByte = bcdByte & 15;
        int check2Byte = (checkByte * 2) % 10 + (checkByte * 2) / 10 + ((bcdByte & -16) >> 4);
        return checksum + check2Byte;
    }

    private static int appendSegment(String hexString, boolean is14Challenge, int checksum, boolean isHeader, StringBuilder tgData) {
        if (hexString.length() == 0) {
            return checksum;
        }
        StringBuilder buffer = new StringBuilder();
        int segmentLengthTag = 0;
        if (hasNonDigit(hexString)) {
            checksum = appendSpecialChars(hexString, checksum, buffer);
            segmentLengthTag = is14Challenge ? 64 : 16;
        }
        else {
            checksum = appendDigitPairs(hexString, checksum, buffer);
        }
        int headerByte = segmentLengthTag | buffer.length();
        if (!isHeader || !is14Challenge) {
            tgData.append((char)headerByte);
            tgData.append(buffer);
        }
        else {
            tgData.append((char)(headerByte | 128));
            tgData.append('\u0001');
            tgData.append(buffer);
            checksum = addBcdDigit(1, checksum);
        }
        return checksum;
    }

    private static int appendDigitPairs(String hexString, int checksum, StringBuilder buffer) {
        int len = hexString.length();
        if (len == 0) {
            return checksum;
        }
        int i = 0;
        while (i < len) {
            char c1 = (char)((hexString.charAt(i) & '\u000f') << 4);
            char c2 = (i == len - 1) ? 15 : hexString.charAt(i + 1);
            char tmp = (char)((c2 & '\u000f') + c1);
            checksum = addBcdDigit(tmp, checksum);
            buffer.append(tmp);
            i += 2;
        }
        return checksum;
    }

    private static int appendSpecialChars(String hexString, int checksum, StringBuilder buffer) {
        int len = hexString.length();
        if (len == 0) {
            return checksum;
        }
        for (int i = 0; i < len; i++) {
            char tmp = hexString.charAt(i);
            switch (tmp) {
                case '£':
                    tmp = '^';
                    break;
                case 'ß':
                    tmp = '~';
                    break;
                case 'ä':
                    tmp = '{';
                    break;
                case 'Ä':
                    tmp = '[';
                    break;
                case 'ü':
                    tmp = '}';
                    break;
                case 'ö':
                    tmp = '|';
                    break;
                case 'Ü':
                    tmp = ']';
                    break;
                case 'Ö':
                    tmp = '\\';
                    break;
                case '€':
                    tmp = '$';
                    break;
            }
            checksum = addBcdDigit(tmp, checksum);
            buffer.append(tmp);
        }
        return checksum;
    }

    public static byte[] encodeChallenge(TanChallenge tanChallenge) {
        final String challengeData = tanChallenge.getFlickerChallenge();
        final String tanGeneratorVersion = tanChallenge.getZkaVersion();

        int flickerTotalLength = 0;
        int checksum = 0;
        StringBuilder tgData = null;

        if (tanGeneratorVersion == null) {
            flickerTotalLength = (Integer.parseInt(challengeData.substring(0, 2), 16) + 1) * 2;
            final byte[] flickerResult = new byte[flickerTotalLength];
            for (int i = 0; i < flickerTotalLength; i += 2) {
                flickerResult[i] = (byte)Character.digit(challengeData.charAt(i + 1), 16);
                flickerResult[i + 1] = (byte)Character.digit(challengeData.charAt(i), 16);
            }
            // Done: return result byte array
            return flickerResult;
        }

        final boolean is14Challenge = "1.4".equals(tanGeneratorVersion);
        final int total = challengeData.length();
        int pos = is14Challenge ? 3 : 2;
        if (Integer.parseInt(challengeData.substring(0, pos)) + pos != total) {
            return null;
        }
        // The start code's length byte is hex in both versions: bit 7 says a control byte follows,
        // bits 0 to 5 hold the length.
        int tgDataLength = Integer.parseInt(challengeData.substring(pos, 2 + pos), 16);
        if ((tgDataLength & 128) != 0) {
            pos += 2;
        }
        tgDataLength &= 63;
        tgData = new StringBuilder();
        checksum = appendSegment(challengeData.substring(pos += 2, pos + tgDataLength), is14Challenge, 0, true, tgData);
        pos += tgDataLength;
        for (int i = 0; i <= 2; i++) {
            StringBuilder segment = new StringBuilder();
            pos = appendLengthPrefixed(challengeData, pos, total, segment);
            checksum = appendSegment(segment.toString(), is14Challenge, checksum, false, tgData);
        }
        int flickerDataLength = tgData.length() + 1;
        flickerTotalLength = flickerDataLength + 3;
        final byte[] result = new byte[flickerTotalLength];

        result[1] = -1;
        result[2] = (byte)flickerDataLength;

        int check = 10 - checksum % 10;
        if (check == 10) {
            check = 0;
        }

        int xorChecksum = flickerDataLength >> 4 & 15 ^ flickerDataLength & 15;
        int i = 0;
        int j = 3;
        while (i < flickerDataLength - 1) {
            char tmp = tgData.charAt(i);
            result[j] = (byte) tmp;
            xorChecksum ^= (tmp & 15 ^ tmp >> 4 & 15);
            i++;
            j++;
        }
        result[flickerTotalLength - 1] = (byte)((check << 4) + xorChecksum);
        return result;
    }

    private static int appendLengthPrefixed(String segment, int pos2, int total, StringBuilder tgData) {
        int segmentLength;
        if (pos2 + 2 <= total) {
            String lengthHex = segment.substring(pos2, 2 + pos2);
            segmentLength = Integer.parseInt(lengthHex);
        } else {
            return pos2;
        }
        int pos = pos2 + 2;
        tgData.append(segment.substring(pos, pos + segmentLength));
        return pos + segmentLength;
    }

    private static boolean hasNonDigit(String hexString) {
        int len = hexString.length();
        for (int i2 = 0; i2 < len; i2++) {
            char c = hexString.charAt(i2);
            if (c < '0' || c > '9') {
                return true;
            }
        }
        return false;
    }
}
