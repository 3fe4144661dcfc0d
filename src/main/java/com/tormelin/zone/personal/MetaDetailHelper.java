package com.tormelin.zone.personal;

import com.tormelin.netprotocol.netreader.NetWriter;

public class MetaDetailHelper {
    /**
     * The URL of a protocol code, with the writer's parameters when one is given.
     */
    public static String getUrl(int code, NetWriter writer) {
        return (writer == null ? new NetWriter() : writer).url(code);
    }
}
