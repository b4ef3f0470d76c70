/*
 * Copies the id, URL and name of a Document DTO into a Serializable object whose values are fixed
 * at construction.
 */
package de.evtavo.android.renlarix_module.ui.model;

import bratevex.model.Document;

import java.io.Serializable;

/**
 * Information about a document.
 *
 */
public class DocumentInfo implements Serializable {


    private String documentId;
    private String documentUrl;
    private String name;

    /**
     * The DTO must not be null. Its getters are read once here, so later changes to the DTO are
     * not seen.
     */
    public DocumentInfo(Document dto) {
        this.documentId = dto.getDocumentId();
        this.documentUrl = dto.getDocumentUrl();
        this.name = dto.getName();
    }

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
