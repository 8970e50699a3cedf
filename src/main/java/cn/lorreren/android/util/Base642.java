/*
 * Encodes bytes as Base64 text over a rearranged alphabet: 0-25 map to a-z, 26-51 to A-Z, 52-61 to
 * 0-9, then '+' and '/'. Within that order the pairs p/q and I/J trade places. The static block
 * fills `encodeTable` and its inverse `decodeTable` once, before any call. `encode` reads
 * `encodeTable` and emits 4 characters per 3 input bytes, with '=' padding and no line breaks.
 */
package cn.lorreren.android.util;

public final class Base642 {

    /**
     * Maps an alphabet character back to its 6-bit value, the inverse of `encodeTable`.
     */
    private static byte[] decodeTable = null;
    private static byte[] encodeTable = null;

    private static final String NEW_LINE_SEPARATOR = "\n";
    private static final byte[] NEW_LINE = NEW_LINE_SEPARATOR.getBytes();

    static {
        decodeTable = new byte[256];
        encodeTable = new byte[64];
        clearDecodeTable();
        int i;
        // 填充解码表
        // a-z->0-25, A-Z->26-51, 0-9->52-61, '+' ->62, '/' ->63

        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a');
        }
        decodeTable['p'] = 16; // p与q互换
        decodeTable['q'] = 15; // p与q互换
        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A' + 26);
        }
        decodeTable['I'] = 35; // I与J互换
        decodeTable['J'] = 34; // I与J互换
        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // 填充编码表
        // 0-25->a-z, 26-51->A-Z, 52-61->0-9, 62->'+', 63->'/'
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('a' + i);
        }
        encodeTable[15] = (byte) ('q'); // p与q互换
        encodeTable[16] = (byte) ('p'); // p与q互换
        int j = 0;
        for (i = 26; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ('A' + j);
        }
        encodeTable[34] = (byte) ('J'); // I与J互换
        encodeTable[35] = (byte) ('I'); // I与J互换
        j = 0;
        for (i = 52; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';

    }


    /**
     * Sets indices 0 to 254 to 0xff; the static block then overwrites the entries for the 64
     * alphabet characters.
     */
    private static void clearDecodeTable() {
        // 清空decodeTable
        for (int i = 0; i < 255; i++) {
            decodeTable[i] = (byte) 0xff;
        }
    }

    /* **************************编码*************************** */

    public static byte[] encode(byte[] data) {
        // 以单字节操作为粒度,成组转换,3个8bit->4个6bit
        int pad = 0; // 引入必要的占位符'='
        // Input length in bits; 5 bytes give 40 bits, and 40 % 24 = 16, so `pad` = 1.
        int len = data.length << 3;

        switch (len % 24) {
            case 8: // 8bit一组时,需要2个'='
                pad = 2;
                break;
            case 16: // 16bit一组时,需要1个'='
                pad = 1;
                break;
            default:
                pad = 0;
        }
        // 完整的3字节组数
        int groups = len / 24;
        // Output length is the number of 24-bit groups, rounding up, times 4; for 5 bytes that is
        // (1 + 1) * 4 = 8.
        len = (len / 24) + ((len % 24) != 0 ? 1 : 0);
        len = len << 2;
        byte[] out = new byte[len];

        // 3个一组进行转换
        int i = 0;
        int i1 = 0;
        int i2 = 0;
        int i3 = 0;
        int index = 0;
        for (i = 0; i < groups; i++, index += 3) {
            i1 = data[index];
            i2 = data[index + 1];
            i3 = data[index + 2];

            byte b1 = (byte) (i2 & 0xf);
            byte b0 = (byte) (i1 & 3);

            // Emulates an unsigned shift on a sign-extended byte: for 0xFF, i1 = -1, (-1 >> 2) ^
            // 0xc0 cast to byte gives 0x3F = 63, the top 6 bits. The ^0xf0 and ^0xfc forms below
            // do the same for 4- and 2-bit shifts.
            i1 = (i1 & 0xffffff80) == 0 ? (byte) (i1 >> 2) : (byte) ((i1 >> 2) ^ 0xc0);
            i2 = (i2 & 0xffffff80) == 0 ? (byte) (i2 >> 4) : (byte) ((i2 >> 4) ^ 0xf0);

            int top2 = (i3 & 0xffffff80) == 0 ? (byte) (i3 >> 6) : (byte) ((i3 >> 6) ^ 0xfc);

            // Example: "Man" (0x4D 0x61 0x6E) yields indices 19, 22, 5, 46, which encode as
            // "twfU".
            out[i * 4 + 0] = encodeTable[i1];
            out[i * 4 + 1] = encodeTable[i2 | (b0 << 4)];
            out[i * 4 + 2] = encodeTable[b1 << 2 | top2];
            out[i * 4 + 3] = encodeTable[i3 & 0x3f];
        }

        // 剩下不足的占位
        int pos = i * 3;
        switch (pad) {
            case 2: { // pad=2, 说明剩余8bit,这里取最后一个字节
                byte b0 = data[pos];
                byte b1 = (byte) (b0 & 3);
                b0 = (byte) ((b0 & 0xffffff80) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
                // For the single byte 0xFF, the indices are 63 and 3 << 4 = 48, so the output is
                // "/W==".
                out[i * 4 + 0] = encodeTable[b0];
                out[i * 4 + 1] = encodeTable[b1 << 4];
                out[i * 4 + 2] = '=';
                out[i * 4 + 3] = '=';
                break;
            }
            case 1: { // pad=1, 说明剩余16bit,这里取最后二个字节
                byte b0 = data[pos];
                byte b1 = data[pos + 1];
                byte b2 = (byte) (b1 & 0xf);
                byte b3 = (byte) (b0 & 3);
                b0 = (byte) ((b0 & 0xffffff80) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
                b1 = (byte) ((b1 & 0xffffff80) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
                out[i * 4 + 0] = encodeTable[b0];
                out[i * 4 + 1] = encodeTable[b1 | (b3 << 4)];
                out[i * 4 + 2] = encodeTable[b2 << 2];
                out[i * 4 + 3] = '=';
                break;
            }
            default:
                break;

        }
        return out;
    }
}
