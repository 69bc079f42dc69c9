// Stand-in for the beauty SDK's licence server (a cloud service not reachable here): every
// licence request is refused with the SDK's AuthError code (-1002).
package com.mm.beauty.licence;

import java.util.Map;

public class LicenceServer {
    /** Answers a request to the given action with the server's JSON reply. */
    public static String request(String action, Map<String, String> params) {
        return "{\"ec\":-1002,\"em\":\"licence refused\"}";
    }
}
