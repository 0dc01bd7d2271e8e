package com.lanratra.ibraceletplus.forevergetactive.ota;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A firmware image as the SUOTA upload sends it: the file's bytes with their CRC (the XOR of
 * every byte) appended, cut into blocks, each block into chunks of one GATT write.
 */
public class File {
    private static final int CHUNK_SIZE = 20;

    private final byte[] bytes;
    private int fileBlockSize;

    private File(byte[] data) {
        bytes = new byte[data.length + 1];
        byte crc = 0;
        for (int i = 0; i < data.length; i++) {
            bytes[i] = data[i];
            crc ^= data[i];
        }
        bytes[data.length] = crc;
    }

    public static File getByFileName(String fileName) throws IOException {
        java.io.File file = new java.io.File(fileName);
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return new File(data);
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
    }

    public int getNumberOfBlocks() {
        return (bytes.length + fileBlockSize - 1) / fileBlockSize;
    }

    public int getBlockSize(int block) {
        return Math.min(fileBlockSize, bytes.length - block * fileBlockSize);
    }

    /**
     * The chunks of one block, in the order they are written.
     */
    public byte[][] getBlock(int block) {
        int start = block * fileBlockSize;
        int size = getBlockSize(block);
        byte[][] chunks = new byte[(size + CHUNK_SIZE - 1) / CHUNK_SIZE][];
        for (int i = 0; i < chunks.length; i++) {
            int length = Math.min(CHUNK_SIZE, size - i * CHUNK_SIZE);
            chunks[i] = new byte[length];
            System.arraycopy(bytes, start + i * CHUNK_SIZE, chunks[i], 0, length);
        }
        return chunks;
    }
}
