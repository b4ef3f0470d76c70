/*
 * Holds a check note and an integer result, readable only through getters.
 */
package app.renlarix.payment;

public class CheckResult {
    private String pruefungHinweis;
    private int resultat;

    public CheckResult() {
    }

    public String getPruefungHinweis() { return pruefungHinweis; }

    public int getResultat() { return resultat; }
}
