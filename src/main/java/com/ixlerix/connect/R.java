package com.ixlerix.connect;

public final class R {
}
