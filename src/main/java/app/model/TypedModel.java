package app.model;

import java.io.Serializable;

/**
 * Generische Basisklasse fuer Modelle mit den Typparametern P und M.
 */
public abstract class TypedModel<P extends Serializable, M> extends ModelBase {


}
