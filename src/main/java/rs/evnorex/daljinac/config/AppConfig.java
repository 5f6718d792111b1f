/*
 * Holds process-wide mutable settings as static fields: the service endpoints, the loaded channel
 * list and the session values, which any class can read or overwrite directly.
 */
package rs.evnorex.daljinac.config;

import rs.evnorex.daljinac.model.ChannelList;

public class AppConfig {

    /**
     * Only the string defaults are set here; the channel list and session fields stay null until
     * some caller assigns them.
     */
    public static String clientApiUrl = "http://api.provider.example/client_api.php";
    public static String channelListUrl = "http://remote.tvapp.example/api/v1/channels/list";
    public static String baseUrl = "http://remote.tvapp.example";
    public static ChannelList channelList;
    public static String sessionId;
    public static String sessionToken;
    public static String accessToken;

}
