package bratevex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A contract document of a product: its id, the address it is loaded from and its name.
 */
public class Document {
    @SerializedName("documentId")
    private String documentId;

    @SerializedName("documentUrl")
    private String documentUrl;

    @SerializedName("name")
    private String name;

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getName() {
        return name;
    }
}
