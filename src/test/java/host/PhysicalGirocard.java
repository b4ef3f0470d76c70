package host;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A physical girocard held to the phone (for tests with @Config(shadows = PhysicalGirocard.class)):
 * tag(pan, sequence, expiry) is the card's NFC tag, and its IsoDep answers the reader's APDUs as the
 * card's girocard application does: SELECT of the AID D2 76 00 00 25 47 41 01 00 with its FCI (PDOL
 * 9F1D02, third-party data, ASRPD), GET PROCESSING OPTIONS with AIP and AFL (one record), READ RECORD
 * with the card's PAN, sequence number, expiry, track 2 and CDOL1, GENERATE AC with a cryptogram
 * (ARQC) over the reader's CDOL1 data, the PAN and the card's transaction counter; 6D00 for anything
 * else. Robolectric's ShadowIsoDep only answers responses that a test sets beforehand.
 */
@Implements(IsoDep.class)
public class PhysicalGirocard extends ShadowIsoDep {

    private static final String AID = "D27600002547410100";
    private static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F37049F35019F3403";
    private static final Map<String, String[]> CARDS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> COUNTERS = new ConcurrentHashMap<>();

    private String[] card;
    private boolean selected;

    /** The tag of the girocard with this PAN, sequence number and expiry (YYMMDD). */
    public static Tag tag(String pan, int sequence, String expiry) {
        byte[] id = HexFormat.of().parseHex(String.format("%08X", pan.hashCode()));
        CARDS.put(HexFormat.of().formatHex(id), new String[]{pan, String.format("%02d", sequence), expiry});
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id), ClassParameter.from(int[].class, new int[]{3 /* ISO_DEP */}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}), ClassParameter.from(long.class, 0L));
    }

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        card = CARDS.get(HexFormat.of().formatHex(tag.getId()));
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] command) {
        String apdu = HexFormat.of().withUpperCase().formatHex(command);
        String pan = card[0] + (card[0].length() % 2 == 0 ? "" : "F");
        String answer = "6D00";
        if (apdu.startsWith("00A40400") && apdu.substring(10).startsWith(AID)) {
            selected = true;
            answer = tlv("6F", tlv("84", AID) + tlv("A5", tlv("9F38", "9F1D02")
                    + tlv("BF0C", tlv("9F6E", "02800000") + tlv("9F0A", "0001050100000000")))) + "9000";
        } else if (selected && apdu.startsWith("80A8")) {
            answer = tlv("77", tlv("82", "1980") + tlv("94", "08010100")) + "9000";
        } else if (selected && apdu.startsWith("00B2010C")) {
            String track2 = card[0] + "D" + card[2].substring(0, 4) + "2010000000";
            answer = tlv("70", tlv("5A", pan) + tlv("5F24", card[2]) + tlv("5F34", card[1]) + tlv("8C", CDOL1)
                    + tlv("57", track2 + (track2.length() % 2 == 0 ? "" : "F")) + tlv("9F08", "0002") + tlv("9F07", "FF00")) + "9000";
        } else if (selected && apdu.startsWith("80AE80") && apdu.length() > 10) {
            int atc = COUNTERS.merge(card[0], 1, Integer::sum);
            String counter = String.format("%04X", atc);
            answer = tlv("77", tlv("9F27", "80") + tlv("9F36", counter)
                    + tlv("9F26", cryptogram(apdu.substring(10, apdu.length() - 2) + pan + counter))
                    + tlv("9F10", "06010A03A00000")) + "9000";
        }
        return HexFormat.of().parseHex(answer);
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    private static String cryptogram(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(HexFormat.of().parseHex(data));
            return HexFormat.of().withUpperCase().formatHex(digest, 0, 8);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
