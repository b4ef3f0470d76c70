/*
 * Checks PinValidator.isInvalidPin: six digits pass, while five or seven digits, a letter among
 * six characters and an empty string are rejected.
 */
package app.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinValidatorTest {

    @Test
    public void onlySixDigitsPass() {
        assertFalse(PinValidator.isInvalidPin("123456"));
        assertTrue(PinValidator.isInvalidPin("12345"));
        assertTrue(PinValidator.isInvalidPin("1234567"));
        assertTrue(PinValidator.isInvalidPin("12345a"));
        assertTrue(PinValidator.isInvalidPin(""));
    }
}
