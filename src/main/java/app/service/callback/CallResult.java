/*
 * Pairs a failure category with the response document that describes it; CallbackAdapter hands one
 * to every failure callback. Both values are fixed at construction.
 */
package app.service.callback;

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument;

import java.io.Serializable;

public class CallResult implements Serializable {

  private ErrorKind kind;

  private OrderDocument data;

  public CallResult(final ErrorKind kind, final OrderDocument data) {
    this.kind = kind;
    this.data = data;
  }

  public ErrorKind getKind() {
    return kind;
  }

  public OrderDocument getData() {
    return data;
  }


  public enum ErrorKind {
    EXCEPTION, KOMMUNIKATION, FACHLICH
  }
}
