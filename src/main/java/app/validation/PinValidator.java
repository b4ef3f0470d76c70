/*
 * Rejects any PIN that is not exactly six ASCII digits.
 */
package app.validation;

public class PinValidator {

  public static boolean isInvalidPin(final String newPin) {
    return (newPin.isEmpty() || newPin.length() != 6 || !newPin.matches("[0-9]+"));
  }
}
