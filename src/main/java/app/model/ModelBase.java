package app.model;

/**
 * Paketinterne Basisklasse der Modelle.
 */
abstract class ModelBase {

}
