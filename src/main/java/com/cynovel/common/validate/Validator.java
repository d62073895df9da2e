package com.cynovel.common.validate;

import com.cynovel.java.utils.Check;

/** Another name of {@link Check}. */
public class Validator extends Check {
}
