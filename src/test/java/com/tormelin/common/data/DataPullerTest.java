/*
 * Checks DataPuller against the local ContentServer. A successful pull of protocol 40018 is parsed
 * into Response_40018 and cached, while a stopped server or an unknown protocol code ends in
 * onError with ERROR_NETWORK. Both callbacks append to the shared answers list, either the
 * response object or the error code, and tests wait on the list's size because results arrive
 * asynchronously.
 */
package com.tormelin.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tormelin.TestBooks;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MetaDetailHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DataPullerTest {
    /**
     * Results land here in arrival order, so index n holds the answer to the (n+1)th pull.
     */
    final List<Object> answers = new ArrayList<Object>();
    final PullCallback<ProtocolData.Response_40018> callback = new PullCallback<ProtocolData.Response_40018>() {
        public void onPulled(int protocol, ProtocolData.Response_40018 response, DataPuller.PullResult result) {
            answers.add(response);
        }

        public void onError(int protocol, int errorCode, DataPuller.PullResult result) {
            answers.add(errorCode);
        }
    };

    @After
    public void stopServer() {
        // Stopping the server after every test means the next test has no server until it starts
        // one, which is what the first pull in serverDownOrUnknownCodeGivesOnError depends on.
        ContentServer.stop();
    }

    @Test
    public void pullParsesTheServersAnswerAndCachesIt() throws Exception {
        ContentServer.start();
        String url = MetaDetailHelper.getUrl(40018, null);
        DataPuller puller = new DataPuller();
        puller.pullData(DataPuller.DataType.ACT, 40018, url, ProtocolData.Response_40018.class, null, null, callback, true);
        TestBooks.await(() -> answers.size() == 1);
        ProtocolData.Response_40018 gifts = (ProtocolData.Response_40018) answers.get(0);
        assertEquals(10000, gifts.resultState);
        assertEquals(100, gifts.coin);
        assertEquals(7, gifts.gifts.size());
        assertEquals(8, gifts.gifts.get(1).discount);
        // getCache with the same type, protocol and url returns the response stored by the pull.
        assertNotNull(puller.getCache(DataPuller.DataType.ACT, 40018, null, url, ProtocolData.Response_40018.class));
    }

    @Test
    public void serverDownOrUnknownCodeGivesOnError() throws Exception {
        // No server has been started yet, so this pull can't connect.
        DataPuller puller = new DataPuller();
        puller.pullData(DataPuller.DataType.ACT, 40018, MetaDetailHelper.getUrl(40018, null),
                ProtocolData.Response_40018.class, null, null, callback, true);
        TestBooks.await(() -> answers.size() == 1);
        assertEquals(DataPuller.ERROR_NETWORK, answers.get(0));
        ContentServer.start();
        // With the server up, the unknown code 99999 gets the same ERROR_NETWORK as a failed
        // connection.
        puller.pullData(DataPuller.DataType.ACT, 99999, MetaDetailHelper.getUrl(99999, null),
                ProtocolData.Response_40018.class, null, null, callback, true);
        TestBooks.await(() -> answers.size() == 2);
        assertEquals(DataPuller.ERROR_NETWORK, answers.get(1));
    }
}
