/*
 * Builds a Swing form that runs a two-step SOAP login against a URL the user types in. Pressing
 * Go, or Enter in the password field, first sends a preLogin request and parses the reply for its
 * return values by position. Those values and the password go to Engine.eval, and its result
 * becomes a login request. Each request and response is shown as XML in its own read-only text
 * area, and the parser reads the prelogin reply back from its area. All network work goes through
 * the one SoapClient held by the frame.
 */
package com.valritix.srp;

import com.valritix.srp.network.SoapClient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UPGGeneratorGUI extends JFrame {

    /**
     * Shared by both steps. SoapClient opens and closes a new connection on every call, so sharing
     * it carries no session from prelogin to login.
     */
    private SoapClient soapClient = new SoapClient();

    public UPGGeneratorGUI() {
        super("UPG: получение запроса на логин");

        // pack() at the end resizes the frame to the 620x780 preferred size, so only the 100,100
        // position from setBounds takes effect.
        this.setBounds(100, 100, 200, 200);
        this.setPreferredSize(new Dimension(620, 780));

        JLabel urlLabel = new JLabel("URL:");
        JTextField url = new JTextField("http://localhost:8080/upg/upg", 50);

        JLabel loginLabel = new JLabel("Login:");
        JTextField login = new JTextField("", 50);

        JLabel passwordLabel = new JLabel("Password:");
        JTextField password = new JTextField("", 50);

        JLabel extendedSrpLabel = new JLabel("Использование 2048-битного SRP");
        JCheckBox extendedSrpInput = new JCheckBox();
        // Checked by default. Its state is passed straight into Engine.eval as that call's boolean
        // flag.
        extendedSrpInput.setSelected(true);

        JLabel preloginRequestLabel = new JLabel("SOAP Prelogin Request:");
        JTextArea preloginRequest =  new JTextArea("");
        preloginRequest.setColumns(50);
        preloginRequest.setLineWrap(true);
        preloginRequest.setRows(15);
        preloginRequest.setWrapStyleWord(true);
        // Output only: the program fills these areas, and the prelogin response area is later read
        // back as the XML to parse.
        preloginRequest.setEditable(false);

        JLabel preloginResponseLabel = new JLabel("SOAP Prelogin Response:");
        JTextArea preloginResponse =  new JTextArea("");
        preloginResponse.setColumns(50);
        preloginResponse.setLineWrap(true);
        preloginResponse.setRows(15);
        preloginResponse.setWrapStyleWord(true);
        preloginResponse.setEditable(false);

        JLabel loginRequestLabel = new JLabel("SOAP Login Request:");
        JTextArea loginRequest =  new JTextArea("");
        loginRequest.setColumns(50);
        loginRequest.setLineWrap(true);
        loginRequest.setRows(20);
        loginRequest.setWrapStyleWord(true);
        loginRequest.setEditable(false);

        JLabel loginResponseLabel = new JLabel("SOAP Login Response:");
        JTextArea loginResponse =  new JTextArea("");
        loginResponse.setColumns(50);
        loginResponse.setLineWrap(true);
        loginResponse.setRows(20);
        loginResponse.setWrapStyleWord(true);
        loginResponse.setEditable(false);

        JButton go = new JButton("Go");
        go.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {

                    String loginText = login.getText();
                    String passwordText = password.getText();
                    boolean extendedSrp = extendedSrpInput.isSelected();

                    // Clearing first matters because a failed serialisation in SoapClient leaves
                    // an area untouched. Without it, the parser could read the XML from the
                    // previous run.
                    preloginRequest.setText("");
                    preloginResponse.setText("");
                    loginRequest.setText("");
                    loginResponse.setText("");

                    sendPreloginSoap(url.getText().trim(), preloginRequest, preloginResponse, loginText);
                    // The parser gets the pretty-printed reply from the area. If the call failed,
                    // it gets the exception message that sendPreloginSoap put there, and parsing
                    // that text throws.
                    String preloginResponseText = preloginResponse.getText().trim();
                    String salt = "";
                    String bytesFromServer = "";
                    String preloginIdBase64 = "";
                    String userHash = "";

                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    // the response comes from the network, so DTDs and external entities are refused
                    builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();
                    Document xmlDocument = builder.parse(new ByteArrayInputStream(preloginResponseText.getBytes(StandardCharsets.UTF_8)));
                    XPath xPath =  XPathFactory.newInstance().newXPath();
                    String expression = "//return";
                    // //return matches return elements at any depth, in document order, which the
                    // index checks below rely on.
                    NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(xmlDocument, XPathConstants.NODESET);
                    // the prelogin response values are told apart by position
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        // Index 2 is never read, and entries after index 4 are skipped. A missing
                        // index leaves its variable as initialised. An element with no text child
                        // makes getFirstChild return null, and the loop then throws.
                        if (i == 0) {
                            salt = nodeList.item(i).getFirstChild().getNodeValue();
                        } else if (i == 1) {
                            bytesFromServer = nodeList.item(i).getFirstChild().getNodeValue();
                        } else if (i == 3) {
                            preloginIdBase64 = nodeList.item(i).getFirstChild().getNodeValue();
                        } else if (i == 4) {
                            userHash = nodeList.item(i).getFirstChild().getNodeValue();
                        }
                    }
                    // userHash and preloginIdBase64 are Base64-decoded and turned into text with
                    // the platform default charset. Salt and bytesFromServer are passed on as
                    // received.
                    Return ret = Engine.eval(new String(Base64.decodeBase64(userHash)), passwordText, salt, bytesFromServer, extendedSrp);
                    // Only the login step trims the login. The prelogin step was sent the
                    // untrimmed field text.
                    String userLogin = loginText.trim();
                    String preloginId = new String(Base64.decodeBase64(preloginIdBase64));
                    // These two values become the two clientAuthData elements of the login
                    // request, in this order.
                    String clientAuthData0 = ret.getPasswordHash();
                    String clientAuthData1 = ret.getExtPasswordData();

                    sendLoginSoap(url.getText().trim(), loginRequest, loginResponse, userLogin, preloginId, clientAuthData0, clientAuthData1);

                } catch (Exception ex) {
                    // Any failure, including parsing and Engine.eval, is wrapped and rethrown on
                    // the event thread. The areas keep whatever was written before the failure.
                    throw new RuntimeException(ex);
                }
            }
        });

        password.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {

                    // Enter reuses Go's handler directly with a null event, which works because
                    // the handler never reads its event. Index 0 is the anonymous listener added
                    // above, the only one registered on go.
                    go.getListeners(ActionListener.class)[0].actionPerformed(null);

                }
            }

            @Override
            public void keyReleased(KeyEvent e) {

            }
        });

        JPanel panel = new JPanel();
        // PAGE_AXIS stacks the components top to bottom, in the order they are added below.
        BoxLayout layout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(layout);

        JScrollPane scrollPane = new JScrollPane(panel);
        // Each scroll unit moves 15 pixels, and the horizontal bar is never shown, so the long
        // text areas scroll only vertically.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        panel.add(urlLabel);
        panel.add(url);
        panel.add(loginLabel);
        panel.add(login);
        panel.add(passwordLabel);
        panel.add(password);
        panel.add(extendedSrpLabel);
        panel.add(extendedSrpInput);
        panel.add(preloginRequestLabel);
        panel.add(preloginRequest);
        panel.add(preloginResponseLabel);
        panel.add(preloginResponse);
        panel.add(loginRequestLabel);
        panel.add(loginRequest);
        panel.add(loginResponseLabel);
        panel.add(loginResponse);
        panel.add(go);

        add(scrollPane);

        pack();
        // Closing the window ends the JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public static void main(String... args) {
        new UPGGeneratorGUI().setVisible(true);
    }

    /**
     * Catches only SOAPException and puts its message where the response XML would go, so the Go
     * handler's parse step then fails on that text. Other exceptions pass straight up to the
     * handler.
     */
    private void sendPreloginSoap(String url, JTextArea preloginRequest, JTextArea preloginResponse, String login) {
        try {
            soapClient.prelogin(url, preloginRequest, preloginResponse, login);
        } catch (SOAPException e) {
            e.printStackTrace();
            preloginResponse.setText(e.getMessage());
        }
    }

    /**
     * Same pattern for the final step. Nothing reads loginResponse afterwards, so an error message
     * here only informs the user.
     */
    private void sendLoginSoap(String url, JTextArea loginRequest, JTextArea loginResponse, String userLogin, String preloginId, String clientAuthData0, String clientAuthData1) {
        try {
            soapClient.login(url, loginRequest, loginResponse, userLogin, preloginId, clientAuthData0, clientAuthData1);
        } catch (SOAPException e) {
            e.printStackTrace();
            loginResponse.setText(e.getMessage());
        }
    }
}
