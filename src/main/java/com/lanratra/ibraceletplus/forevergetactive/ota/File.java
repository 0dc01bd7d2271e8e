package com.lanratra.ibraceletplus.forevergetactive.ota;

import java.io.IOException;

// SKELETON: to be written
public class File {
    public static File getByFileName(String name) throws IOException { return new File(); }
    public void setFileBlockSize(int size) { }
}
