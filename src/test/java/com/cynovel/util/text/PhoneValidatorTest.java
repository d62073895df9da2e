/*
 * Pins PhoneValidator.isMobileNumber: eleven digits starting with 1 pass, bare or behind 86 or
 * +86. Null, empty, ten or twelve digits, a leading 2 and a trailing letter all fail.
 */
package com.cynovel.util.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mobile number rule that login, registration and password reset check before any request. */
public class PhoneValidatorTest {

    @Test
    public void acceptsElevenDigitsStartingWithOneWithOrWithoutTheCountryPrefix() {
        assertTrue(PhoneValidator.isMobileNumber("13800138000"));
        assertTrue(PhoneValidator.isMobileNumber("8613800138000"));
        assertTrue(PhoneValidator.isMobileNumber("+8613800138000"));
    }

    @Test
    public void refusesEmptyShortLongAndOtherNumbers() {
        // Null yields false rather than an exception.
        assertFalse(PhoneValidator.isMobileNumber(null));
        assertFalse(PhoneValidator.isMobileNumber(""));
        assertFalse(PhoneValidator.isMobileNumber("1380013800"));
        assertFalse(PhoneValidator.isMobileNumber("138001380001"));
        assertFalse(PhoneValidator.isMobileNumber("23800138000"));
        assertFalse(PhoneValidator.isMobileNumber("1380013800a"));
    }
}
