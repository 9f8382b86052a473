/*
 * Stand-in for the two sign-in services that the tools talk to: the UPG SOAP service
 * (POST /upg/upg) and the REST API (POST /api/v1/auth/...). It does the server half of SRP-6a over
 * SHA-1 for the users given at start, with the JDK alone, on this machine's loopback:
 *
 *   java stubs/SignInServer.java <port> <login>:<password>[:<kind>] ...
 *
 * kind is the password kind held for the user: srp (default, 1024 bits), ext (2048 bits),
 * sha (hex of SHA-1 of the password) or shasalt (hex of SHA-1 of Base64(SHA-1(password)) and the
 * client salt in hex), as GeneratorForApi computes them.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Runs a loopback HTTP server whose users are built once in main, before the server starts, each
 * with a fresh salt, client salt, numeric identity and verifier v = g^x mod N. A prelogin call
 * makes a random b, sends B = k*v + g^b mod N, and stores the state under a random UUID. A later
 * login removes that entry before checking, so each prelogin id can be used for one attempt
 * whether the proof is right or wrong. The REST paths other than /tokens need an authToken header
 * that an earlier /tokens call returned. Failures become a SOAP Fault with status 500 or a JSON
 * error with status 401, carrying the exception message.
 */
public class SignInServer {

    static final BigInteger N_1024 = new BigInteger(
            "EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496EA81D3383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982559B297BCF1885C529F566660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3", 16);
    static final BigInteger N_2048 = new BigInteger(
            "AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16);
    static final BigInteger G = BigInteger.valueOf(2);
    static final String NAMESPACE = "http://upg.sbns.valritix.com/";
    static final SecureRandom RANDOM = new SecureRandom();
    static final HexFormat HEX = HexFormat.of();

    record User(String kind, BigInteger n, byte[] salt, byte[] clientSalt, String identity, BigInteger v) {}

    record Prelogin(String id, User user, BigInteger b, BigInteger bigB) {}

    static final Map<String, User> USERS = new HashMap<>();
    static final Map<String, Prelogin> PRELOGINS = new ConcurrentHashMap<>();
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void main(String... args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":", 3);
            USERS.put(parts[0], newUser(parts[1], parts.length > 2 ? parts[2] : "srp"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/upg/upg", SignInServer::soap);
        server.createContext("/api/v1/auth/", SignInServer::rest);
        server.start();
        System.out.println("SignInServer listening on port " + args[0]);
    }

    static User newUser(String password, String kind) {
        byte[] salt = random(10);
        byte[] clientSalt = random(10);
        String identity = Integer.toString(RANDOM.nextInt());
        String secret = switch (kind) {
            case "sha" -> HEX.formatHex(sha1(utf8(password)));
            case "shasalt" -> HEX.formatHex(sha1(utf8(Base64.getEncoder().encodeToString(sha1(utf8(password))) + HEX.formatHex(clientSalt))));
            case "srp", "ext" -> password;
            default -> throw new IllegalArgumentException("unknown kind " + kind);
        };
        BigInteger n = kind.equals("ext") ? N_2048 : N_1024;
        BigInteger x = new BigInteger(1, sha1(salt, sha1(utf8(identity + ":" + secret))));
        return new User(kind, n, salt, clientSalt, identity, G.modPow(x, n));
    }

    static Prelogin prelogin(User user) {
        if (user == null) {
            throw new IllegalArgumentException("unknown user");
        }
        BigInteger b = new BigInteger(256, RANDOM);
        BigInteger k = new BigInteger(1, sha1(pad(user.n(), user.n()), pad(G, user.n())));
        BigInteger bigB = k.multiply(user.v()).add(G.modPow(b, user.n())).mod(user.n());
        Prelogin prelogin = new Prelogin(UUID.randomUUID().toString(), user, b, bigB);
        PRELOGINS.put(prelogin.id(), prelogin);
        return prelogin;
    }

    /** Checks M1 = H(PAD(A) | PAD(B) | PAD(S)) with S = (A * v^u)^b mod N; the prelogin is used up. */
    static void login(String login, String preloginId, byte[] m1, byte[] aBytes) {
        Prelogin prelogin = preloginId == null ? null : PRELOGINS.remove(preloginId);
        if (prelogin == null || prelogin.user() != USERS.get(login)) {
            throw new IllegalArgumentException("unknown prelogin id");
        }
        BigInteger n = prelogin.user().n();
        BigInteger bigA = new BigInteger(1, aBytes);
        BigInteger u = new BigInteger(1, sha1(pad(bigA, n), pad(prelogin.bigB(), n)));
        BigInteger s = bigA.multiply(prelogin.user().v().modPow(u, n)).modPow(prelogin.b(), n);
        if (!MessageDigest.isEqual(m1, sha1(pad(bigA, n), pad(prelogin.bigB(), n), pad(s, n)))) {
            throw new IllegalArgumentException("wrong password");
        }
    }

    static void soap(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            String login = text(request, "userLogin", 0);
            if (request.getElementsByTagNameNS(NAMESPACE, "preLogin").getLength() > 0) {
                User user = USERS.get(login);
                Prelogin prelogin = prelogin(user);
                reply = "<ns2:preLoginResponse xmlns:ns2=\"" + NAMESPACE + "\">"
                        + soapReturn(user.salt()) + soapReturn(pad(prelogin.bigB(), user.n())) + soapReturn(user.clientSalt())
                        + soapReturn(utf8(prelogin.id())) + soapReturn(utf8(user.identity())) + "</ns2:preLoginResponse>";
            } else {
                Base64.Decoder base64 = Base64.getDecoder();
                login(login, text(request, "preloginId", 0), base64.decode(text(request, "clientAuthData", 0)), base64.decode(text(request, "clientAuthData", 1)));
                reply = "<ns2:loginResponse xmlns:ns2=\"" + NAMESPACE + "\"><return>" + UUID.randomUUID() + "</return></ns2:loginResponse>";
            }
        } catch (Exception e) {
            status = 500;
            reply = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + e.getMessage() + "</faultstring></S:Fault>";
        }
        send(exchange, status, "text/xml; charset=utf-8", "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + reply + "</S:Body></S:Envelope>");
    }

    static void rest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> body = json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            if (path.endsWith("/tokens")) {
                String token = UUID.randomUUID().toString();
                TOKENS.add(token);
                send(exchange, 200, "application/json", "{\"authToken\": \"" + token + "\"}");
                return;
            }
            if (!TOKENS.contains(String.valueOf(exchange.getRequestHeaders().getFirst("authToken")))) {
                throw new IllegalArgumentException("unknown auth token");
            }
            User user = USERS.get(body.get("username"));
            if (path.endsWith("/prelogin")) {
                Prelogin prelogin = prelogin(user);
                send(exchange, 200, "application/json", "{\"commands\": [{\"salt\": \"" + HEX.formatHex(user.salt())
                        + "\", \"bBytes\": \"" + HEX.formatHex(pad(prelogin.bigB(), user.n()))
                        + "\", \"clientSalt\": \"" + HEX.formatHex(user.clientSalt()) + "\", \"userIdentifier\": \"" + user.identity()
                        + "\", \"preLoginId\": \"" + prelogin.id() + "\", \"command\": \"login\"}]}");
                return;
            }
            String kind = user == null ? "srp" : user.kind();
            String proof = body.get(Map.of("srp", "passwordData", "ext", "passwordDataExt", "sha", "passwordDataSHA", "shasalt", "passwordDataSHASalt").get(kind));
            String bigA = body.get(kind.equals("ext") ? "extPasswordDataExt" : "extPasswordData");
            login(body.get("username"), body.get("preLoginId"), HEX.parseHex(String.valueOf(proof)), HEX.parseHex(String.valueOf(bigA)));
            send(exchange, 200, "application/json", "{\"status\": \"success\"}");
        } catch (Exception e) {
            send(exchange, 401, "application/json", "{\"error\": \"" + e.getMessage() + "\"}");
        }
    }

    static String soapReturn(byte[] value) {
        return "<return>" + Base64.getEncoder().encodeToString(value) + "</return>";
    }

    static String text(Document document, String name, int index) {
        return document.getElementsByTagNameNS(NAMESPACE, name).item(index).getTextContent().trim();
    }

    /** The string members of a flat JSON object. */
    static Map<String, String> json(String text) {
        Map<String, String> values = new HashMap<>();
        Matcher matcher = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(text);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2));
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = utf8(body);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] pad(BigInteger value, BigInteger n) {
        byte[] bytes = value.toByteArray();
        byte[] padded = new byte[(n.bitLength() + 7) / 8];
        int length = Math.min(bytes.length, padded.length);
        System.arraycopy(bytes, bytes.length - length, padded, padded.length - length, length);
        return padded;
    }

    static byte[] sha1(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
