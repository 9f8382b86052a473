package com.valritix.srp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritix.srp.network.SoapClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class GeneratorTest {

    private final SoapClient soapClient = new SoapClient();

    @Test
    void generatorOutputLogsIn() throws Exception {
        try (StandIn server = new StandIn("ivan:секрет")) {
            String url = server.url("/upg/upg");
            JTextArea preloginResponse = new JTextArea();
            soapClient.prelogin(url, new JTextArea(), preloginResponse, "ivan");
            List<String> values = StandIn.all("<return>([^<]*)</return>", preloginResponse.getText());

            String out = StandIn.out(() -> Generator.main(
                    new String(Base64.decodeBase64(values.get(4))), "секрет", values.get(0), values.get(1), "false"));

            JTextArea loginResponse = new JTextArea();
            soapClient.login(url, new JTextArea(), loginResponse, "ivan", new String(Base64.decodeBase64(values.get(3))),
                    StandIn.all("passwordHash = (\\S+)", out).get(0), StandIn.all("extPasswordData = (\\S+)", out).get(0));
            assertTrue(loginResponse.getText().contains("loginResponse"), loginResponse.getText());
        }
        assertTrue(StandIn.out(() -> Generator.main("ivan")).contains("5 аргументами"));
    }

    @Test
    void generator2BodyLogsIn() throws Exception {
        try (StandIn server = new StandIn("olga:pass:ext")) {
            String url = server.url("/upg/upg");
            JTextArea preloginResponse = new JTextArea();
            soapClient.prelogin(url, new JTextArea(), preloginResponse, "olga");
            File file = File.createTempFile("preLoginResponse", ".xml");
            file.deleteOnExit();
            Files.writeString(file.toPath(), preloginResponse.getText(), StandardCharsets.UTF_8);

            String body = StandIn.out(() -> Generator2.main(" olga ", "pass", "true", file.getPath()));
            List<String> authData = StandIn.all("<upg:clientAuthData>([^<]*)<", body);

            JTextArea loginResponse = new JTextArea();
            soapClient.login(url, new JTextArea(), loginResponse, StandIn.all("<upg:userLogin>([^<]*)<", body).get(0),
                    StandIn.all("<upg:preloginId>([^<]*)<", body).get(0), authData.get(0), authData.get(1));
            assertTrue(loginResponse.getText().contains("loginResponse"), loginResponse.getText());
            assertFalse(loginResponse.getText().contains("Fault"));
        }
        assertTrue(StandIn.out(() -> Generator2.main()).contains("<preLoginResponse"));
    }
}
