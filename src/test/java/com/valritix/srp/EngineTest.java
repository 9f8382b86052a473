/*
 * Logs in one 1024-bit user (ivan) and one 2048-bit user (olga, kind ext) against SignInServer.
 * Each login passes the values from the preLogin reply to Engine.evalAsJavaScript and sends the
 * returned proof and A back.
 */
package com.valritix.srp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class EngineTest {

    @Test
    void javaScriptPathLogsIn() throws Exception {
        try (StandIn server = new StandIn("ivan:секрет", "olga:pass:ext")) {
            for (String[] user : new String[][] {{"ivan", "секрет", "false"}, {"olga", "pass", "true"}}) {
                // The returns come in the server's order: Base64 of salt, B, client salt, prelogin
                // id and user identity. Identity and id are decoded to text below, while salt and
                // B are passed still encoded.
                List<String> values = StandIn.all("<return>([^<]*)</return>", server.prelogin(user[0]));

                Return ret = Engine.evalAsJavaScript(new String(Base64.decodeBase64(values.get(4))), user[1],
                        values.get(0), values.get(1), Boolean.parseBoolean(user[2]));

                String reply = server.login(user[0], new String(Base64.decodeBase64(values.get(3))),
                        ret.getPasswordHash(), ret.getExtPasswordData());
                assertTrue(reply.contains("loginResponse"), reply);
            }
        }
    }
}
