/*
 * Helpers for a byte-oriented protocol in which each byte is kept as a two-character hex string in
 * an ArrayList<String>. Payload lists are prepared with initArrayList and copyToArrayList or
 * filled from text lines by parseHexLineToByteArray. They are checksummed with CalculateCrc and
 * then turned by BuildTxFrame into the framed byte array that WriteUSBDevice takes. T_COMMANDS
 * supplies the command codes as hex strings.
 */
package com.syvoria.customergui.dpifgen2;

import java.util.ArrayList;

import org.apache.commons.lang3.tuple.Pair;

public class DpIfGen2 {

    final int USB_BUFFER_SIZE = 64;
    /**
     * Frame control bytes: SOH opens a frame, EOT closes it, and DLE is placed before any payload
     * byte equal to one of the three.
     */
    final int SOH = 0x01;
    final int EOT = 0x04;
    final int DLE = 0x10;

    public String lastDpIfGen2Dir = null;

    /**
     * Sixteen entries, one per nibble value, kept as "0x"-prefixed strings and parsed again on
     * every lookup.
     */
    final String crc_table[] = {"0x0000", "0x1021", "0x2042", "0x3063", "0x4084", "0x50a5", "0x60c6", "0x70e7",
        "0x8108", "0x9129", "0xa14a", "0xb16b", "0xc18c", "0xd1ad", "0xe1ce", "0xf1ef"
    };

    /**
     * Each constant carries a two-digit hex code, but toString returns the constant name, so use
     * getValue to get the code.
     */
    public enum T_COMMANDS {
        READ_BOOT_INFO("01"),
        ERASE_FLASH("02"),
        PROGRAM_FLASH("03"),
        READ_CRC("04"),
        JMP_TO_APP("05");

        private final String value;

        T_COMMANDS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name();
        }
    }

    /**
     * Processes each byte as two nibbles, high first, through the table; data must hold at least
     * fromPosition + size entries. Example: the single byte "01" gives index 0 and then index 1,
     * so the result is 0x1021, returned as "1021".
     */
    public String CalculateCrc(ArrayList<String> data, int fromPosition, int size) {
        int crc = 0;
        for (int x = fromPosition; x < fromPosition + size; x++) {

            int i = (crc >> 12) ^ (Integer.parseInt(data.get(x), 16) >> 4);
            // Bits above 16 are not masked inside the loop, but only bits 12–15 reach the index
            // and the final mask keeps the low 16 bits, so the extra bits never change the result.
            crc = Integer.parseInt(crc_table[i & 0x0F].replace("0x", ""), 16) ^ (crc << 4);

            i = (crc >> 12) ^ Integer.parseInt(data.get(x), 16);
            crc = Integer.parseInt(crc_table[i & 0x0F].replace("0x", ""), 16) ^ (crc << 4);
        }

        return leftPadTo(Integer.toHexString(crc & 0x0FFFF).toUpperCase(), '0', 4);
    }

    public Pair<ArrayList<String>, String> WriteUSBDevice(byte[] sbuf, int recv_len, Boolean... withReceive) {
        return null;
    }

    /**
     * Always returns exactly size characters: shorter text is padded on the left with c, and
     * longer text loses characters from the left. Examples: ("4", '0', 2) gives "04"; ("12345",
     * '0', 4) gives "2345".
     */
    public String leftPadTo(String text, char c, int size) {
        StringBuilder builder = new StringBuilder(text);
        if (builder.length() > size) {
            while (builder.length() > size) {
                builder.deleteCharAt(0);
            }
        } else {
            while (builder.length() < size) {
                builder.insert(0, c);
            }
        }

        return builder.toString();
    }

    /**
     * Produces SOH, the escaped payload and then EOT. Example: ["02","10","AB"] becomes 01 02 10
     * 10 AB 04.
     */
    public byte[] BuildTxFrame(ArrayList<String> Buff) {
        int m = 0;
        // A scratch buffer with fixed capacity; the finished frame is copied out at its exact
        // length, and a frame longer than 500000 bytes throws ArrayIndexOutOfBoundsException.
        byte[] tmp = new byte[500000];
        byte[] sbuf;

        tmp[m++] = (byte) (SOH & 0xFF);
        for (String Buff1 : Buff) {
            // The match is on the exact strings "04", "01" and "10", so only two-digit entries are
            // escaped; an entry such as "4" is sent unescaped.
            if (Buff1.equals(leftPadTo(Integer.toHexString(EOT), '0', 2))
                    || (Buff1.equals(leftPadTo(Integer.toHexString(SOH), '0', 2)))
                    || (Buff1.equals(leftPadTo(Integer.toHexString(DLE), '0', 2)))) {
                tmp[m++] = (byte) (DLE & 0xFF);
            }
            tmp[m++] = (byte) (Integer.parseInt(Buff1, 16) & 0xFF);
        }
        tmp[m++] = (byte) (EOT & 0xFF);

        sbuf = new byte[m];
        System.arraycopy(tmp, 0, sbuf, 0, m);

        return sbuf;
    }

    /**
     * Skips the first character and then reads two-character pairs, uppercased. hexLine must have
     * odd length, otherwise the last substring runs past the end and throws. Example: ":0a1b"
     * appends "0A" and "1B".
     */
    public void parseHexLineToByteArray(ArrayList<String> outBuff, String hexLine) {
        for (int x = 1; x < hexLine.length(); x++, x++) {
            String ss = hexLine.substring(x, x + 2);
            ss = ss.toUpperCase();
            outBuff.add(ss);
        }
    }

    /**
     * Appends size entries that all hold the same initialValue, so that copyToArrayList can later
     * overwrite positions with set.
     */
    public void initArrayList(ArrayList<String> arrayList, int size, String initialValue) {
        for (int x = 0; x < size; x++) {
            arrayList.add(initialValue);
        }
    }

    /**
     * Overwrites positions from fromElement onward with every element of fromArrayList; it does
     * nothing if fromElement is past the end, and it throws if the list has too little room.
     * Example: a 10-entry list, 3 source entries and fromElement 4 replace positions 4 to 6.
     */
    public void copyToArrayList(ArrayList<String> toArrayList, ArrayList<String> fromArrayList, int fromElement) {
        if (toArrayList.size() <= fromElement) {
            return;
        }

        int n = 0;
        for (int x = fromElement; x < fromElement + fromArrayList.size(); x++) {
            toArrayList.set(x, fromArrayList.get(n++));
        }
    }
}
