/*
 * Calls ServerApi's static request methods directly against a running ProviderServer, each call
 * keyed by a byte code that picks how the response is read. parseXml serves the XML endpoints,
 * while fetchObject and fetchAuthorizedObject serve the JSON ones. setUuid and setCredentials set
 * state that later requests use, so the calls within a test depend on their order. Failures such
 * as an unknown code, an unreachable URL or a refused request come back either as null or as an
 * empty model, depending on the path.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.config.AppConfig;
import rs.evnorex.daljinac.model.AuthResult;
import rs.evnorex.daljinac.model.Channel;
import rs.evnorex.daljinac.model.ChannelList;
import rs.evnorex.daljinac.model.ChannelNames;
import rs.evnorex.daljinac.model.Credentials;
import rs.evnorex.daljinac.model.IdentifyResponse;
import standin.ProviderServer;

/** Each request code of ServerApi against the provider stand-in, and what it gives on failure. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    private static final String IDENTIFY = AppConfig.clientApiUrl + "/config/identify";

    @Before
    public void startProvider() {
        ProviderServer.start();
    }

    @Test
    public void xmlCodesGiveTheirHandlersResults() {
        // Code 104 gives back the uuid set by setUuid just before.
        ServerApi.setUuid("test-device");
        assertEquals("test-device", ServerApi.parseXml(IDENTIFY, (byte) 104));

        IdentifyResponse identity = (IdentifyResponse) ServerApi.parseXml(IDENTIFY, (byte) 100);
        // Code 100 yields an IdentifyResponse whose 32-character session id is used by the next
        // two requests.
        assertEquals(32, identity.getSessionId().length());

        ServerApi.setCredentials("1001", "0000000000000000000000000000000000000000");
        Credentials refused = (Credentials) ServerApi.parseXml(
                AppConfig.clientApiUrl + "/user/login/session_id/" + identity.getSessionId(), (byte) 101);
        // A refusal still parses: code 101 gives Credentials with no key and the provider's
        // message.
        assertNull(refused.getKey());
        assertEquals("Pogrešan broj telefona ili lozinka", refused.getMessage());

        // Code 103 with an access token of "x" returns a ChannelList, not null, with no channels
        // and the provider's message as its list name.
        ChannelList expired = (ChannelList) ServerApi.parseXml(AppConfig.clientApiUrl
                + "/channel/list?session_id=" + identity.getSessionId() + "&access_token=x", (byte) 103);
        assertTrue(expired.getChannels().isEmpty());
        assertEquals("Sesija je istekla", expired.getListName());
    }

    @Test
    public void unknownCodesAndFailedRequestsGiveNull() {
        // Null comes back for the unknown code 105, for a host that cannot be reached, for the
        // JSON code 119, and for the authorized code 117 with token "x".
        assertNull(ServerApi.parseXml(IDENTIFY, (byte) 105));
        assertNull(ServerApi.parseXml("http://api.provider.example/nowhere", (byte) 103));
        assertNull(ServerApi.fetchObject(AppConfig.baseUrl + "/api/channels", (byte) 119));
        assertNull(ServerApi.fetchAuthorizedObject(AppConfig.channelListUrl, (byte) 117, "x"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonCodesFillTheModels() {
        // Code 116 gives a plain list of channels; index 4 is the fifth, Arena Sport 1, in the
        // same order as the public list on the channel screen.
        List<Channel> channels = (List<Channel>) ServerApi.fetchObject(AppConfig.baseUrl + "/api/channels", (byte) 116);
        assertEquals("Arena Sport 1", channels.get(4).getName());
        assertEquals("arena1", channels.get(4).getExternalId());
        assertEquals("http://img.provider.example/logo/arena1.png", channels.get(4).getLogoUrl());

        ServerApi.setCredentials("381652345678", "tajna456");
        AuthResult auth = (AuthResult) ServerApi.fetchObject(AppConfig.baseUrl + "/api/v1/auth", (byte) 115);
        // getUsername returns the provider's numeric user id, here 1002, not the phone number, and
        // auth.token authorizes the next request.
        assertEquals(1002, auth.getUsername());
        ChannelNames names = (ChannelNames) ServerApi.fetchAuthorizedObject(AppConfig.channelListUrl, (byte) 118, auth.token);
        assertEquals(6, names.getChannels().size());

        // A wrong password still yields an AuthResult, with 0 as the user id and a null token, and
        // code 118 with a null token still returns an object rather than null.
        ServerApi.setCredentials("381652345678", "pogresna");
        AuthResult refused = (AuthResult) ServerApi.fetchObject(AppConfig.baseUrl + "/api/auth", (byte) 115);
        assertEquals(0, refused.getUsername());
        assertNull(refused.token);
        assertNotNull(ServerApi.fetchAuthorizedObject(AppConfig.channelListUrl, (byte) 118, null));
    }
}
