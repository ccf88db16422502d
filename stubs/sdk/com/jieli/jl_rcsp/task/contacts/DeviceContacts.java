// Stand-in for the vendor SDK's contact stored on the watch.
package com.jieli.jl_rcsp.task.contacts;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DeviceContacts {
    /** Bytes the watch keeps of a name. */
    public static final int NAME_LIMIT = 20;

    private final short fileId;
    private final String name;
    private final String mobile;

    public DeviceContacts(short fileId, String name, String mobile) {
        this.fileId = fileId;
        this.name = name;
        this.mobile = mobile;
    }

    public short getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /** The text as the watch stores it: UTF-8, cut to NAME_LIMIT bytes on a character boundary. */
    public static byte[] getTextData(String text) {
        if (text == null) return new byte[0];
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (data.length <= NAME_LIMIT) return data;
        int end = NAME_LIMIT;
        while (end > 0 && (data[end] & 0xC0) == 0x80) end--;
        return Arrays.copyOf(data, end);
    }

    @Override
    public String toString() {
        return "DeviceContacts{fileId=" + fileId + ", name='" + name + "', mobile='" + mobile + "'}";
    }
}
