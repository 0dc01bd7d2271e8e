package com.lanratra.ibraceletplus.forevergetactive.bean;

/**
 * The bound band: its advertised name, its MAC address and, once the band reported its device
 * info, the 12-character name + bt name + version string kept as nickname.
 */
public class BleDeviceItem {
    private String bleDeviceName = "";
    private String bleDeviceAddress = "";
    private String nickname = "";

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public void setBleDeviceName(String bleDeviceName) {
        this.bleDeviceName = bleDeviceName;
    }

    public String getBleDeviceAddress() {
        return bleDeviceAddress;
    }

    public void setBleDeviceAddress(String bleDeviceAddress) {
        this.bleDeviceAddress = bleDeviceAddress;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
