/*
 * Computes an MD5 digest of a string in one call and returns it as 32 lowercase hex characters.
 * hexDigest drives everything: it resets the chaining words and the bit count, feeds each full
 * 64-byte block of the string's bytes through transform, and pads the tail with a marker byte,
 * zeros and the little-endian bit length. It then runs the last transform and writes the four
 * chaining words out little-endian. state, count and buffer are instance fields shared by all
 * these steps, so one instance must not be used by two threads at once. All 32-bit arithmetic is
 * done in longs and masked back to the low 32 bits.
 */
package unnamed;

/**
 * Computes the MD5 digest of a string and returns it as lowercase hex.
 */
public final class StoreNamer {
    /**
     * Four chaining words; only their low 32 bits are read when the digest bytes are produced.
     */
    private long[] state;
    /**
     * Message length in bits, split into a low word count[0] and a high word count[1]; written
     * into the last eight bytes of the final block.
     */
    private long[] count;
    /**
     * Holds the 64-byte block that transform reads through readWord.
     */
    private byte[] buffer;
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public StoreNamer() {
        state = new long[4];
        count = new long[2];
        buffer = new byte[64];
    }

    public final String hexDigest(String text) {
        // getBytes() uses the platform default charset, so non-ASCII text can give different
        // digests on different platforms.
        byte[] input = text.getBytes();
        byte[] digest = new byte[16];
        // Each call starts from the standard starting words and a zero bit count.
        reset();
        int remaining = input.length;
        long offset;
        long previousBits = count[0];
        // Adds the input length in bits: for "abc" (3 bytes) count[0] becomes 24 and count[1]
        // stays 0.
        count[0] = previousBits + (remaining << 3);
        // If the low word is smaller than before, the addition wrapped, so one is carried into the
        // high word.
        if (count[0] < previousBits) {
            count[1] += 1L;
        }
        // Adds the part of length*8 that lies above the low 32 bits, which is length >> 29.
        count[1] = count[1] + (remaining >> 29);

        update:
        {
            if ((offset = previousBits >> 3 & 63L) != 0L) {
                offset = 64L - offset & 4294967295L;
                if (remaining < offset) {
                    copyBytes(buffer, (int) offset, input, 0, remaining);
                    break update;
                }
                copyBytes(buffer, (int) offset, input, 0, (int) offset);
                transform();
                remaining = (int) (remaining - offset);
            }
            // Hashes every full 64-byte block straight from input, with offset marking where the
            // next block starts; a 130-byte input transforms bytes 0..63 and 64..127 and leaves
            // remaining at 2.
            for (; remaining >= 64; remaining -= 64) {
                copyBytes(buffer, 0, input, (int) offset, 64);
                transform();
                offset += 64L;
            }
            // Copies the leftover tail of 0 to 63 bytes to the start of buffer for padding; with
            // 130 bytes, input bytes 128 and 129 land in buffer[0..1].
            copyBytes(buffer, 0, input, (int) offset, remaining);
        }

        // First free byte of the final block is the byte count mod 64: 3 for "abc".
        long index = count[0] >> 3 & 63L;
        buffer[(int) index] = -128;
        index++;
        // Eight bytes must stay free for the length. If fewer remain, the block is zero-filled and
        // transformed, and the length goes into a fresh block of zeros. A 60-byte input has index
        // 61 and offset 3, so it takes this path and needs two final transforms; "abc" has offset
        // 60 and zero-fills bytes 4..55.
        if ((offset = 64L - index) < 8L) {
            fillZeros(buffer, (int) index, (byte) 0, (int) offset);
            transform();
            fillZeros(buffer, 0, (byte) 0, 56);
        } else {
            fillZeros(buffer, (int) index, (byte) 0, (int) (offset - 8L));
        }
        // Stores the bit length as a 64-bit little-endian value in bytes 56..63, low word first
        // and least significant byte first.
        buffer[56] = (byte) (count[0] & 255L);
        buffer[57] = (byte) (count[0] >> 8 & 255L);
        buffer[58] = (byte) (count[0] >> 16 & 255L);
        buffer[59] = (byte) (count[0] >> 24 & 255L);
        buffer[60] = (byte) (count[1] & 255L);
        buffer[61] = (byte) (count[1] >> 8 & 255L);
        buffer[62] = (byte) (count[1] >> 16 & 255L);
        buffer[63] = (byte) (count[1] >> 24 & 255L);
        transform();

        // Emits each chaining word low byte first, giving the 16 digest bytes in the order
        // state[0]..state[3].
        for (int i = 0; i < 4; i++) {
            digest[i << 2] = (byte) (state[i] & 255L);
            digest[(i << 2) + 1] = (byte) (state[i] >> 8 & 255L);
            digest[(i << 2) + 2] = (byte) (state[i] >> 16 & 255L);
            digest[(i << 2) + 3] = (byte) (state[i] >> 24 & 255L);
        }
        // Clears the chaining words and the count so no digest state stays in the instance after
        // the call.
        reset();

        StringBuffer sb = new StringBuffer();
        // Each byte becomes two characters, high nibble then low, so 16 bytes give 32 characters;
        // 0x0a gives "0a", and -1 gives "ff" once masked with 255.
        for (int i = 0; i < digest.length; i++) {
            sb.append(hexDigits[(digest[i] & 255) / 16]);
            sb.append(hexDigits[(digest[i] & 255) % 16]);
        }
        return sb.toString();
    }

