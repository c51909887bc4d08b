/*
 * Starts a local LifeServiceServer for each test and calls it through TYIDClient and a Card
 * service interface. A card is added, found by a sync from time 0, deleted, and then seen by a
 * later sync as a status "0" entry. An unknown service name must surface as a GatewayException
 * with code 404. A non-JSON reply with no content type must make KanBoxModule.afterInvoke throw
 * GatewayIOException.
 */
package com.aliyun.poppy.apigateway.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aliyun.apigateway.agent.SecurityContext;
import com.aliyun.poppy.apigateway.client.net.HttpConnection;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayException;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayIOException;
import com.aliyun.poppy.apigateway.jsonrpc.Request;
import com.yunos.lifeservice.hsf.client.Card;
import com.yunos.lifeservice.stub.LifeServiceServer;
import com.yunos.quanyi.hsf.client.domain.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A gateway call goes out signed and encrypted, the stand-in server answers, and the typed
 * result comes back; a server error becomes a GatewayException.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayClientTest {

    /**
     * Made of a service prefix and the interface name, separated by a colon; card() hands it to
     * getService.
     */
    private static final String CARD = "lifev2service:com.yunos.lifeservice.hsf.client.Card";
    private LifeServiceServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server starts for each test and tearDown stops it, so cards added in one test
        // never show up in another.
        server = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Card card(String serviceName) throws GatewayException {
        // A client is obtained for the local account name, and getService returns a typed Card
        // proxy for the given service name.
        TYIDClient client = TYIDClient.getTYIDClient(RuntimeEnvironment.getApplication(), "lifecard-local-account", null, true);
        return client.getService(serviceName, Card.class);
    }

    @Test
    public void addedCardComesBackInNextSyncAndDeletedOneIsDropped() throws Exception {
        Card card = card(CARD);
        SecurityContext ctx = new SecurityContext();
        Result<String> added = card.addCard(ctx, "", "Parcel", "{\"no\":\"42\"}", "biz1", 1, 3, "s_express",
                1L, 2L, 3L, 4L, "home", null, null, null, "token");
        assertTrue(added.isSuccess());
        // The model is JSON text, and the new card's id sits under data.card_id.
        String cardId = new JSONObject(added.getModel()).getJSONObject("data").getString("card_id");

        // A sync from modify time 0 returns every card, so exactly one entry also shows that the
        // server starts empty.
        JSONObject sync = new JSONObject(card.syncByModifyTime(ctx, 0L, null, 0, 50, 1, "token").getModel());
        JSONArray data = sync.getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals(cardId, data.getJSONObject(0).getString("card_id"));
        assertEquals("Parcel", data.getJSONObject(0).getString("title"));

        assertTrue(card.deleteCard(null, cardId, "token").isSuccess());
        // A sync from the previous answer's last_uptime returns only later changes. The deletion
        // comes back as an entry with status "0" rather than vanishing.
        JSONObject after = new JSONObject(card.syncByModifyTime(ctx, sync.getLong("last_uptime"), null, 0, 50, 1, "token").getModel());
        assertEquals("0", after.getJSONArray("data").getJSONObject(0).getString("status"));
        // Deleting the same id a second time reports failure.
        assertFalse(card.deleteCard(null, cardId, "token").isSuccess());
    }

    @Test
    public void serverErrorBecomesGatewayException() throws Exception {
        try {
            // The server answers 404 for a service name it does not know, and that code reaches
            // getErrCode.
            card("lifev2service:com.yunos.lifeservice.hsf.client.NoSuchService").getCardByIdList(null, "u", null);
            fail("no exception");
        } catch (GatewayException e) {
            assertEquals(404, e.getErrCode());
        }
    }

    @Test
    public void replyThatIsNotJsonIsAnIoErrorEvenWithoutContentType() throws Exception {
        // Reports a null content type, and connect and disconnect do nothing, so no network
        // traffic happens.
        HttpURLConnection noType = new HttpURLConnection(new URL("http://127.0.0.1/")) {
            @Override
            public String getContentType() {
                return null;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
        try {
            // An HTML body must raise GatewayIOException even though no content type says it is
            // not JSON.
            new KanBoxModule(RuntimeEnvironment.getApplication()).afterInvoke(new HttpConnection(noType), new Request(),
                    "<html>busy</html>".getBytes("UTF-8"));
            fail("no exception");
        } catch (GatewayIOException e) {
            // 609, which RpcDelegater retries once
        }
    }
}
