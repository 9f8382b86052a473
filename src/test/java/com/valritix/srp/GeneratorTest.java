/*
 * Runs the two command-line generators against SignInServer and logs in with what they print.
 * Generator takes five arguments taken from the preLogin returns; Generator2 takes login,
 * password, the 2048-bit flag and a file holding the saved preLogin reply. Each test then checks
 * the output when the arguments are missing.
 */
package com.valritix.srp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class GeneratorTest {

    @Test
    void generatorOutputLogsIn() throws Exception {
        try (StandIn server = new StandIn("ivan:секрет")) {
            // Values 4, 0 and 1 are the Base64 identity, salt and B; value 3 is the Base64
            // prelogin id.
            List<String> values = StandIn.all("<return>([^<]*)</return>", server.prelogin("ivan"));

            String out = StandIn.out(() -> Generator.main(
                    new String(Base64.decodeBase64(values.get(4))), "секрет", values.get(0), values.get(1), "false"));

            // Both results are scraped from printed "name = value" lines; \S+ stops at the first
            // whitespace, so the line end is not captured.
            String reply = server.login("ivan", new String(Base64.decodeBase64(values.get(3))),
                    StandIn.all("passwordHash = (\\S+)", out).get(0), StandIn.all("extPasswordData = (\\S+)", out).get(0));
            assertTrue(reply.contains("loginResponse"), reply);
        }
        // With a single argument, Generator is expected to print its usage message naming the five
        // arguments instead of computing.
        assertTrue(StandIn.out(() -> Generator.main("ivan")).contains("5 аргументами"));
    }

    @Test
    void generator2BodyLogsIn() throws Exception {
        try (StandIn server = new StandIn("olga:pass:ext")) {
            // Generator2 reads the preLogin reply from this UTF-8 file, which is removed when the
            // JVM exits.
            File file = File.createTempFile("preLoginResponse", ".xml");
            file.deleteOnExit();
            Files.writeString(file.toPath(), server.prelogin("olga"), StandardCharsets.UTF_8);

            String body = StandIn.out(() -> Generator2.main(" olga ", "pass", "true", file.getPath()));
            // The two clientAuthData elements are, in order, the proof M1 and A, which the server
            // reads as clientAuthData 0 and 1.
            List<String> authData = StandIn.all("<upg:clientAuthData>([^<]*)<", body);

            String reply = server.login(StandIn.all("<upg:userLogin>([^<]*)<", body).get(0),
                    StandIn.all("<upg:preloginId>([^<]*)<", body).get(0), authData.get(0), authData.get(1));
            assertTrue(reply.contains("loginResponse"), reply);
        }
        // With no arguments, Generator2 is expected to print text containing a preLoginResponse
        // element.
        assertTrue(StandIn.out(() -> Generator2.main()).contains("<preLoginResponse"));
    }
}
