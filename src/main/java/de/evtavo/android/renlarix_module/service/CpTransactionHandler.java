/*
 * Runs a card payment as a fixed sequence of APDUs sent through the card channel: SELECT, GET
 * PROCESSING OPTIONS, one READ RECORD per record named by the file locator, then GENERATE AC. Each
 * response is parsed as TLV and checked by a matching validate method, which also copies the card
 * fields it finds into one shared EmvCardData. A step runs only while the result code is still OK,
 * so the first failure decides the outcome. The file locator saved during the processing-options
 * check is the state the record loop reads afterwards.
 */
package de.evtavo.android.renlarix_module.service;

import de.evtavo.android.renlarix_module.ui.model.EmvCardData;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.PaymentResponse;
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.TypeLengthValue;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CpTransactionHandler {

    private static final String LOG_TAG = "h";
    /**
     * Every APDU goes to processCommandApdu on this controller, whose raw response bytes are then
     * parsed as TLV; resetCurrentTransaction is called on it once at the end of
     * executeTransaction.
     */
    private final CpApplicationController cardChannel;
    /**
     * Set by validateProcessingOptions from tag 94 and read by the READ RECORD loop, so it carries
     * state between the steps of one transaction; overlapping executeTransaction calls on one
     * instance would share it.
     */
    private TypeLengthValue fileLocator;

    public CpTransactionHandler(final CpApplicationController cardChannel) {
        this.cardChannel = cardChannel;
    }


    /**
     * Concatenates ten fixed-width hex fields in the order of the tag comments below, giving 66
     * hex digits, i.e. 33 bytes, which is what the length byte in executeTransaction announces.
     * Every field must keep its width or that byte no longer matches. It also records the chosen
     * CVM result on emvCardData.
     */
    private String buildGenerateAcData(final TransactionDetails transactionDetails, final EmvCardData emvCardData) {
        String commandTemplate = "";

        //9F02 Amount, Authorised (Numeric) // 6 bytes
        final String amountAuthorisedNumeric = String.format("%012d", transactionDetails.getTransactionAmount());
        // %012d writes the amount's decimal digits, which are then read as hex nibbles: an amount
        // of 1234 becomes 000000001234. An amount with more than 12 digits would widen the field.
        commandTemplate += amountAuthorisedNumeric;

        //9F03 Amount,Other (Numeric) // 6 bytes
        final String amountAuthorisedOther = "000000000000"; //this value is always 0
        commandTemplate += amountAuthorisedOther;

        //9F1A Terminalcountrycode // 2 bytes
        final String terminalCountryCode = String.format("%04d", transactionDetails.getTerminalCountryCode());
        // %04d pads the numeric code to four digits, e.g. 276 becomes 0276; a five-digit value
        // would break the fixed length.
        commandTemplate += terminalCountryCode;

        //95 Terminal Verification Results (TVR) // 5 bytes // set to 0 for this implementation
        final String tvr = "0000000000";
        commandTemplate += tvr;

        //5F2A Transaction Currency Code // 2 bytes // 0978 for EUR
        final String transactionCurrencyCode = "0978";
        commandTemplate += transactionCurrencyCode;

        //9A Transaction Date // 3 bytes
        final String transactionDate = transactionDetails.getTransactionDate();
        String transactionDateInrignt = "";
        if (transactionDate.contains("-") && transactionDate.length() == 10) {
            // A ten-character dashed date in the form YYYY-MM-DD is cut to YYMMDD by taking
            // characters 2-3, 5-6 and 8-9; any other input is passed through as is, so it must
            // already be six hex digits.
            transactionDateInrignt = transactionDate.substring(2, 4) + transactionDate.substring(5, 7) + transactionDate.substring(8, 10);
        } else {
            transactionDateInrignt = transactionDate;
        }
        commandTemplate += transactionDateInrignt;

        //9C Transaction Type // 1 byte
        final String transactionType = "00"; //This indicates a payment or debit transaction, always expected to be 0.
        commandTemplate += transactionType;

        //9F37 Unpredictable Number // 4 bytes
        final String unpredictableNumber = transactionDetails.getUnpredictableNumber();
        // Appended as given, so it must be exactly eight hex digits to keep the 4-byte width.
        commandTemplate += unpredictableNumber;

        //9F35 Terminal Type // 1 byte
        final String terminalType = "24";
        commandTemplate += terminalType;

        //9F34 CVM Results // 3 bytes // depends on the CDCVM indicator
        final String cdcvm;
        // Only the exact string "01" selects 010002; every other value, including a different
        // length, selects 020000.
        if (transactionDetails.getCdcvmIndicator().equals("01")) {
            cdcvm = "010002";
        } else {
            cdcvm = "020000";
        }
        commandTemplate += cdcvm;

        // Stored so the CVM result sent to the card is also reported in the payment response.
        emvCardData.setCvmResults(cdcvm);

        return commandTemplate;

    }

    /**
     * Produces the P1 and P2 bytes of READ RECORD from the first four bytes of the locator: P1 is
     * the entry's first record number plus iterator, P2 is its first byte plus 0x04. For locator
     * bytes 08 01 03 00 and iterator 1 this gives 02 and 0C, i.e. "020C". Both additions are done
     * on Java bytes, so they wrap at 8 bits.
     */
    private String buildRecordParams(final TypeLengthValue afl, final int iterator) {
        byte[] aflValues = afl.getValue();
        byte short_ef = aflValues[0];
        byte record_number_start = aflValues[1];

        short_ef += 0x04;//add 100 in binary at the end
        record_number_start += iterator;

        String hexShort_ef = ConversionUtils.toHexByte(record_number_start);
        String hexRecord_number_start = ConversionUtils.toHexByte(short_ef);
        // hexShort_ef holds the record number and hexRecord_number_start the adjusted first byte,
        // so the result is P1 followed by P2.
        return hexShort_ef + hexRecord_number_start;
    }

    /**
     * Returns last minus first record number of the first locator entry, an offset rather than a
     * count: 01 to 03 gives 2, and the caller loops from 0 to that value inclusive to read three
     * records. Equal numbers give 0 and one read.
     */
    private int getRecordCount(final TypeLengthValue afl) {
        byte[] aflValues = afl.getValue();
        byte record_number_start = aflValues[1];
        byte record_number_last = aflValues[2];

        return record_number_last - record_number_start;//offset of the last record from the first one
    }

    /**
     * Each message goes to the debug log and, prefixed with the class name, to SupportLogger; the
     * transaction flow logs every command and response through it.
     */
    private void log(String msg) {
        DebugLog.debug(LOG_TAG, msg);
        SupportLogger.log("CpTransactionHandler: " + msg);
    }

    /**
     * Expects the response's first child to be the template holding tags 82 and 94. Stores the 82
     * value as hex on emvCardData and keeps 94 in fileLocator, then rejects a locator whose length
     * is not a multiple of 4, matching the four bytes per entry that buildRecordParams reads. A
     * missing tag gives CARD_DATA_WRONG.
     */
    private PaymentResponse.PaymentResultCode validateProcessingOptions(TypeLengthValue getProcessingOptionsResponse, EmvCardData emvCardData) {
        TypeLengthValue response = getProcessingOptionsResponse.getChildren().get(0);
        TypeLengthValue tlv_0x82 = response.findChild(0x82);
        TypeLengthValue tlv_0x94 = response.findChild(0x94);
        if (tlv_0x82 == null || tlv_0x94 == null) {
            DebugLog.warn(LOG_TAG, "validateProcessingOptionsResponse: 0x82 or 0x94 missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        } else {
            final byte[] aip = tlv_0x82.getValue();
            final String hexString = ConversionUtils.bytesToHex(aip);
            emvCardData.setAip(hexString);
            // This assignment must happen before the record loop, since getRecordCount and
            // buildRecordParams read only this field.
            fileLocator = response.findChild(0x94);
            if (fileLocator.getValue().length % 4 != 0) {
                DebugLog.warn(LOG_TAG, "validateProcessingOptionsResponse: 0x94 (file locator) data length is not multiple of 4");
                return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
            }
            return PaymentResponse.PaymentResultCode.OK;
        }
    }

    /**
     * Requires tag 6F as the first root element and 0x90 as the second, 84 and A5 inside 6F, and
     * BF0C holding 9F6E and 9F0A inside A5. Stores 84, 9F6E and 9F0A as hex on emvCardData. Tag
     * 9F38 inside A5 must be absent when isIOA1supported is true and must equal the fixed bytes
     * when it is false.
     */
    private PaymentResponse.PaymentResultCode validateSelectResponse(TypeLengthValue selectResponse, boolean isIOA1supported, EmvCardData emvCardData) {
        List<TypeLengthValue> rootTags = selectResponse.getChildren();
        TypeLengthValue tlv_0x6f = rootTags.get(0);
        if (tlv_0x6f.getTag() != 0x6F || rootTags.get(1).getTag() != 0x90) {
            DebugLog.warn(LOG_TAG, "validateSelectResponse: 0x6F or 0x90 missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }
        TypeLengthValue tlv_0xA5 = tlv_0x6f.findChild(0xA5);
        TypeLengthValue tlv_0x84 = tlv_0x6f.findChild(0x84);
        if (tlv_0xA5 == null || tlv_0x84 == null) {
            DebugLog.warn(LOG_TAG, "validateSelectResponse: 0xA5 or 0x84 missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }
        // Stored before the later checks, so a failing select still leaves it set;
        // executeTransaction then discards the data on any non-OK result.
        emvCardData.setDedicatedFileName(ConversionUtils.bytesToHex(tlv_0x84.getValue()));
        TypeLengthValue tlv_0x9f38 = tlv_0xA5.findChild(0x9f38);
        if (isIOA1supported && tlv_0x9f38 != null) {
            DebugLog.warn(LOG_TAG, "validateSelectResponse: 0x9f38 is set but not expected");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        } else if (!isIOA1supported && (tlv_0x9f38 == null || !Arrays.equals(tlv_0x9f38.getValue(), ConversionUtils.hexToBytes("9F02069F1D01")))) {
            DebugLog.warn(LOG_TAG, "validateSelectResponse: 0x9f38 is missing or wrong value: " + ((tlv_0x9f38 == null) ? "null" : ConversionUtils.bytesToHex(tlv_0x9f38.getValue())));
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }
        TypeLengthValue tlv_0xbf0c = tlv_0xA5.findChild(0xBF0C);
        if (tlv_0xbf0c == null || tlv_0xbf0c.findChild(0x9F6E) == null || tlv_0xbf0c.findChild(0x9F0A) == null) {
            DebugLog.warn(LOG_TAG, "validateSelectResponse: 0xbf0c or 0x9f6e or 0x9f0a missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }
        TypeLengthValue tlv_0x9f6e = tlv_0xbf0c.findChild(0x9F6E);
        TypeLengthValue tlv_0x9f0a = tlv_0xbf0c.findChild(0x9F0A);

        emvCardData.setThirdPartyData(ConversionUtils.bytesToHex(tlv_0x9f6e.getValue()));
        emvCardData.setAsrpd(ConversionUtils.bytesToHex(tlv_0x9f0a.getValue()));


        return PaymentResponse.PaymentResultCode.OK;
    }

    /**
     * Runs the four steps in order, each guarded by validationState still being OK, so a failure
     * skips the rest and its code becomes the result. A TLV parse error in any step maps to
     * INVALID_RESPONSE. Afterwards the channel's current transaction is reset, and the collected
     * EmvCardData is returned only when the final state is OK, otherwise null.
     */
    public PaymentResponse executeTransaction(PaymentCard paymentCard, TransactionDetails transactionDetails) {


        //select
        final byte[] selectCommand = ConversionUtils.hexToBytes("00A404000AA000000059658080010000");
        log("SELECT COMMAND-> " + ConversionUtils.bytesToHex(selectCommand));
        // SELECT is always sent; its response decides whether any later command is sent at all.
        final byte[] selectResponse = cardChannel.processCommandApdu(selectCommand);
        log("SELECT RESPONSE -> " + ConversionUtils.bytesToHex(selectResponse));

        boolean isIOA1supported = true;
        PaymentResponse.PaymentResultCode validationState = PaymentResponse.PaymentResultCode.OK;
        EmvCardData emvCardData = new EmvCardData();
        try {
            TypeLengthValue selectResponseTlv = new TypeLengthValue(selectResponse);
            validationState = validateSelectResponse(selectResponseTlv, isIOA1supported, emvCardData);
            DebugLog.debug(LOG_TAG, "SELECT validationState = " + validationState + ", isIOA1supported = " + isIOA1supported);
        } catch (TypeLengthValue.TLVException e) {
            DebugLog.warn(LOG_TAG, "SELECT response is no valid Type-Length-Value. " + e.getCause());
            validationState = PaymentResponse.PaymentResultCode.INVALID_RESPONSE;
        }


        if (validationState == PaymentResponse.PaymentResultCode.OK) {

            //get processing apdu
            long amount = transactionDetails.getTransactionAmount();
            String hex_amount = String.format("%010d", amount);
            final String commandTemplate83 = "07" + hex_amount + "0048";
            final String two_423 = "80A800000983" + commandTemplate83 + "00";
            final byte[] getProcessingOptionsCommand = ConversionUtils.hexToBytes("80A8000002830000");
            log("PROCESSING COMMAND-> " + ConversionUtils.bytesToHex(getProcessingOptionsCommand));
            final byte[] getProcessingOptionsResponse = cardChannel.processCommandApdu(getProcessingOptionsCommand);
            log("PROCESSING RESPONSE -> " + ConversionUtils.bytesToHex(getProcessingOptionsResponse));

            try {
                TypeLengthValue getProcessingOptionsResponseTlv = new TypeLengthValue(getProcessingOptionsResponse);
                // On OK this also fills fileLocator, which the next block depends on.
                validationState = validateProcessingOptions(getProcessingOptionsResponseTlv, emvCardData);

                DebugLog.debug(LOG_TAG, "PROCESSING validationState = " + validationState);
            } catch (TypeLengthValue.TLVException e) {
                DebugLog.warn(LOG_TAG, "GET PROCESSING OPTIONS response is no valid Type-Length-Value. " + e.getCause());
                validationState = PaymentResponse.PaymentResultCode.INVALID_RESPONSE;
            }
        }


        if (validationState == PaymentResponse.PaymentResultCode.OK) {
            // Example: locator 08 01 03 00 gives recordCount 2, so the loop sends 00B2010C00,
            // 00B2020C00 and 00B2030C00.
            final int recordCount = getRecordCount(fileLocator);
            final List<byte[]> readRecordResponses = new ArrayList<>();
            for (int i = 0; i <= recordCount; i++) {
                final String readRecordFixedCommandPart = "00B2";
                final String readRecordParams = buildRecordParams(fileLocator, i);
                final String readRecordFixedCommandPartEnding = "00";
                // Command is CLA 00, INS B2, then P1 P2 from buildRecordParams, then Le 00 to ask
                // for the whole record.
                String readRecordCommandStr = readRecordFixedCommandPart + readRecordParams + readRecordFixedCommandPartEnding;
                byte[] readRecordCommand = ConversionUtils.hexToBytes(readRecordCommandStr);
                log("READ RECORD " + i + " COMMAND-> " + ConversionUtils.bytesToHex(readRecordCommand));
                byte[] readRecordResponse = cardChannel.processCommandApdu(readRecordCommand);
                log("READ RECORD " + i + " RESPONSE -> " + ConversionUtils.bytesToHex(readRecordResponse));
                // All records are read first and validated together afterwards, so a bad record is
                // noticed only after every read has been sent.
                readRecordResponses.add(readRecordResponse);
            }
            try {
                // A TLVException from parsing any record inside the validator is caught here and
                // becomes INVALID_RESPONSE.
                validationState = validateReadRecordResponses(readRecordResponses, emvCardData);
                DebugLog.debug(LOG_TAG, "READ RECORD validationState = " + validationState);

            } catch (TypeLengthValue.TLVException e) {
                DebugLog.warn(LOG_TAG, "READ RECORD response is no valid Type-Length-Value. " + e.getCause());
                validationState = PaymentResponse.PaymentResultCode.INVALID_RESPONSE;

            }


        }

        if (validationState == PaymentResponse.PaymentResultCode.OK) {

            //generate ac
            final String fixedCommand = "80AE8000";
            String commandData = buildGenerateAcData(transactionDetails, emvCardData);
            DebugLog.debug(LOG_TAG, "commandData -> " + commandData);
            final String fixedCommandEnd = "00";
            // Adding or widening a field in buildGenerateAcData needs this byte updated to the new
            // total.
            final String dataLength = "21"; // Lc: 33 bytes of command data
            // Byte order is CLA INS P1 P2 from fixedCommand, then Lc, the data and Le 00.
            String generateAcCommandStr = fixedCommand + dataLength + commandData + fixedCommandEnd;

            byte[] generateAcCommand = ConversionUtils.hexToBytes(generateAcCommandStr);
            log("GENERATE AC COMMAND -> " + ConversionUtils.bytesToHex(generateAcCommand));

            byte[] generateAcResponse = cardChannel.processCommandApdu(generateAcCommand);
            log("GENERATE AC RESPONSE -> " + ConversionUtils.bytesToHex(generateAcResponse));
            try {
                TypeLengthValue generateAcResponseTlv = new TypeLengthValue(generateAcResponse);
                validationState = validateGenerateAcResponse(generateAcResponseTlv, emvCardData);
                DebugLog.debug(LOG_TAG, "GENERATE AC validationState = " + validationState);

            } catch (TypeLengthValue.TLVException e) {
                DebugLog.warn(LOG_TAG, "READ RECORD response is no valid Type-Length-Value. " + e.getCause());
                validationState = PaymentResponse.PaymentResultCode.INVALID_RESPONSE;

            }

        }
        // Runs whatever the outcome of the steps above, as long as none of them threw an unchecked
        // exception.
        cardChannel.resetCurrentTransaction();
        if (validationState != PaymentResponse.PaymentResultCode.OK) {
            // Partial data gathered before a failure is dropped, so callers only see card data
            // from a fully accepted transaction.
            emvCardData = null;
        }

        return new PaymentResponse(transactionDetails.getTransactionId(), paymentCard.getCardId(), validationState, emvCardData);
    }

    /**
     * Requires tag 77 first and 0x90 second among the root elements, with 9F27, 9F26, 9F36 and
     * 9F10 inside 77, which are stored as hex on emvCardData. Without DF4B, a 9F27 value of
     * exactly 00 gives TRANSACTION_DECLINED and anything else OK. With DF4B, only 9F27 equal to 00
     * can pass; then bit 3 of DF4B's second byte set gives CONTEXT_CONFLICTING, otherwise bit 0
     * must be set for OK.
     */
    protected PaymentResponse.PaymentResultCode validateGenerateAcResponse(TypeLengthValue generateAcResponse, EmvCardData emvCardData) {
        List<TypeLengthValue> rootTags = generateAcResponse.getChildren();
        TypeLengthValue tlv_0x77 = rootTags.get(0);
        if (tlv_0x77.getTag() != 0x77 || rootTags.get(1).getTag() != 0x90) {
            DebugLog.warn(LOG_TAG, "validateGenerateAcResponse: 0x77 or 0x90 missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }
        TypeLengthValue tlv_0x9f27 = tlv_0x77.findChild(0x9F27);
        TypeLengthValue tlv_0x9f26 = tlv_0x77.findChild(0x9F26);
        TypeLengthValue tlv_0x9f36 = tlv_0x77.findChild(0x9F36);
        TypeLengthValue tlv_0x9f10 = tlv_0x77.findChild(0x9F10);
        if (tlv_0x9f27 == null || tlv_0x9f36 == null || tlv_0x9f26 == null || tlv_0x9f10 == null) {
            DebugLog.warn(LOG_TAG, "validateGenerateAcResponse: 0x9f27, 0x9f26, 0x9f36 or 0x9f10 missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }


        emvCardData.setApplicationCryptogram(ConversionUtils.bytesToHex(tlv_0x9f26.getValue()));
        emvCardData.setCid(ConversionUtils.bytesToHex(tlv_0x9f27.getValue()));
        emvCardData.setAtc(ConversionUtils.bytesToHex(tlv_0x9f36.getValue()));
        emvCardData.setIad(ConversionUtils.bytesToHex(tlv_0x9f10.getValue()));

        TypeLengthValue tlv_0xdf4b = tlv_0x77.findChild(0xDF4B);

        if (tlv_0xdf4b != null) {
            // bits 0 and 3 of the second value byte
            String ksFirst9bits = String.format("%8s", Integer.toBinaryString(tlv_0xdf4b.getValue()[1] & 0xFF)).replace(' ', '0');
            char bit0 = ksFirst9bits.charAt(ksFirst9bits.length() - 1);
            char bit3 = ksFirst9bits.charAt(ksFirst9bits.length() - 1 - 3);
            boolean checkBitsAreZero = bit0 == '0' && bit3 == '0';
            boolean field9f27IsNotZero = !Arrays.equals(tlv_0x9f27.getValue(), ConversionUtils.hexToBytes("00"));
            // Either condition rejects the response, so a non-zero 9F27 fails here even when the
            // bits are valid.
            if (checkBitsAreZero || field9f27IsNotZero) {
                DebugLog.warn(LOG_TAG, "validateGenerateAcResponse: checkBitsAreZero = " + checkBitsAreZero + " or field9f27IsNotZero = " + field9f27IsNotZero);
                return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
            } else if (bit3 == '1') {
                DebugLog.warn(LOG_TAG, "validateGenerateAcResponse: CONTEXT_CONFLICTING");
                return PaymentResponse.PaymentResultCode.CONTEXT_CONFLICTING;
            }
        }

        if ((Arrays.equals(tlv_0x9f27.getValue(), ConversionUtils.hexToBytes("00")) && (tlv_0xdf4b == null))) {
            DebugLog.warn(LOG_TAG, "validateGenerateAcResponse: TRANSACTION_DECLINED");
            return PaymentResponse.PaymentResultCode.TRANSACTION_DECLINED;
        } else
            return PaymentResponse.PaymentResultCode.OK;
    }

    /**
     * Parses every record, each needing tag 70 first and 0x90 second, and collects seven tags
     * across them; for each tag the first record that holds it wins and later copies are ignored.
     * If any of the seven is absent from all records, or the list is empty, the result is
     * CARD_DATA_WRONG. Parse errors propagate as TLVException.
     */
    protected PaymentResponse.PaymentResultCode validateReadRecordResponses(List<byte[]> readRecordResponses, EmvCardData emvCardData) throws TypeLengthValue.TLVException {
        TypeLengthValue tlv_0x5f24 = null;
        TypeLengthValue tlv_0x5a = null;
        TypeLengthValue tlv_0x5f34 = null;
        TypeLengthValue tlv_0x8c = null;
        TypeLengthValue tlv_0x57 = null;
        TypeLengthValue tlv_0x9f08 = null;
        TypeLengthValue tlv_0x9f07 = null;
        for (byte[] readRecordResponse : readRecordResponses) {
            TypeLengthValue readRecordResponseTlv = new TypeLengthValue(readRecordResponse);
            List<TypeLengthValue> rootTags = readRecordResponseTlv.getChildren();
            TypeLengthValue tlv_0x70 = rootTags.get(0);
            if (tlv_0x70.getTag() != 0x70 || rootTags.get(1).getTag() != 0x90) {
                DebugLog.warn(LOG_TAG, "validateReadRecordResponse: 0x70 or 0x90 missing");
                return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
            }
            if (tlv_0x5f24 == null) {
                tlv_0x5f24 = tlv_0x70.findChild(0x5F24);
            }
            if (tlv_0x5a == null) {
                tlv_0x5a = tlv_0x70.findChild(0x5A);
            }
            if (tlv_0x5f34 == null) {
                tlv_0x5f34 = tlv_0x70.findChild(0x5F34);
            }
            if (tlv_0x8c == null) {
                tlv_0x8c = tlv_0x70.findChild(0x8C);
            }
            if (tlv_0x57 == null) {
                tlv_0x57 = tlv_0x70.findChild(0x57);
            }

            if (tlv_0x9f08 == null) {
                tlv_0x9f08 = tlv_0x70.findChild(0x9F08);
            }
            if (tlv_0x9f07 == null) {
                tlv_0x9f07 = tlv_0x70.findChild(0x9F07);
            }
        }
        if (tlv_0x5f24 == null || tlv_0x5a == null || tlv_0x5f34 == null || tlv_0x8c == null || tlv_0x57 == null || tlv_0x9f08 == null || tlv_0x9f07 == null) {
            DebugLog.warn(LOG_TAG, "validateReadRecordResponse: 0x5f24, 0x5a, 0x5f34, 0x8c, 0x57, 0x9f08 or 0x9f07 missing");
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }

        // Fields are stored before the 8C check, so they are set even when that check fails; the
        // caller then discards them.
        emvCardData.setApplicationExpirationDate(ConversionUtils.bytesToHex(tlv_0x5f24.getValue()));
        emvCardData.setPan(ConversionUtils.bytesToHex(tlv_0x5a.getValue()));
        emvCardData.setPanSequenceNumber(ConversionUtils.bytesToHex(tlv_0x5f34.getValue()));
        emvCardData.setTrack2EquivalentData(ConversionUtils.bytesToHex(tlv_0x57.getValue()));
        emvCardData.setApplicationVersionNumber(ConversionUtils.bytesToHex(tlv_0x9f08.getValue()));
        emvCardData.setApplicationUsageControl(ConversionUtils.bytesToHex(tlv_0x9f07.getValue()));

        // The expected 8C lists the same tags and lengths, in the same order, that
        // buildGenerateAcData writes, so the data layout the card asks for must equal the one the
        // GENERATE AC step sends.
        if (!Arrays.equals(tlv_0x8c.getValue(), ConversionUtils.hexToBytes("9F02069F03069F1A0295055F2A029A039C019F37049F35019F3403"))) {
            DebugLog.warn(LOG_TAG, "validateReadRecordResponse: 0x8c has wrong value: " + ConversionUtils.bytesToHex(tlv_0x8c.getValue()));
            return PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
        }

        return PaymentResponse.PaymentResultCode.OK;
    }
}
