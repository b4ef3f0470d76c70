package de.evtavo.android.renlarix_module.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import app.logging.DebugLog;

import de.evtavo.android.renlarix_module.ui.model.EmvCardData;
import de.evtavo.android.renlarix_module.ui.model.PaymentResponse;
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.TypeLengthValue;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static de.evtavo.android.renlarix_module.ui.model.PaymentResponse.PaymentResultCode.CARD_DATA_WRONG;
import static de.evtavo.android.renlarix_module.ui.model.PaymentResponse.PaymentResultCode.INVALID_RESPONSE;
import static de.evtavo.android.renlarix_module.ui.model.PaymentResponse.PaymentResultCode.OK;
import static de.evtavo.android.renlarix_module.ui.model.PaymentResponse.PaymentResultCode.TRANSACTION_DECLINED;

/**
 * Manages communication with the NFC controller for the payment use case.<br>
 * This class implements the protocol for the following command-response-sequence:
 * <ol>
 * <li>SELECT</li>
 * <li>GET PROCESSING OPTIONS</li>
 * <li>READ RECORD</li>
 * <li>GENERATE AC</li>
 * </ol><br>
 * For each of these commands relevant payment card data is read out of the response.
 */
public final class NfcReaderManager {

    private static final String TAG = "NfcReaderManager";

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private PaymentResponse.PaymentResultCode validationState;
    private TypeLengthValue fileLocator;

    private EmvCardData cardData;

    public NfcReaderManager(Context context) {
        this.validationState =  OK;
        this.cardData = new EmvCardData();
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(context);

        if (nfcAdapter == null) {
            logMessage( "NfcAdapter.getDefaultAdapter is null!");
        } else {
            logMessage( "nfcAdapter enabled = " + (nfcAdapter == null ? null : nfcAdapter.isEnabled()));
        }
    }

    /**
     * Creates the data field for the Command Template of the GENERATE AC command by concatenating the following data elements:
     * <ul>
     * <li>Amount, Authorized (9F02)</li>
     * <li>Amount, Other (9F03)</li>
     * <li>Terminal Country Code (9F1A)</li>
     * <li>Terminal Verification Results (95)</li>
     * <li>Transaction Currency Code (5F2A)</li>
     * <li>Transaction Date (9A)</li>
     * <li>Transaction Type (9C)</li>
     * <li>Unpredictable Number (9F37)</li>
     * <li>Terminal Type (9F35)</li>
     * <li>Cardholder Verification Method Results (9F34)</li>
     * </ul>
     */
    private String buildCommandData(TransactionDetails transaction, EmvCardData cardData) {
        // Field order and widths must follow the CDOL1 that validateReadRecordResponse accepts,
        // because the card reads this data by position with no tags. The result is always 66 hex
        // characters only if the unpredictable number is 8 and the date 6.
        StringBuilder commandData = new StringBuilder();

        // amount authorized, 12 digit cpn
        String amountAuthorized = String.format("%012d", Arrays.copyOf(new Object[]{transaction.getTransactionAmount()}, 1));
        commandData.append(amountAuthorized);

        // amount other, 12 digit cpn always zero
        commandData.append("000000000000");

        // terminal country code
        String terminalCountryCode = String.format("%04d", Arrays.copyOf(new Object[]{transaction.getTerminalCountryCode()}, 1));
        commandData.append(terminalCountryCode);

        // terminal verification results, 10 zeroes
        commandData.append("0000000000");

        // currency code
        commandData.append("0978");

        // transaction date (YYMMDD)
        String transactionDate = transaction.getTransactionDate();
        // A ten-character value with '-' is taken as YYYY-MM-DD and reduced to YYMMDD. Any other
        // value is appended unchanged and must already be six digits.
        if (transactionDate.contains("-") && transactionDate.length() == 10) {
            String substring = transactionDate.substring(2, 4);
            StringBuilder sb = new StringBuilder();
            sb.append(substring);
            String substring2 = transactionDate.substring(5, 7);
            sb.append(substring2);
            String substring3 = transactionDate.substring(8, 10);
            transactionDate = sb.toString() + substring3;
        }
        commandData.append(transactionDate);

        // type of transaction (“00” for “transfer of goods/services with payment”, cpn_transactionTypePaymentWithPaymentCode)
        commandData.append("00");
        // unpredictable number
        commandData.append(transaction.getUnpredictableNumber());
        // terminal type
        commandData.append("24");
        // cardholder verification results
        String cvmResults = "020000";
        // The same value is stored in cardData, so the returned data matches what was sent to the
        // card.
        if ("01".equals(transaction.getCdcvmIndicator())) {
            cvmResults = "010002";
        }
        cardData.setCvmResults(cvmResults);
        commandData.append(cvmResults);

        return commandData.toString();
    }

