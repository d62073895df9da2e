package com.ixlerix.xinge.pullloadmorelistview;

public final class R {
}