    /**
     * Sets count bytes from offset onward to zero; a count of zero or less writes nothing.
     */
    private static void fillZeros(byte[] array, int offset, byte value, int count) {
        for (int i = 0; i < count; i++) {
            array[offset + i] = 0;
        }
    }

    /**
     * Copies length bytes one element at a time; an index outside either array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void copyBytes(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length) {
        for (int i = 0; i < length; i++) {
            dst[dstOffset + i] = src[srcOffset + i];
        }
    }

    /**
     * Reads the index-th 32-bit word of a block little-endian from bytes 4*index..4*index+3, so
     * bytes 01 02 03 04 give 0x04030201. Each shifted byte is masked because Java bytes are signed
     * and would otherwise sign-extend into the higher bits.
     */
    private static long readWord(byte[] bytes, int index) {
        long result = 0L;
        result = bytes[index << 2] & 255L | (long) bytes[(index << 2) + 1] << 8 & 65280L | (long) bytes[(index << 2) + 2] << 16 & 16711680L | (long) bytes[(index << 2) + 3] << 24 & 4278190080L;
        return result & 4294967295L;
    }

    /**
     * Loads the standard MD5 initial chaining words and zeroes the bit count; this must run before
     * the first transform of each message.
     */
    private void reset() {
        state[0] = 1732584193L;
        state[1] = 4023233417L;
        state[2] = 2562383102L;
        state[3] = 271733878L;
        count[0] = 0L;
        count[1] = 0L;
    }

    /**
     * & binds tighter than ^, so this is z ^ (x & (y ^ z)): each bit comes from y where x has a 1
     * and from z where x has a 0.
     */
    private static long roundF(long x, long y, long z) {
        return (z ^ x & (y ^ z)) & 4294967295L;
    }

    /**
     * Bitwise parity of the three words.
     */
    private static long roundH(long x, long y, long z) {
        return (x ^ y ^ z) & 4294967295L;
    }

    /**
     * ~z on a long also sets the bits above 32, so the result is masked back to 32 bits.
     */
    private static long roundI(long x, long y, long z) {
        return (y ^ (x | ~z)) & 4294967295L;
    }

    // Rotates (a + b + d) left by e bits and adds c.
    private static long step(long a, long b, long c, long d, long e) {
        long sum = 0L;
        // + binds tighter than &, so the sum is cut to 32 bits before rotating; the right shift by
        // 32-e brings back the bits shifted out, so with e = 7 the top 7 bits move to the bottom.
        long intermediate = (a + b + d & 4294967295L) << (int) e | (a + b + d & 4294967295L) >> (int) (32L - e);
        intermediate &= 4294967295L;
        sum = intermediate + c & 4294967295L;
        return sum;
    }