    /**
     * Creates the parameter bytes for the Command APDU of a READ RECORD command from the Application File Locator
     */
    private String buildReadRecordParams(TypeLengthValue fileLocatorData, int i) {
        byte[] data = fileLocatorData.getValue();
        int shortFileIdentifier = data[0];
        int firstRecordNumber = data[1];
        // byte firstRecordToRead, byte sfi
        return ConversionUtils.toHexByte((byte) (firstRecordNumber + i)) +
                ConversionUtils.toHexByte((byte) (shortFileIdentifier + 4));
    }

    /**
     * Calculates the number of records as difference between first and last record number.
     * <b>This implies, that records are consecutive and the array of all records consists only of these records.</b>
     *
     * @param fileLocatorData Application File Locator TLV
     * @return last record number - first record number
     */
    private int getRecordCount(TypeLengthValue fileLocatorData) {
        // Only the first four-byte AFL entry is read. Byte 1 is the first and byte 2 the last
        // record number. For AFL 08 01 03 00 this returns 2, and the caller's inclusive loop reads
        // records 1, 2 and 3.
        byte[] bytes = fileLocatorData.getValue();
        int firstSfi = bytes[1];
        int lastSfi = bytes[2];
        return lastSfi - firstSfi;
    }

    /**
     * Wrapper for logging statements.<br>
     * Logs to ADB (with tag [NfcReaderManager]) as well as to the app's SupportLogger.<br>
     * Do not add any other formatting (such as `[` or `\n`).
     */
    private void logMessage(String message) {
        DebugLog.debug(TAG, message);
        SupportLogger.log(TAG + ": " + message);
    }

    /**
     * Describes a card response by its length and status word only.
     */
    private static String describeResponse(byte[] response) {
        // A response shorter than two bytes has no status word, so only its length is given; null
        // counts as length 0.
        if (response == null || response.length < 2) {
            return "length " + (response == null ? 0 : response.length);
        }
        return "length " + response.length + ", SW " +
                ConversionUtils.bytesToHex(Arrays.copyOfRange(response, response.length - 2, response.length));
    }

