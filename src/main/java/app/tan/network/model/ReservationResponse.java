/*
 * Result of a TAN reservation. It extends OrderDocument with the challenge to present, the
 * reservation and operation ids, the operation details, amount figures and an expiry. The expiry
 * arrives as text in gueltigBis and is parsed to a Date only when first requested; the parsed
 * value is then cached.
 */
package app.tan.network.model;

import app.logging.DebugLog;
import app.logging.FormatUtils;

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public class ReservationResponse extends OrderDocument {
    private static final long serialVersionUID = 1;
    private TanChallenge challenge;
    private String empfaengerBank;
    private String gueltigBis;
    /**
     * Cache for the parsed gueltigBis; it stays null until getGueltigBisDate succeeds.
     */
    private Date gueltigBisDate;
    private GvDataList gvdaten;
    private String gvid;
    private String reservierungsId;
    private BigDecimal vorlaeufigerOrdergegenwert;
    private BigDecimal vorschussZinsen;

    protected ReservationResponse() {
    }

    public TanChallenge getChallenge() {
        return this.challenge;
    }

    public String getEmpfaengerBank() {
        return this.empfaengerBank;
    }

    /**
     * Parses at most once while parsing succeeds. On a ParseException the error is logged and
     * gueltigBis is cleared, so later calls skip parsing and return null without logging again.
     */
    public Date getGueltigBisDate() {
        if (this.gueltigBisDate == null && this.gueltigBis != null) {
            try {
                this.gueltigBisDate = FormatUtils.parseDate(this.gueltigBis);
            } catch (ParseException e) {
                DebugLog.errorWithThrowable("ReservierungsdatenResponse", "Could not parse the 'gueltigBis'", e);
                this.gueltigBis = null;
            }
        }
        return this.gueltigBisDate;
    }

    public GvDataList getGvdaten() {
        return this.gvdaten;
    }

    public String getGvid() {
        return this.gvid;
    }

    public String getReservierungsId() {
        return this.reservierungsId;
    }

    public BigDecimal getVorlaeufigerOrdergegenwert() {
        return this.vorlaeufigerOrdergegenwert;
    }

    public BigDecimal getVorschussZinsen() {
        return this.vorschussZinsen;
    }
}
