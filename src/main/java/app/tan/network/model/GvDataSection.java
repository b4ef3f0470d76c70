/*
 * Read-only section of the operation details, holding a heading, a hint text and an ordered list
 * of KeyValuePair entries. Nothing in the class assigns the fields, and the getter returns the
 * stored list itself.
 */
package app.tan.network.model;

import java.io.Serializable;
import java.util.List;

public class GvDataSection implements Serializable {
    private static final long serialVersionUID = 6064169741983113624L;
    private List<KeyValuePair> gvDatenKeyValuePairs;
    private String hinweisText;
    private String ueberschrift;

    public List<KeyValuePair> getGvDatenKeyValuePairs() {
        return this.gvDatenKeyValuePairs;
    }

    public String getHinweisText() {
        return this.hinweisText;
    }

    public String getUeberschrift() {
        return this.ueberschrift;
    }
}