    /**
     * Returns the PAN with all but the last four characters replaced by '*'.
     */
    private static String maskPan(String pan) {
        // Null or up to four characters gives "****". Sixteen characters give twelve '*' plus the
        // last four.
        if (pan == null || pan.length() <= 4) {
            return "****";
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < pan.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(pan.substring(pan.length() - 4)).toString();
    }

    /**
     * Exchanges APDU sequences with the card.
     *
     * @return PaymentResponse, including card data in case of a successful transaction
     */
    private PaymentResponse readTagIsoDep(final Tag nfcTag, TransactionDetails transaction) {
        // try-with-resources closes the IsoDep link after the exchange, also when transceive
        // throws.
        try (IsoDep isoDep = IsoDep.get(nfcTag)) {
            if (isoDep == null) {
                return new PaymentResponse(INVALID_RESPONSE);
            }
            // SELECT
            byte[] separ = ConversionUtils.hexToBytes("00A4040009D2760000254741010000");
            isoDep.connect();
            logMessage("SELECT COMMAND -> " + ConversionUtils.bytesToHex(separ));
            byte[] separRes = isoDep.transceive(separ);
            logMessage("SELECT RESPONSE -> " + ConversionUtils.bytesToHex(separRes));

            // Each later step runs only while validationState is OK. Every step either assigns a
            // new state or sets INVALID_RESPONSE, so the state always reflects this tag.
            try {
                TypeLengthValue selectTlvData = new TypeLengthValue(separRes);
                validationState = validateSelectResponse(selectTlvData, cardData);
                logMessage("SELECT validationState = " + validationState);
            } catch (TypeLengthValue.TLVException e) {
                DebugLog.warn(TAG, "SELECT response is no valid Type-Length-Value. " + e.getCause());
                validationState = INVALID_RESPONSE;
            }

            // GET PROCESSING OPTIONS
            if (validationState == OK) {
                // The PDOL accepted in validateSelectResponse is either 3 bytes (one 2-byte
                // element) or 9 bytes (elements totalling 4 bytes). This sends tag 83 with 2 or 4
                // zero bytes and Lc 04 or 06 to match, then Le 00.
                byte[] gpo_1 = ConversionUtils.hexToBytes("80A80000" +
                        (cardData.getLengthOf9f38() == 3 ? "0483020000" : "06830400000000") +
                        "00");
                logMessage("GET PROCESSING OPTIONS COMMAND -> " + ConversionUtils.bytesToHex(gpo_1));
                byte[] gpo_1Res = isoDep.transceive(gpo_1);
                logMessage("GET PROCESSING RESPONSE -> " + ConversionUtils.bytesToHex(gpo_1Res));

                try {
                    TypeLengthValue gpoTlvData = new TypeLengthValue(gpo_1Res);
                    validationState = validateProcessingOptionsResponse(gpoTlvData, cardData);
                    logMessage("PROCESSING validationState = " + validationState);
                } catch (TypeLengthValue.TLVException e) {
                    DebugLog.warn(TAG, "GET PROCESSING OPTIONS response is no valid Type-Length-Value. " + e.getCause());
                    validationState = INVALID_RESPONSE;
                }
            }

            // READ RECORD
            if (validationState == OK) {
                int recordCount = getRecordCount(fileLocator);
                List<byte[]> recordData = new ArrayList<>();
                // Inclusive bound: recordCount + 1 records are read, and each response is
                // validated only after all have been read.
                for (int i = 0; i <= recordCount; i++) {
                    byte[] rRrec_1 = ConversionUtils.hexToBytes("00B2" + buildReadRecordParams(fileLocator, i) + "00");
                    logMessage("READ RECORD " + i + " COMMAND-> " + ConversionUtils.bytesToHex(rRrec_1));
                    byte[] rRrec_1Res = isoDep.transceive(rRrec_1);
                    // Records and the GENERATE AC response carry PAN, track 2 and cryptogram data,
                    // so only length and status word are logged for them.
                    logMessage("READ RECORD " + i + " RESPONSE -> " + describeResponse(rRrec_1Res));
                    recordData.add(i, rRrec_1Res);
                }
                try {
                    validationState = validateReadRecordResponse(recordData, cardData);
                    logMessage("READ RECORD validationState = " + validationState);
                } catch (TypeLengthValue.TLVException e) {
                    DebugLog.warn(TAG, "READ RECORD response is no valid Type-Length-Value. " + e.getCause());
                    validationState = INVALID_RESPONSE;
                }
            }

            // GENERATE AC
            if (validationState == OK) {
                logMessage("We have a PAN !!!! -> " + maskPan(cardData.getPan()) + " with " +
                        cardData.getPanSequenceNumber() + " ");

                String commandData = buildCommandData(transaction, cardData);
                logMessage("commandData -> " + commandData);
                // Lc 0x21 is 33 bytes, the sum of the CDOL1 lengths checked in
                // validateReadRecordResponse: 6+6+2+5+2+3+1+4+1+3. Changing any field width in
                // buildCommandData means changing this length and the expected CDOL1 together. The
                // trailing 00 is Le.
                byte[] genAC1 = ConversionUtils.hexToBytes("80AE800021" + commandData + "00");
                logMessage("GENERATE AC COMMAND -> " + ConversionUtils.bytesToHex(genAC1));
                byte[] genAC1Res = isoDep.transceive(genAC1);
                logMessage("GENERATE AC RESPONSE -> " + describeResponse(genAC1Res));

                try {
                    TypeLengthValue genACTlvData = new TypeLengthValue(genAC1Res);
                    validationState = validateGenerateAcResponse(genACTlvData, cardData);
                    logMessage("GENERATE AC validationState = " + validationState);
                } catch (TypeLengthValue.TLVException e) {
                    DebugLog.warn(TAG, "READ RECORD response is no valid Type-Length-Value. " + e.getCause());
                    validationState = INVALID_RESPONSE;
                }
            }

            // Partial data from the steps that succeeded is dropped, so a failed result never
            // carries card data.
            if (validationState != OK) {
                cardData = new EmvCardData();
            }

            return new PaymentResponse(transaction.getTransactionId(), null, validationState, cardData);
        } catch (IOException e) {
            // IOException from connect or transceive leaves processIntent unchecked and
            // undeclared. It is not turned into a PaymentResponse.
            throw sneakyThrow(e);
        }
    }

    /**
     * Checks response TLVs for data elements required for the following GENERATE AC command and reads out the Application Cryptogram and Related Data.
     * <ul>
     * <li>CID</li>
     * <li>Application Cryptogram</li>
     * <li>Application Transaction Counter</li>
     * <li>Issuer Application Data</li>
     * </ul>
     *
     * @param tlvData  TLV data from the response to GENERATE AC command
     * @param cardData EmvCardData object the above listed data elements are added to
     * @return if OK: OK; otherwise: the appropriate error of the following:<br>
     * <ul>
     * <li> TRANSACTION_DECLINED</li>
     * <li> CARD_DATA_WRONG</li>
     * </ul>
     */
    private PaymentResponse.PaymentResultCode validateGenerateAcResponse(TypeLengthValue tlvData, EmvCardData cardData) {
        // Children are expected as the response template followed by the status word parsed as a
        // second element with tag 0x90.
        List<TypeLengthValue> allTlvs = tlvData.getChildren();
        TypeLengthValue tlv77 = allTlvs.get(0);

        if ((tlv77.getTag() == 0x77) && (allTlvs.get(1).getTag() == 0x90)) {
            TypeLengthValue tlv9f27 = tlv77.findChild(0x9f27);
            TypeLengthValue tlv9f26 = tlv77.findChild(0x9f26);
            TypeLengthValue tlv9f36 = tlv77.findChild(0x9f36);
            TypeLengthValue tlv9f10 = tlv77.findChild(0x9f10);

            if ((tlv9f27 == null) || (tlv9f36 == null) || (tlv9f26 == null) || (tlv9f10 == null)) {
                DebugLog.warn(TAG, "validateGenerateAcResponse: 0x9f27, 0x9f26, 0x9f36 or 0x9f10 missing");
                return CARD_DATA_WRONG;
            }

            // These are stored before the DF4B and CID checks. If either check fails,
            // readTagIsoDep discards the whole cardData anyway.
            cardData.setApplicationCryptogram(ConversionUtils.bytesToHex(tlv9f26.getValue()));
            cardData.setCid(ConversionUtils.bytesToHex(tlv9f27.getValue()));
            cardData.setAtc(ConversionUtils.bytesToHex(tlv9f36.getValue()));
            cardData.setIad(ConversionUtils.bytesToHex(tlv9f10.getValue()));

            TypeLengthValue tlvdf4b = tlv77.findChild(0xdf4b);
            if (tlvdf4b != null) {
                return CARD_DATA_WRONG;
            }

            // A CID whose cryptogram type bits (the top two bits) are zero counts as declined. Any other CID value passes.
            if (tlv9f27.getValue().length > 0 && (tlv9f27.getValue()[0] & 0xC0) == 0) { // transaction not approved!
                DebugLog.warn(TAG, "validateGenerateAcResponse: TRANSACTION_DECLINED");
                return TRANSACTION_DECLINED;
            }

            return OK;
        } else {
            DebugLog.warn(TAG, "validateGenerateAcResponse: 0x77 or 0x90 missing");
            return CARD_DATA_WRONG;
        }
    }

    /**
     * Checks response TLVs for data elements required for the following READ RECORD command.<br>
     * The Application Interchange Profile (tag 0x82) element defines the functions supported.<br>
     * The Application File Locator (tag 0x94) element defines where records are located.
     *
     * @param tlvData  TLV data from the response to GET PROCESSING OPTIONS command
     * @param cardData EmvCardData this module is interacting with
     * @return if OK: OK; otherwise: CARD_DATA_WRONG
     */
    private PaymentResponse.PaymentResultCode validateProcessingOptionsResponse(TypeLengthValue tlvData, EmvCardData cardData) {
        // Only the tag 77 response template is handled. The first child is taken without checking
        // its tag.
        TypeLengthValue tlv77 = tlvData.getChildren().get(0);

        TypeLengthValue tlv82 = tlv77.findChild(0x82);
        TypeLengthValue tlv94 = tlv77.findChild(0x94);

        if (tlv82 == null || tlv94 == null) {
            DebugLog.warn(TAG, "validateProcessingOptionsResponse: 0x82 or 0x94 missing");
            return CARD_DATA_WRONG;
        }

        cardData.setAip(ConversionUtils.bytesToHex(tlv82.getValue()));
        // fileLocator is kept as a field because the READ RECORD step reads it next. Each AFL
        // entry is four bytes, hence the length check.
        fileLocator = tlv77.findChild(0x94);
        if (fileLocator.getValue().length % 4 != 0) {
            DebugLog.warn(TAG, "validateProcessingOptionsResponse: 0x94 (file locator) data length is not multiple of 4");
            return CARD_DATA_WRONG;
        }

        return OK;
    }

    /**
     * Checks response TLVs of each of the read out records for data elements required for the following GENERATE AC command
     * and reads out the Payment System Data.
     * <ul>
     * <li> Expiration Date (5F24)</li>
     * <li> Primary Account Number (5A)</li>
     * <li> PAN Sequence Number (5F34)</li>
     * <li> Card Risk Management Data Object List 1 (CDOL1) (8C)</li>
     * <li> Track 2 Equivalent Data (57)</li>
     * <li> Application Version Number, card (9F08)</li>
     * <li> Application Usage Control (9F07)</li>
     * </ul>
     *
     * @param recordData array of record data read from the card
     * @param cardData   EmvCardData this module is interacting with
     * @return if OK: OK; otherwise: CARD_DATA_WRONG
     */
    private PaymentResponse.PaymentResultCode validateReadRecordResponse(List<byte[]> recordData, EmvCardData cardData) throws TypeLengthValue.TLVException {
        TypeLengthValue tlv5f24 = null;
        TypeLengthValue tlv5a = null;
        TypeLengthValue tlv5f34 = null;
        TypeLengthValue tlv9f07 = null;
        TypeLengthValue tlv8c = null;
        TypeLengthValue tlv57 = null;
        TypeLengthValue tlv9f08 = null;
        // If a tag occurs in several records, the value from the later record wins.
        for (byte[] oneRecord : recordData) {
            List<TypeLengthValue> recordTlvs = new TypeLengthValue(oneRecord).getChildren();
            TypeLengthValue tlv70 = recordTlvs.get(0);

            // Every record must be a tag 70 template followed by the 0x90 status element, or
            // validation stops at that record.
            if ((tlv70.getTag() != 0x70) || (recordTlvs.get(1).getTag() != 0x90)) {
                DebugLog.warn(TAG, "validateReadRecordResponse: 0x70 or 0x90 missing");
                return CARD_DATA_WRONG;
            }

            // vorhandene tlv70-tlv in variablen abspeichern
            TypeLengthValue tlvX = tlv70.findChild(0x5f24); // Applicationexpirationdate-Tag
            tlv5f24 = tlvX != null ? tlvX : tlv5f24;
            tlvX = tlv70.findChild(0x5a); // ApplicationPrimaryAccountNumber
            tlv5a = tlvX != null ? tlvX : tlv5a;
            tlvX = tlv70.findChild(0x5f34); // applicationPanSequenceNumberTag
            tlv5f34 = tlvX != null ? tlvX : tlv5f34;
            tlvX = tlv70.findChild(0x8c); //commandDataObjectList_1
            tlv8c = tlvX != null ? tlvX : tlv8c;
            tlvX = tlv70.findChild(0x57); // Track2 equivalent data
            tlv57 = tlvX != null ? tlvX : tlv57;
            tlvX = tlv70.findChild(0x9f08); // Application Version Number (9F08)
            tlv9f08 = tlvX != null ? tlvX : tlv9f08;
            tlvX = tlv70.findChild(0x9f07); // Application Usage Control
            tlv9f07 = tlvX != null ? tlvX : tlv9f07;
        }

        if (tlv5f24 == null || tlv5a == null || tlv5f34 == null ||
                tlv8c == null || tlv57 == null || tlv9f08 == null || tlv9f07 == null) {
            DebugLog.warn(TAG, "validateReadRecordResponse failed: " +
                    "0x5f24 = " +
                    (tlv5f24 != null ? tlv5f24.getValue() : null) +
                    ", 0x5a = " +
                    (tlv5a != null ? tlv5a.getValue() : null) +
                    ", 0x5f34 = " +
                    (tlv5f34 != null ? tlv5f34.getValue() : null) +
                    ", 0x8c = " +
                    (tlv8c != null ? tlv8c.getValue() : null) +
                    ", 0x57 = " +
                    (tlv57 != null ? tlv57.getValue() : null) +
                    ", 0x9f08 = " +
                    (tlv9f08 != null ? tlv9f08.getValue() : null) +
                    ", 0x9f07 = " +
                    (tlv9f07 != null ? tlv9f07.getValue() : null)
            );

            return CARD_DATA_WRONG;
        }

        cardData.setApplicationExpirationDate(ConversionUtils.bytesToHex(tlv5f24.getValue()));
        cardData.setPan(ConversionUtils.bytesToHex(tlv5a.getValue()));
        cardData.setPanSequenceNumber(ConversionUtils.bytesToHex(tlv5f34.getValue()));
        cardData.setTrack2EquivalentData(ConversionUtils.bytesToHex(tlv57.getValue()));
        cardData.setApplicationVersionNumber(ConversionUtils.bytesToHex(tlv9f08.getValue()));
        cardData.setApplicationUsageControl(ConversionUtils.bytesToHex(tlv9f07.getValue()));

        // Only this exact CDOL1 is accepted, which is what lets buildCommandData use a fixed
        // layout and a fixed Lc of 0x21.
        byte[] expectedCdol1 = ConversionUtils.hexToBytes("9F02069F03069F1A0295055F2A029A039C019F37049F35019F3403");
        byte[] actualCdol1 = tlv8c.getValue();
        if (!Arrays.equals(actualCdol1, expectedCdol1)) {
            DebugLog.warn(TAG, "validateReadRecordResponse: 0x8c has wrong value: " + ConversionUtils.bytesToHex(actualCdol1));
            return CARD_DATA_WRONG;
        }

        return OK;
    }

    /**
     * Checks response TLVs for data elements required for the following GET PROCESSING OPTIONS command:
     * <ul>
     * <li>Application Dedicated File Name (84)</li>
     * <li>Processing Options Data Object List (PDOL) (9F38)</li>
     * <li>Third Party Data (9F6E)</li>
     * <li>Application Selection Registered Proprietary Data (9F0A)</li>
     * </ul>
     *
     * @param tlvData  TLV data from the response to SELECT command
     * @param cardData EmvCardData the read out data elements are added to
     * @return if OK: OK; otherwise: CARD_DATA_WRONG
     */
    private PaymentResponse.PaymentResultCode validateSelectResponse(TypeLengthValue tlvData, EmvCardData cardData) {

        List<TypeLengthValue> allTlvs = tlvData.getChildren();
        TypeLengthValue tlv6f = allTlvs.get(0);

        if ((tlv6f.getTag() != 0x6f) || (allTlvs.get(1).getTag() != 0x90)) {
            DebugLog.warn(TAG, "validateSelectResponse: 0x6F or 0x90 missing");
            return CARD_DATA_WRONG;
        }

        TypeLengthValue tlvA5 = tlv6f.findChild(0xa5);
        TypeLengthValue tlv84 = tlv6f.findChild(0x84);

        if (tlv84 == null || tlvA5 == null) {
            DebugLog.warn(TAG, "validateSelectResponse: 0xA5 or 0x84 missing");
            return CARD_DATA_WRONG;
        }

        cardData.setDedicatedFileName(ConversionUtils.bytesToHex(tlv84.getValue()));

        TypeLengthValue tlv9f38 = tlvA5.findChild(0x9f38);

        if (tlv9f38 == null || !(
                Arrays.equals(tlv9f38.getValue(), ConversionUtils.hexToBytes("9F33029F35019F4001")) ||
                        Arrays.equals(tlv9f38.getValue(), ConversionUtils.hexToBytes("9F1D02")))
        ) {
            DebugLog.warn(TAG, "validateSelectResponse: 0x9f38 is missing or wrong value: " + (tlv9f38 == null ? "null" : ConversionUtils.bytesToHex(tlv9f38.getValue())));
            return CARD_DATA_WRONG;
        }
        // This stored length selects the GET PROCESSING OPTIONS data. Only the two values accepted
        // above can reach it.
        cardData.setLengthOf9f38(tlv9f38.getValue().length);

        TypeLengthValue tlvBF0C = tlvA5.findChild(0xbf0c);
        TypeLengthValue tlv9f6e = tlvBF0C != null ? tlvBF0C.findChild(0x9f6e) : null;
        TypeLengthValue tlv9f0a = tlvBF0C != null ? tlvBF0C.findChild(0x9f0a) : null;

        if (tlvBF0C == null || tlv9f6e == null || tlv9f0a == null) {
            DebugLog.warn(TAG, "validateSelectResponse: 0xbf0c or 0x9f6e or 0x9f0a missing");
            return CARD_DATA_WRONG;
        }

        cardData.setThirdPartyData(ConversionUtils.bytesToHex(tlv9f6e.getValue()));
        cardData.setAsrpd(ConversionUtils.bytesToHex(tlv9f0a.getValue()));

        return OK;
    }

    /**
     * Disables the foreground dispatch of NFC tags to the given activity.
     */
    public final void disableDispatching(Activity activity) {
        // Without an adapter there is nothing to disable, so the call is a no-op.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Enables the foreground dispatch of NFC tags to the given activity.
     *
     * @param activity the activity receiving the NFC intents
     */
    public final void enableDispatching(Activity activity) {

        Log.d(TAG, "enableDispatching NFC tags");
        Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        // SINGLE_TOP delivers tag intents to the running activity instead of starting a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Recent Android versions require an explicit mutability flag. Null filters and tech lists
        // dispatch every tag.
        pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    /**
     * Returns null, not false, when the device has no NFC adapter.
     */
    public final Boolean isNfcEnabled() {
        if (nfcAdapter != null) {
            return nfcAdapter.isEnabled();
        } else {
            return null;
        }
    }

    public final PaymentResponse processIntent(Intent intent, TransactionDetails payment) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Log.d(TAG, "processIntent called with TAG " + (tag != null ? tag.getId() : null));

        // Without a tag extra no card exchange happens and INVALID_RESPONSE is returned.
        if (tag != null) {
            PaymentResponse decisionFuture = readTagIsoDep(tag, payment);
            Log.d(TAG, "readTagIsoDep result: " + decisionFuture);
            return decisionFuture;
        } else {
            return new PaymentResponse(INVALID_RESPONSE);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception needs no
        // throws clause. The return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
