package com.lanratra.ibraceletplus.forevergetactive.ota;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// SKELETON: to be written
public class Uuid {
    public static List<UUID> parseFromAdvertisementData(byte[] data) { return new ArrayList<UUID>(); }
}
