package com.cynovel.util.text;

import com.cynovel.java.utils.Check;

/** Another name of {@link Check}. */
public class PhoneValidator extends Check {
}
