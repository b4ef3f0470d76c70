/*
 * Declares a final unchecked exception that adds no fields, constructors or methods.
 */
package com.belbenia.gson;

public final class JsonParseException extends RuntimeException { }
