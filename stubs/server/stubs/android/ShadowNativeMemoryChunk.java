/*
 * Stand-in for a device part under Robolectric: Fresco's native memory (libimagepipeline), which
 * the image pipeline's buffers use for the bytes of each image it reads. Here each allocation is a
 * Java byte array at an address of its own; the pipeline reads and writes it by address.
 */
package stubs.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 1L << 32;

    private static synchronized Map.Entry<Long, byte[]> at(long address) {
        return blocks.floorEntry(address);
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        blocks.put(address, new byte[size]);
        next += Math.max(size, 1) + 4096L;
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = at(address);
        System.arraycopy(b.getValue(), (int) (address - b.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = at(address);
        System.arraycopy(array, offset, b.getValue(), (int) (address - b.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long dst, long src, int count) {
        Map.Entry<Long, byte[]> d = at(dst), s = at(src);
        System.arraycopy(s.getValue(), (int) (src - s.getKey()), d.getValue(), (int) (dst - d.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> b = at(address);
        return b.getValue()[(int) (address - b.getKey())];
    }
}
