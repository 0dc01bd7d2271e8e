/*
 * Walks the advertisement's length-type-data structures through a little-endian ByteBuffer and
 * turns each list of service UUIDs into java.util.UUID values, building 16- and 32-bit ones on the
 * Bluetooth base UUID; structures of any other type are skipped by jumping to their end.
 */
package com.lanratra.ibraceletplus.forevergetactive.ota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the service UUIDs (16-, 32- and 128-bit lists) out of a scan record's advertisement data.
 */
public class Uuid {
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

    public static List<UUID> parseFromAdvertisementData(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<UUID>();
        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        // A structure needs at least its length byte, its type byte and one data byte, and a zero
        // length marks the padding after the last one.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xff;
            if (length == 0) {
                break;
            }
            int type = buffer.get() & 0xff;
            // The length byte counts the type byte too, so one is taken off; the clamp stops a
            // cut-off record from reading past the buffer.
            length = Math.min(length - 1, buffer.remaining());
            int end = buffer.position() + length;
            switch (type) {
                case 0x02: // incomplete / complete list of 16-bit UUIDs
                case 0x03:
                    while (length >= 2) {
                        // The little-endian read turns the bytes 0D 18 into 0x180d, giving
                        // 0000180d in front of the tail; the mask drops the sign of the short.
                        uuids.add(UUID.fromString(String.format("%08x%s", buffer.getShort() & 0xffff, BASE_UUID_TAIL)));
                        length -= 2;
                    }
                    break;
                case 0x04: // 32-bit UUIDs
                case 0x05:
                    while (length >= 4) {
                        uuids.add(UUID.fromString(String.format("%08x%s", buffer.getInt() & 0xffffffffL, BASE_UUID_TAIL)));
                        length -= 4;
                    }
                    break;
                case 0x06: // 128-bit UUIDs, least significant byte first
                case 0x07:
                    while (length >= 16) {
                        long leastSignificant = buffer.getLong();
                        uuids.add(new UUID(buffer.getLong(), leastSignificant));
                        length -= 16;
                    }
                    break;
            }
            // Jumps to the structure's end, so a list whose length is not a multiple of its UUID
            // size still leaves the buffer aligned on the next structure.
            buffer.position(end);
        }
        return uuids;
    }
}