    /**
     * Mixes the 64-byte buffer into the chaining words in four rounds of sixteen steps. Each step
     * updates one of a, b, c or d in the rotating order a, d, c, b, using a round function, a
     * per-step constant plus one message word, and a per-step shift. buffer must hold a full block
     * and is only read.
     */
    private void transform() {
        long a = this.state[0];
        long b = this.state[1];
        long c = this.state[2];
        long d = this.state[3];

        // First round reads words 0..15 in order, with shifts 7, 12, 17 and 22.
        a = step(a, roundF(b, c, d), b, 3614090360L + readWord(buffer, 0), 7L);
        d = step(d, roundF(a, b, c), a, 3905402710L + readWord(buffer, 1), 12L);
        c = step(c, roundF(d, a, b), d, 606105819L + readWord(buffer, 2), 17L);
        b = step(b, roundF(c, d, a), c, 3250441966L + readWord(buffer, 3), 22L);
        a = step(a, roundF(b, c, d), b, 4118548399L + readWord(buffer, 4), 7L);
        d = step(d, roundF(a, b, c), a, 1200080426L + readWord(buffer, 5), 12L);
        c = step(c, roundF(d, a, b), d, 2821735955L + readWord(buffer, 6), 17L);
        b = step(b, roundF(c, d, a), c, 4249261313L + readWord(buffer, 7), 22L);
        a = step(a, roundF(b, c, d), b, 1770035416L + readWord(buffer, 8), 7L);
        d = step(d, roundF(a, b, c), a, 2336552879L + readWord(buffer, 9), 12L);
        c = step(c, roundF(d, a, b), d, 4294925233L + readWord(buffer, 10), 17L);
        b = step(b, roundF(c, d, a), c, 2304563134L + readWord(buffer, 11), 22L);
        a = step(a, roundF(b, c, d), b, 1804603682L + readWord(buffer, 12), 7L);
        d = step(d, roundF(a, b, c), a, 4254626195L + readWord(buffer, 13), 12L);
        c = step(c, roundF(d, a, b), d, 2792965006L + readWord(buffer, 14), 17L);
        b = step(b, roundF(c, d, a), c, 1236535329L + readWord(buffer, 15), 22L);

        // Second round: the G function expressed through roundF with permuted arguments.
        a = step(a, roundF(d, b, c), b, 4129170786L + readWord(buffer, 1), 5L);
        d = step(d, roundF(c, a, b), a, 3225465664L + readWord(buffer, 6), 9L);
        c = step(c, roundF(b, d, a), d, 643717713L + readWord(buffer, 11), 14L);
        b = step(b, roundF(a, c, d), c, 3921069994L + readWord(buffer, 0), 20L);
        a = step(a, roundF(d, b, c), b, 3593408605L + readWord(buffer, 5), 5L);
        d = step(d, roundF(c, a, b), a, 38016083L + readWord(buffer, 10), 9L);
        c = step(c, roundF(b, d, a), d, 3634488961L + readWord(buffer, 15), 14L);
        b = step(b, roundF(a, c, d), c, 3889429448L + readWord(buffer, 4), 20L);
        a = step(a, roundF(d, b, c), b, 568446438L + readWord(buffer, 9), 5L);
        d = step(d, roundF(c, a, b), a, 3275163606L + readWord(buffer, 14), 9L);
        c = step(c, roundF(b, d, a), d, 4107603335L + readWord(buffer, 3), 14L);
        b = step(b, roundF(a, c, d), c, 1163531501L + readWord(buffer, 8), 20L);
        a = step(a, roundF(d, b, c), b, 2850285829L + readWord(buffer, 13), 5L);
        d = step(d, roundF(c, a, b), a, 4243563512L + readWord(buffer, 2), 9L);
        c = step(c, roundF(b, d, a), d, 1735328473L + readWord(buffer, 7), 14L);
        b = step(b, roundF(a, c, d), c, 2368359562L + readWord(buffer, 12), 20L);

        // Third round uses parity and reads words starting at 5, stepping by 3 mod 16, with shifts
        // 4, 11, 16 and 23.
        a = step(a, roundH(b, c, d), b, 4294588738L + readWord(buffer, 5), 4L);
        d = step(d, roundH(a, b, c), a, 2272392833L + readWord(buffer, 8), 11L);
        c = step(c, roundH(d, a, b), d, 1839030562L + readWord(buffer, 11), 16L);
        b = step(b, roundH(c, d, a), c, 4259657740L + readWord(buffer, 14), 23L);
        a = step(a, roundH(b, c, d), b, 2763975236L + readWord(buffer, 1), 4L);
        d = step(d, roundH(a, b, c), a, 1272893353L + readWord(buffer, 4), 11L);
        c = step(c, roundH(d, a, b), d, 4139469664L + readWord(buffer, 7), 16L);
        b = step(b, roundH(c, d, a), c, 3200236656L + readWord(buffer, 10), 23L);
        a = step(a, roundH(b, c, d), b, 681279174L + readWord(buffer, 13), 4L);
        d = step(d, roundH(a, b, c), a, 3936430074L + readWord(buffer, 0), 11L);
        c = step(c, roundH(d, a, b), d, 3572445317L + readWord(buffer, 3), 16L);
        b = step(b, roundH(c, d, a), c, 76029189L + readWord(buffer, 6), 23L);
        a = step(a, roundH(b, c, d), b, 3654602809L + readWord(buffer, 9), 4L);
        d = step(d, roundH(a, b, c), a, 3873151461L + readWord(buffer, 12), 11L);
        c = step(c, roundH(d, a, b), d, 530742520L + readWord(buffer, 15), 16L);
        b = step(b, roundH(c, d, a), c, 3299628645L + readWord(buffer, 2), 23L);

        // Fourth round reads words starting at 0, stepping by 7 mod 16, with shifts 6, 10, 15 and
        // 21.
        a = step(a, roundI(b, c, d), b, 4096336452L + readWord(buffer, 0), 6L);
        d = step(d, roundI(a, b, c), a, 1126891415L + readWord(buffer, 7), 10L);
        c = step(c, roundI(d, a, b), d, 2878612391L + readWord(buffer, 14), 15L);
        b = step(b, roundI(c, d, a), c, 4237533241L + readWord(buffer, 5), 21L);
        a = step(a, roundI(b, c, d), b, 1700485571L + readWord(buffer, 12), 6L);
        d = step(d, roundI(a, b, c), a, 2399980690L + readWord(buffer, 3), 10L);
        c = step(c, roundI(d, a, b), d, 4293915773L + readWord(buffer, 10), 15L);
        b = step(b, roundI(c, d, a), c, 2240044497L + readWord(buffer, 1), 21L);
        a = step(a, roundI(b, c, d), b, 1873313359L + readWord(buffer, 8), 6L);
        d = step(d, roundI(a, b, c), a, 4264355552L + readWord(buffer, 15), 10L);
        c = step(c, roundI(d, a, b), d, 2734768916L + readWord(buffer, 6), 15L);
        b = step(b, roundI(c, d, a), c, 1309151649L + readWord(buffer, 13), 21L);
        a = step(a, roundI(b, c, d), b, 4149444226L + readWord(buffer, 4), 6L);
        d = step(d, roundI(a, b, c), a, 3174756917L + readWord(buffer, 11), 10L);
        c = step(c, roundI(d, a, b), d, 718787259L + readWord(buffer, 2), 15L);
        b = step(b, roundI(c, d, a), c, 3951481745L + readWord(buffer, 9), 21L);

        // Adds the block's result onto the chaining words so the next block or the output builds
        // on it. The sums are not masked here, but only their low 32 bits reach later steps and
        // the digest.
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
    }
}
