/*
 * Computes the two SRP client login values from a user id hash, a plain password, and the server's
 * salt and B value (both Base64), and returns them Base64-encoded in a Return. eval chooses one of
 * two paths, fixed when the class loads: a Java path through SRPClientContext, or a script path
 * that loads three JavaScript resources into a JSR-223 engine and passes it hex strings. Both
 * paths decode the Base64 inputs to bytes first and encode the outputs back to Base64, so callers
 * get the same format either way.
 */
package com.valritix.srp;

import com.valritix.srp.srpserver.SRPClientContext;
import com.valritix.srp.srpserver.SRPClientData;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;

public class Engine {

    /**
     * Boolean.getBoolean reads the system property once, when the class initializes. It is true
     * only for the text "true" in any letter case, so an absent or different value selects the
     * Java path, and setting the property later has no effect.
     */
    private static final boolean USE_JAVA_SCRIPT = Boolean.getBoolean("useJavaScript");

    /**
     * Если задано системное свойство useJavaScript=true, то вычисление идет через JavaScript движок,
     * иначе - на Java.
     *
     * @param hashId - Хэш логин
     * @param password - пароль в текстовом виде
     * @param _salt - S в Base64
     * @param _vBbytesFromServer - B в Base64
     * @param extendedSrp - признак использования 2048-битного SRP
     * @return passwordHash и extPasswordData в Base64
     */
    public static Return eval(String hashId, String password, String _salt, String _vBbytesFromServer, boolean extendedSrp) throws ScriptException, IOException, DecoderException {
        return USE_JAVA_SCRIPT ?
                evalAsJavaScript(hashId, password, _salt, _vBbytesFromServer, extendedSrp) :
                evalAsJava(hashId, password, _salt, _vBbytesFromServer, extendedSrp);
    }

    public static Return evalAsJavaScript(String hashId, String password, String _salt, String _vBbytesFromServer, boolean extendedSrp) throws ScriptException, IOException, DecoderException {

        byte[] saltFromServer = Base64.decodeBase64(_salt);
        byte[] vBbytesFromServer = Base64.decodeBase64(_vBbytesFromServer);

        // The script works on hex strings, so the decoded bytes are encoded again as lowercase
        // hex; for example, bytes 0x0A 0xFF become "0aff".
        String salt = Hex.encodeHexString(saltFromServer);
        String vBbytes = Hex.encodeHexString(vBbytesFromServer);

        // runJSScript splits the script result on ';'. Index 0 holds the password data hex, and
        // index 1 holds the hex that srpClient.getAbytes() returned in the script.
        String[] data = runJSScript(hashId, password, salt, vBbytes, extendedSrp);

        String passwordData = data[0];
        String extPasswordDataHex = data[1];

        // Hex.decodeHex throws DecoderException on an odd length or a non-hex character, and that
        // exception reaches the caller. For example, "0aff" becomes bytes 0x0A 0xFF, which encode
        // to Base64 "Cv8=".
        String passwordHash = new String(Base64.encodeBase64(Hex.decodeHex(passwordData.toCharArray())));
        String extPasswordData = new String(Base64.encodeBase64(Hex.decodeHex(extPasswordDataHex.toCharArray())));

        return new Return(passwordHash, extPasswordData);
    }

    /**
     * The Java path skips the hex round trip: raw bytes go straight into makeAuthorizationData,
     * and the second value comes from scd.getExtPasswordData().
     */
    public static Return evalAsJava(String hashId, String password, String _salt, String _vBbytesFromServer, boolean extendedSrp) throws ScriptException, IOException, DecoderException {

        byte[] saltFromServer = Base64.decodeBase64(_salt);
        byte[] vBbytesFromServer = Base64.decodeBase64(_vBbytesFromServer);

        SRPClientContext srpClient = new SRPClientContext(hashId, password, extendedSrp);
        SRPClientData scd = srpClient.makeAuthorizationData(saltFromServer, vBbytesFromServer);

        String passwordHash = new String(Base64.encodeBase64(scd.getPasswordData()));
        String extPasswordData = new String(Base64.encodeBase64(scd.getExtPasswordData()));

        return new Return(passwordHash, extPasswordData);
    }


    /**
     * Joins biginteger.js, sha.js and srp.js in this order into one script, read with the platform
     * default charset on every call. The script runs together with two appended lines that build
     * the client and produce the result.
     */
    private static String[] runJSScript(String hashId, String password, String salt, String vBbytes, boolean extendedSrp) throws IOException, ScriptException {
        ClassLoader classLoader = Engine.class.getClassLoader();
        String script = IOUtils.resourceToString("com/valritix/srp/biginteger.js", Charset.defaultCharset(), classLoader);
        script += IOUtils.resourceToString("com/valritix/srp/sha.js", Charset.defaultCharset(), classLoader);
        script += IOUtils.resourceToString("com/valritix/srp/srp.js", Charset.defaultCharset(), classLoader);
        SimpleScriptContext context = new SimpleScriptContext();
        context.setWriter(new PrintWriter(System.out, true));
        // The inputs become engine-scope globals named login, password, salt, vBbytes and ext,
        // which the appended lines read. At this point salt and vBbytes are hex strings, not
        // Base64.
        context.setAttribute("login", hashId, ScriptContext.ENGINE_SCOPE);
        context.setAttribute("password", password, ScriptContext.ENGINE_SCOPE);
        context.setAttribute("salt", salt, ScriptContext.ENGINE_SCOPE);
        context.setAttribute("vBbytes", vBbytes, ScriptContext.ENGINE_SCOPE);
        context.setAttribute("ext", extendedSrp, ScriptContext.ENGINE_SCOPE);

        // The value of the last expression becomes the eval result: the password data, then ';',
        // then the A bytes. The result is cast to String.
        String result = (String) runJavaScript(script + "\n" +
                "var srpClient = new SRPClientContext(salt, vBbytes, ext);\n" +
                "srpClient.makeAuthorizationData(login, password) + \";\" + srpClient.getAbytes();", context);

        return result.split(";");
    }

    /**
     * A new manager and engine are created on each call. getEngineByName returns null when the
     * runtime has no engine registered as "JavaScript", and the eval call then throws
     * NullPointerException.
     */
    private static Object runJavaScript(String script, ScriptContext context) throws ScriptException {
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("JavaScript");
        return engine.eval(script, context);
    }
}
