package com.tormelin.zone.ndaction;

import com.tormelin.netprotocol.ProtocolData;

/**
 * ndaction:readuserdo(URL): a user action reported to the server.
 */
public class ReaduserdoNdAction {
    public interface ReadUserDoListener {
        void onReadUserDoSuccess(ProtocolData.Response_7001 response);

        void onReadUserDoFail(ProtocolData.Response_7001 response);
    }
}
