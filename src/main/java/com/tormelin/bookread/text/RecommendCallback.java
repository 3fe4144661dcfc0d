package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Hears the end page's recommendation request; a failed request answers null.
 */
interface RecommendCallback {
    void onRequestStart();

    void onResponse(ProtocolData.Response_40026 response);
}
