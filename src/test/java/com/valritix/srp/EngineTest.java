package com.valritix.srp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritix.srp.network.SoapClient;

import java.util.List;

import javax.swing.JTextArea;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class EngineTest {

    @Test
    void javaScriptPathLogsIn() throws Exception {
        SoapClient soapClient = new SoapClient();
        try (StandIn server = new StandIn("ivan:секрет", "olga:pass:ext")) {
            String url = server.url("/upg/upg");
            for (String[] user : new String[][] {{"ivan", "секрет", "false"}, {"olga", "pass", "true"}}) {
                JTextArea preloginResponse = new JTextArea();
                soapClient.prelogin(url, new JTextArea(), preloginResponse, user[0]);
                List<String> values = StandIn.all("<return>([^<]*)</return>", preloginResponse.getText());

                Return ret = Engine.evalAsJavaScript(new String(Base64.decodeBase64(values.get(4))), user[1],
                        values.get(0), values.get(1), Boolean.parseBoolean(user[2]));

                JTextArea loginResponse = new JTextArea();
                soapClient.login(url, new JTextArea(), loginResponse, user[0], new String(Base64.decodeBase64(values.get(3))),
                        ret.getPasswordHash(), ret.getExtPasswordData());
                assertTrue(loginResponse.getText().contains("loginResponse"), loginResponse.getText());
            }
        }
    }
}
