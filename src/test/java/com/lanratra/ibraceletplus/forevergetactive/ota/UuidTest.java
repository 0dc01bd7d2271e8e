/*
 * Checks Uuid.parseFromAdvertisementData on one advertising record that mixes 16-, 32- and 128-bit
 * service UUID fields with fields that must be skipped.
 */
package com.lanratra.ibraceletplus.forevergetactive.ota;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.UUID;

public class UuidTest {

    @Test
    public void parsesServiceUuidsOf16And32And128Bits() {
        // Each field is a length byte, counting the type byte and the data, followed by the type.
        // Values are little-endian. 16- and 32-bit UUIDs are placed into the Bluetooth base UUID,
        // and the result keeps field order.
        byte[] record = {
                2, 0x01, 0x06,                                  // flags: skipped
                5, 0x03, (byte) 0xf5, (byte) 0xfe, 0x0d, 0x18,  // 16-bit: FEF5, 180D
                5, 0x05, 0x78, 0x56, 0x34, 0x12,                // 32-bit: 12345678
                17, 0x07, 0x34, (byte) 0xcc, 0x54, (byte) 0xb9, (byte) 0xf9, 0x56, (byte) 0xc6, (byte) 0x91,
                0x21, 0x40, (byte) 0xa6, 0x41, (byte) 0xa8, (byte) 0xca, (byte) 0x82, (byte) 0x80,
                3, 0x09, 'B', '5',                              // name: skipped
                0, 0, 0, 0};                                    // padding ends the data
        assertEquals(Arrays.asList(
                UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("12345678-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34")),
                Uuid.parseFromAdvertisementData(record));
    }
}
