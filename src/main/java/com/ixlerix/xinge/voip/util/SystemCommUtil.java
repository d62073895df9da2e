package com.ixlerix.xinge.voip.util;

import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Facts about the device that the voip part checks before it loads the native SIP libraries.
 */
public class SystemCommUtil {

    /**
     * The CPU description: "Intel" on an x86 device, else the start (up to 1024 bytes) of
     * /proc/cpuinfo, or "" when it cannot be read.
     */
    public static String getCpuString() {
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }
        byte[] buf = new byte[1024];
        try (RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r")) {
            int n = reader.read(buf);
            return n > 0 ? new String(buf, 0, n) : "";
        } catch (IOException e) {
            Debugger.e("SystemCommUtil", e.toString());
            return "";
        }
    }
}
