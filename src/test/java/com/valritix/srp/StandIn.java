package com.valritix.srp;

import com.valritix.srp.network.SoapClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.xml.soap.SOAPException;

/**
 * Starts stubs/SignInServer.java as the README does, on a free port, and ends it on close.
 */
final class StandIn implements AutoCloseable {

    private final Process process;
    private final int port;

    StandIn(String... users) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/SignInServer.java", String.valueOf(port)));
        command.addAll(Arrays.asList(users));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // the stand-in prints one line once it listens
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    String url(String path) {
        return "http://localhost:" + port + path;
    }

    /** The preLogin reply, through SoapClient, as the windows show it. */
    String prelogin(String login) throws SOAPException {
        JTextArea response = new JTextArea();
        new SoapClient().prelogin(url("/upg/upg"), new JTextArea(), response, login);
        return response.getText();
    }

    /** The login reply, through SoapClient, as the windows show it. */
    String login(String login, String preloginId, String clientAuthData0, String clientAuthData1) throws SOAPException {
        JTextArea response = new JTextArea();
        new SoapClient().login(url("/upg/upg"), new JTextArea(), response, login, preloginId, clientAuthData0, clientAuthData1);
        return response.getText();
    }

    @Override
    public void close() {
        process.destroy();
    }

    /** What a program's main prints to standard output. */
    static String out(Runnable main) {
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            main.run();
        } finally {
            System.setOut(saved);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Every group 1 of the pattern in the text, in order. */
    static List<String> all(String pattern, String text) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }
}
