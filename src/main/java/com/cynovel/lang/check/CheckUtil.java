package com.cynovel.lang.check;

import com.cynovel.java.utils.Check;

/** Another name of {@link Check}. */
public class CheckUtil extends Check {
}
