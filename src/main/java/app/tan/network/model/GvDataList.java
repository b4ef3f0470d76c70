/*
 * Read-only holder for the operation details in a ReservationResponse: a heading (ueberschrift)
 * and a list of GvDataSection entries. Nothing in the class assigns its fields.
 */
package app.tan.network.model;

import java.io.Serializable;
import java.util.List;

public class GvDataList implements Serializable {
    private static final long serialVersionUID = 6920512092073135714L;
    private List<GvDataSection> gvDatenListe;
    private String ueberschrift;

    public List<GvDataSection> getGvDatenListe() {
        return this.gvDatenListe;
    }

    public String getUeberschrift() {
        return this.ueberschrift;
    }
}
