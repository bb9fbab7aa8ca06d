package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for gzip/deflate decoding: Huffman tables, header parsing and CRC32.
 */
public final class GzipCodec {
  /* Pairs of (extra bits, base length) for length codes 257..285 */
  public static final int[] LENGTH_TABLE = { 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 1, 11, 1, 13, 1, 15, 1, 17, 2, 19,
          2, 23, 2, 27, 2, 31, 3, 35, 3, 43, 3, 51, 3, 59, 4, 67, 4, 83, 4, 99, 4, 115, 5, 131, 5, 163, 5, 195, 5,
          227, 0, 258 };
  /* Pairs of (extra bits, base distance) for distance codes 0..29 */
  public static final int[] DISTANCE_TABLE = { 0, 1, 0, 2, 0, 3, 0, 4, 1, 5, 1, 7, 2, 9, 2, 13, 3, 17, 3, 25, 4, 33, 4, 49, 5, 65,
          5, 97, 6, 129, 6, 193, 7, 257, 7, 385, 8, 513, 8, 769, 9, 1025, 9, 1537, 10, 2049, 10, 3073, 11, 4097, 11,
          6145, 12, 8193, 12, 12289, 13, 16385, 13, 24577 };

  /*
   * Assigns canonical Huffman codes to the symbols from their code lengths.
   */
  public static final void buildCodes(final int[] codes, final byte[] lengths) {
    int maxLength = 0;
    for (int i = 0; i < lengths.length; i++) {
      byte len = lengths[i];
      maxLength = maxLength > len ? maxLength : (int) len;
    }
    maxLength++;
    short[] lengthCounts = new short[maxLength];
    for (int i = 0; i < lengths.length; i++) {
      lengthCounts[lengths[i]]++;
    }
    int code = 0;
    int[] nextCode = new int[maxLength];
    lengthCounts[0] = 0;
    for (int bits = 1; bits < maxLength; bits++) {
      code = (code + lengthCounts[bits - 1]) << 1;
      nextCode[bits] = code;
    }
    for (int i = 0; i < codes.length; i++) {
      byte len;
      if ((len = lengths[i]) != 0) {
        codes[i] = nextCode[len];
        nextCode[len]++;
      }
    }
  }

  /*
   * Reverses the bit order of each code, as deflate stores codes LSB first.
   */
  public static final void reverseCodes(final int[] codes, final byte[] lengths) {
    for (int i = 0; i < codes.length; i++) {
      int code = codes[i];
      int reversed = 0;
      for (int bit = 0; bit < lengths[i]; bit++) {
        reversed = (reversed | code >>> bit & 1) << 1;
      }
      codes[i] = reversed >>> 1;
    }
  }

  /*
   * Fills in the fixed literal/length and distance codes of deflate.
   */
  public static final void buildFixedTables(final int[] literalCodes, final byte[] literalLengths,
                                            final int[] distanceCodes, final byte[] distanceLengths) {
    for (int i = 0; i <= 143; i++) {
      literalCodes[i] = i + 48;
      literalLengths[i] = 8;
    }
    for (int i = 144; i <= 255; i++) {
      literalCodes[i] = i + 400 - 144;
      literalLengths[i] = 9;
    }
    for (int i = 256; i <= 279; i++) {
      literalCodes[i] = i - 256;
      literalLengths[i] = 7;
    }
    for (int i = 280; i < 286; i++) {
      literalCodes[i] = i + 192 - 280;
      literalLengths[i] = 8;
    }
    reverseCodes(literalCodes, literalLengths);
    for (int i = 0; i < distanceCodes.length; i++) {
      distanceCodes[i] = i;
      distanceLengths[i] = 5;
    }
    reverseCodes(distanceCodes, distanceLengths);
  }

  /*
   * Builds a binary decoding tree: each node has two slots; a leaf is marked
   * by -1 in its first slot and holds the symbol in its second.
   */
  public static final void buildTree(final int[] codes, final byte[] lengths, final int[] symbols, final short[] tree) {
    for (int i = 0; i < tree.length; i++) {
      tree[i] = 0;
    }
    short nextNode = 1;
    for (short symbol = 0; symbol < codes.length; symbol++) {
      if (lengths[symbol] != 0) {
        short node = 0;
        for (short bit = 0; bit < lengths[symbol]; bit++) {
          if (tree[node << 1] == 0) {
            short rightNode = (short) (nextNode + 1);
            tree[node << 1] = nextNode;
            nextNode = (short) (rightNode + 1);
            tree[(node << 1) + 1] = rightNode;
          }
          node = tree[(node << 1) + (codes[symbol] >>> bit & 1)];
        }
        tree[node << 1] = -1;
        tree[(node << 1) + 1] = (short) symbols[symbol];
      }
    }
  }

  /*
   * Decodes one symbol; bitState[0] is the bit buffer, bitState[1] the number of bits in it.
   */
  public static final int decodeSymbol(final long[] bitState, final short[] tree) throws IOException {
    short node = 0;
    while (tree[node << 1] != -1) {
      node = tree[(node << 1) + (int) (bitState[0] & 1L)];
      bitState[0] >>>= 1;
      bitState[1] -= 1L;
      if (node == 0) {
        throw new IOException("5");
      }
    }
    return tree[(node << 1) + 1];
  }

  /**
   * Skips the gzip header of the stream.
   */
  public static final void skipGzipHeader(final InputStream is) throws IOException {
    /* Check header magic */
    if (is.read() != 0x1F || is.read() != 0x8B) {
      throw new IOException("0");

    }
    int flg = 0;
    if ((is.read()) != 8) {
      throw new IOException("0");
    }
// Read flag byte
    flg = is.read();

    is.skip(6);
// Skip extra field
    if ((flg & 4) == 4) {
      is.skip(is.read()
              | (is.read() << 8));

    }
// Skip file name
    if ((flg & 8) == 8) {
      while ((is.read()) > 0) {
        ;
      }
    }
// Skip file comment
    if ((flg & 0x10) == 0x10) {
      while ((is.read()) > 0) {
        ;

      }
    }
// Skip header crc
    if ((flg & 2) == 2) {
      is.skip(2);
    }
  }

  /**
   * Updates a CRC32 over part of a message; the table is filled on first use.
   *
   * @param crcTable lookup table of 256 entries
   * @param crcIn the current crc
   * @param message the data
   * @param position start offset in message
   * @param messagePartialLength number of bytes to process
   * @return the updated crc
   */
  public static final int updateCrc32(final int[] crcTable, int crcIn,
                                      byte[] message, int position, int messagePartialLength) {
    if (crcTable[2] == 0) {

      // Create CRC32 pre shift table
      for (int n = 0; n < 256; ++n) {
        int c = n;
        for (int k = 0; k < 8; ++k) {
          if ((c & 1) == 1) {
            c = 0xEDB88320 ^ (c >>> 1);
          } else {
            c >>>= 1; // Shift right
          }
        }
        crcTable[n] = c;
      }

    }

    crcIn = ~crcIn;
    int i = 0;

    for (i = 0; i < messagePartialLength; ++i) {
// shift right 8 bits and XOR right byte
      crcIn = (crcTable[(crcIn ^ message[i + position]) & 0xFF] ^ (crcIn >>> 8));
    }
    crcIn = ~crcIn;

    return crcIn;
  }
}
