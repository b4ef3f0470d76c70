/*
 * Smart TAN input modes, each carrying a fixed numeric agree id.
 */
package app.tan.request.model;

public enum TanMode {
    MANUELL(310),
    OPTIC(311),
    PHOTO(312);
    
    private final int agreeid;

    private TanMode(int i) {
        this.agreeid = i;
    }

    public int getAgreeid() {
        return this.agreeid;
    }
}
