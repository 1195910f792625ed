/*
 * Keeps a 20-byte value in five player general purpose registers, 0x46 to 0x4A, with four bytes
 * each in little-endian order. setGprBlock splits the array into ints and writes them, and
 * getGprBlock reads them back into the same byte layout. generateUniqueId uses that block as a
 * lasting id: it returns the stored bytes as hex when any register is non-zero, and otherwise
 * derives, stores and returns a new value.
 */
package com.lorlelin.bdtrack;

import org.bluray.system.RegisterAccess;

public class GprHelper {
    static int getGPR(int index) {
        return (int) RegisterAccess.getInstance().getGPR(index);
    }

    static void setGPR(int index, int value) {
        RegisterAccess.getInstance().setGPR(index, value);
    }

    /**
     * Masking after each shift stops a negative byte from sign-extending over the higher bytes;
     * {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
     */
    static int readIntLittleEndian(byte[] data, int offset) {
        return (data[0 + offset] & 0xFF) |
                ((data[1 + offset] << 8) & 0xFF00) |
                ((data[2 + offset ] << 16) & 0xFF0000) |
                ((data[3 + offset ] << 24) & 0xFF000000);
    }
    static byte[] toLittleEndianBytes(int data)
    {
        return new byte[]
        {
                (byte)((data >> 0) & 0xFF),  // LSB first
                (byte)((data >> 8) & 0xFF),
                (byte)((data >> 16) & 0xFF),
                (byte)((data >> 24) & 0xFF),  // MSB last
        };
    }
    public static void setGprBlock(byte[] data)    {
        // Exactly 20 bytes are required, one int per register.
        if (data == null || data.length != 20)    {
            throw new IllegalArgumentException();
        }

        int gpr1 = readIntLittleEndian(data, 0);
        int gpr2 = readIntLittleEndian(data, 4);
        int gpr3 = readIntLittleEndian(data, 8);
        int gpr4 = readIntLittleEndian(data, 12);
        int gpr5 = readIntLittleEndian(data, 16);

        setGPR(0x46, gpr1);
        setGPR(0x47, gpr2);
        setGPR(0x48, gpr3);
        setGPR(0x49, gpr4);
        setGPR(0x4A, gpr5);
    }

    public static byte[] getGprBlock()    {
        int gpr1 = getGPR(0x46);
        int gpr2 = getGPR(0x47);
        int gpr3 = getGPR(0x48);
        int gpr4 = getGPR(0x49);
        int gpr5 = getGPR(0x4A);
        byte[] bytes1 = toLittleEndianBytes(gpr1);
        byte[] bytes2 = toLittleEndianBytes(gpr2);
        byte[] bytes3 = toLittleEndianBytes(gpr3);
        byte[] bytes4 = toLittleEndianBytes(gpr4);
        byte[] bytes5 = toLittleEndianBytes(gpr5);

        // 合并成一个 20 字节的数组
        byte[] result = new byte[20];
        System.arraycopy(bytes1, 0, result, 0, 4);
        System.arraycopy(bytes2, 0, result, 4, 4);
        System.arraycopy(bytes3, 0, result, 8, 4);
        System.arraycopy(bytes4, 0, result, 12, 4);
        System.arraycopy(bytes5, 0, result, 16, 4);

        return result;
    }

    public static String generateUniqueId() throws Throwable {
        int gpr1 = getGPR(0x46);
        int gpr2 = getGPR(0x47);
        int gpr3 = getGPR(0x48);
        int gpr4 = getGPR(0x49);
        int gpr5 = getGPR(0x4A);

        // a stored id is reused; otherwise a new one is derived and stored
        if (gpr1 != 0 || gpr2 != 0 || gpr3!=0 || gpr4!=0 || gpr5!=0)
        {
            return VenueClient.bytesToHex(getGprBlock());
        }

        VenueClient client = VenueClient.getInstance();
        // A SHA-1 digest is 20 bytes, matching the length setGprBlock requires; the input is the
        // device id, "_" and the current time in milliseconds.
        byte[] idBytes = VenueClient.digestBytes(new StringBuffer()
                .append(client.getDeviceId())
                .append("_")
                .append(System.currentTimeMillis())
                .toString().getBytes(), "SHA-1");

        // Storing before returning means later calls return this same id for as long as the
        // registers keep their values.
        setGprBlock(idBytes);
        return VenueClient.bytesToHex(idBytes);
    }


}
