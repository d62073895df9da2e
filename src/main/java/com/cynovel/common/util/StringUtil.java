package com.cynovel.common.util;

import com.cynovel.java.string.Common;

/** Another name of {@link Common}. */
public class StringUtil extends Common {
}
