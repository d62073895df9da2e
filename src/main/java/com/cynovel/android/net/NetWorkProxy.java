package com.cynovel.android.net;

import com.cynovel.android.util.NetworkUtils;

/** Another name of {@link NetworkUtils}. */
public class NetWorkProxy extends NetworkUtils {
}
