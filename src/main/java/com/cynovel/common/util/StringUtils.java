package com.cynovel.common.util;

import com.cynovel.java.string.Common;

/** The name under which most callers use {@link Common}. */
public class StringUtils extends Common {
}
