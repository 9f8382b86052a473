/*
 * Swing window that runs a REST login flow against a base URI typed by the user and shows every
 * request and response. Pressing Go does four things in order: it posts to /v1/auth/tokens for a
 * token, sends a prelogin request with the username, reads the first command of the prelogin
 * result, and sends one login request carrying several SRP variants of the password data. Every
 * network call runs inside the button listener on the Swing event thread, so the window does not
 * respond until the last response arrives.
 */
package com.valritix.srp;

import com.valritix.srp.mac.GetNetworkAddress;
import com.valritix.srp.network.HttpClient;
import com.valritix.srp.restapi.AuthOutputModel;
import com.valritix.srp.restapi.LoginInputModel;
import com.valritix.srp.restapi.PreLoginInputModel;
import com.valritix.srp.restapi.PreLoginOutputModel;
import com.valritix.srp.srpserver.SRPClientContext;
import com.valritix.srp.srpserver.SRPClientData;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class GeneratorForApi extends JFrame {

    /**
     * All components are final locals so the anonymous listener can read them. Only the URI, login
     * and password fields accept input; every output area is read-only.
     */
    public GeneratorForApi() throws HeadlessException {
        super("REST: получение запроса на логин");
        // pack() at the end resizes the frame to the 620x780 preferred size, so only the 100,100
        // location from setBounds remains.
        setBounds(100, 100, 200, 200);
        setPreferredSize(new Dimension(620, 780));

        final JLabel uriLabel = new JLabel("URI:");
        final JTextField uriField = new JTextField("http://localhost:8080/api", 50);
        final JLabel loginLabel = new JLabel("Login:");
        final JTextField login = new JTextField("", 50);
        final JLabel passwordLabel = new JLabel("Password:");
        final JTextField password = new JTextField("", 50);
        final JLabel authTokenLabel = new JLabel("AuthToken header:");
        final JTextField authTokenField = new JTextField("", 50); authTokenField.setEditable(false);
        final JLabel preloginRequestLabel = new JLabel("REST Prelogin Request:");
        final JTextArea preloginRequest = new JTextArea(""); preloginRequest.setColumns(50); preloginRequest.setLineWrap(true); preloginRequest.setRows(3); preloginRequest.setWrapStyleWord(true); preloginRequest.setEditable(false);
        final JLabel preloginResponseLabel = new JLabel("REST Prelogin Response:");
        final JTextArea preloginResponse = new JTextArea(""); preloginResponse.setColumns(50); preloginResponse.setLineWrap(true); preloginResponse.setRows(13); preloginResponse.setWrapStyleWord(true); preloginResponse.setEditable(false);
        final JLabel loginRequestLabel = new JLabel("REST Login Request:");
        final JTextArea loginRequest = new JTextArea(""); loginRequest.setColumns(50); loginRequest.setLineWrap(true); loginRequest.setRows(15); loginRequest.setWrapStyleWord(true); loginRequest.setEditable(false);
        final JLabel loginResponseLabel = new JLabel("REST Login Response:");
        final JTextArea loginResponse = new JTextArea(""); loginResponse.setColumns(50); loginResponse.setLineWrap(true); loginResponse.setRows(15); loginResponse.setWrapStyleWord(true); loginResponse.setEditable(false);

        JButton go = new JButton("Go");
        go.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    String uri = uriField.getText().trim();
                    String loginText = login.getText();
                    String passwordText = password.getText();

                    // Earlier output is cleared first, so after a failure only the steps that
                    // finished show text.
                    authTokenField.setText("");
                    preloginRequest.setText("");
                    preloginResponse.setText("");
                    loginRequest.setText("");
                    loginResponse.setText("");

                    ObjectMapper mapper = new ObjectMapper();
                    // INDENT_OUTPUT pretty-prints everything this mapper writes, including the
                    // request bodies actually sent, not just the displayed text.
                    mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

                    //Получение auth token
                    String authTokenResp = getAuthToken(uri);
                    AuthOutputModel authOutputModel = mapper.readValue(authTokenResp, AuthOutputModel.class);
                    String authToken = authOutputModel.getAuthToken();
                    authTokenField.setText(authToken);

                    //Prelogin
                    PreLoginInputModel preLoginInputModel = new PreLoginInputModel();
                    preLoginInputModel.setUsername(loginText);
                    String preLoginRequestStr = mapper.writeValueAsString(preLoginInputModel);
                    preloginRequest.setText(preLoginRequestStr);

                    String preloginResponseText = sendPreloginRequest(uri, authToken, preLoginRequestStr);
                    // The display shows the response after Jackson has parsed it into
                    // PreLoginOutputModel objects and written it out again, not the raw server
                    // text.
                    Map<String, List<PreLoginOutputModel>> map =
                            mapper.readValue(preloginResponseText, new TypeReference<Map<String, List<PreLoginOutputModel>>>(){});
                    preloginResponse.setText(mapper.writeValueAsString(map));

                    // Only the first element of "commands" is used. A missing key throws
                    // NullPointerException, and an empty list throws IndexOutOfBoundsException.
                    PreLoginOutputModel preLoginOutputModel = map.get("commands").get(0);
                    // Here the salt and B arrive as hex, unlike the Base64 inputs Engine takes.
                    byte[] salt = Hex.decodeHex(preLoginOutputModel.getSalt().toCharArray());
                    byte[] bBytes = Hex.decodeHex(preLoginOutputModel.getbBytes().toCharArray());
                    Hex.decodeHex(preLoginOutputModel.getClientSalt().toCharArray());

                    LoginInputModel loginInputModel = new LoginInputModel();
                    loginInputModel.setUsername(loginText);
                    loginInputModel.setPreLoginId(preLoginOutputModel.getPreLoginId());
                    loginInputModel.setLanguage("ru");
                    loginInputModel.setMacs(GetNetworkAddress.GetAddress("mac"));

                    //Стандартное вычисление
                    SRPClientContext srpClient = new SRPClientContext(preLoginOutputModel.getUserIdentifier(), passwordText);
                    SRPClientData scd = srpClient.makeAuthorizationData(salt, bBytes);
                    loginInputModel.setPasswordData( Hex.encodeHexString(scd.getPasswordData()) );
                    loginInputModel.setExtPasswordData( Hex.encodeHexString(srpClient.getAbytes()) );

                    //SHA1
                    byte[] sha1Password = getSHA1(passwordText);
                    srpClient = new SRPClientContext(preLoginOutputModel.getUserIdentifier(), Hex.encodeHexString(sha1Password));
                    scd = srpClient.makeAuthorizationData(salt, bBytes);
                    loginInputModel.setPasswordDataSHA( Hex.encodeHexString(scd.getPasswordData()) );
                    //SHA1Salt
                    String sha1PasswordBase64 = new String(Base64.encodeBase64(sha1Password));
                    byte[] sha1PasswordWithSalt = getSHA1(sha1PasswordBase64 + preLoginOutputModel.getClientSalt());
                    srpClient = new SRPClientContext(preLoginOutputModel.getUserIdentifier(), Hex.encodeHexString(sha1PasswordWithSalt));
                    scd = srpClient.makeAuthorizationData(salt, bBytes);
                    loginInputModel.setPasswordDataSHASalt( Hex.encodeHexString(scd.getPasswordData()) );

                    //srpExt
                    srpClient = new SRPClientContext(preLoginOutputModel.getUserIdentifier(), passwordText, true);
                    scd = srpClient.makeAuthorizationData(salt, bBytes);
                    loginInputModel.setPasswordDataExt( Hex.encodeHexString(scd.getPasswordData()) );
                    loginInputModel.setExtPasswordDataExt( Hex.encodeHexString(srpClient.getAbytes()) );

                    String loginRequestStr = mapper.writeValueAsString(loginInputModel);
                    loginRequest.setText(loginRequestStr);

                    String loginResponseText = sendLoginRequest(uri, authToken, loginRequestStr);
                    Object json = mapper.readValue(loginResponseText, Object.class);
                    loginResponse.setText(mapper.writeValueAsString(json));
                } catch (Exception e1) {
                    // Any failure is rethrown unchecked from the listener. Swing reports it on the
                    // event thread, and the text areas keep whatever was filled before it.
                    throw new RuntimeException(e1);
                }
            }
        });

        JPanel panel = new JPanel();
        BoxLayout layout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(layout);
        panel.add(uriLabel);
        panel.add(uriField);
        panel.add(loginLabel);
        panel.add(login);
        panel.add(passwordLabel);
        panel.add(password);
        panel.add(authTokenLabel);
        panel.add(authTokenField);
        panel.add(preloginRequestLabel);
        panel.add(preloginRequest);
        panel.add(preloginResponseLabel);
        panel.add(preloginResponse);
        panel.add(loginRequestLabel);
        panel.add(loginRequest);
        panel.add(loginResponseLabel);
        panel.add(loginResponse);
        panel.add(go);

        add(panel);
        pack();
        // Closing the window ends the whole JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Returns the decimal String.hashCode of the id, which can be negative; for example, "a" gives
     * "97".
     */
    public String getIdHash(String id) {
        return Integer.toString(id.hashCode());
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes of s. On any error it prints the trace
     * and returns null.
     */
    public byte[] getSHA1(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            return digest.digest(s.getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The token request posts an empty JSON object "{}" with no headers. Any failure is wrapped in
     * a RuntimeException.
     */
    private String getAuthToken(String uri) {
        try {
            return HttpClient.postRequest(uri + "/v1/auth/tokens", "{}", new HashMap<String, String>());
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    /**
     * The token goes in a header named "authToken"; sendLoginRequest sends the same header to
     * /v1/auth/login.
     */
    private String sendPreloginRequest(String uri, String authToken, String preloginRequest) {
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("authToken", authToken);
            return HttpClient.postRequest(uri + "/v1/auth/prelogin", preloginRequest, headers);
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    private String sendLoginRequest(String uri, String authToken, String loginRequest) {
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("authToken", authToken);
            return HttpClient.postRequest(uri + "/v1/auth/login", loginRequest, headers);
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    public static void main(String... args) {
        (new GeneratorForApi()).setVisible(true);
    }
}
