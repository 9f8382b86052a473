/*
 * Reads a saved prelogin response file and takes the first five <return> values. It computes the
 * SRP values through Engine.eval and prints a login request fragment built from them. The values
 * are used by position: the first is the salt, the second is B, the fourth is the Base64 prelogin
 * id and the fifth is the Base64 user hash.
 */
package com.valritix.srp;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

public class Generator2 {

    /**
     * Each pass takes the text between the first "<return>" and the first "</return>", then drops
     * everything up to and including that end tag. For example,
     * "<return>a</return><return>b</return>" yields "a", and the next pass starts on
     * "<return>b</return>". Only the exact tag "<return>" matches. If fewer than five pairs
     * remain, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private static List<String> parseResponse(String response) {
        String startTag = "<return>";
        String endTag = "</return>";
        List<String> data = new ArrayList<String>();
        // берутся значения первых пяти тегов <return>
        for (int i = 0; i < 5; i++) {
            data.add(response.substring(response.indexOf(startTag) + startTag.length(), response.indexOf(endTag)));
            response = response.substring(response.indexOf(endTag) + endTag.length());
        }
        return data;
    }

    public static void main(String... args) {
        try {
            if (args.length != 4) {
                System.out.println("Программа запускается с 4 аргументами. Пример: <логин> <пароль> <true/false признак Использование 2048-битного SRP> <имя файла>.");
                System.out.println("Файл должен содержать preLoginResponse, например");
                System.out.println("<preLoginResponse xmlns=\"http://service.example/\">");
                System.out.println("    <return>6WCXBA8MqNj3Ug==</return>");
                System.out.println("    <return>UDAwsDiJXFijLupPuxrGE3gTF+Kck9sluCgJRYxc4Ek=</return>");
                System.out.println("    <return>SDrBNMDw0U5wbw==</return>");
                System.out.println("    <return>YWM5OWU1NGYtMjM4MS00MTI4LTkxYTYtNDA0MTQ0NDAxYzM4</return>");
                System.out.println("    <return>MTQyNTIyNjkzMw==</return>");
                System.out.println("</preLoginResponse>");
                return;
            }

            System.out.println("Подождите, идет вычисление...");
            int i = 0;

            String loginText = args[i++];
            String passwordText = args[i++];
            boolean extendedSrp = Boolean.valueOf(args[i++]);

            List<String> data = parseResponse(FileUtils.readFileToString(new File(args[i++]), Charset.defaultCharset()));
            // i is reset so it can serve as the position in the parsed list.
            i = 0;
            String salt = data.get(i++);
            String bytesFromServer = data.get(i++);
            String unknown = data.get(i++);
            String preloginIdBase64 = data.get(i++);
            String userHash = data.get(i++);

            // The user hash is decoded from Base64 to text before it is used as the login id. The
            // salt and B stay Base64, because Engine decodes them itself.
            Return ret = Engine.eval(
                    new String(Base64.decodeBase64(userHash)),
                    passwordText,
                    salt,
                    bytesFromServer,
                    extendedSrp
            );

            // Only the login is trimmed; the password is used exactly as given.
            String userLogin = loginText.trim();
            // The prelogin id bytes are turned into text with the platform default charset.
            String preloginId = new String(Base64.decodeBase64(preloginIdBase64));
            String clientAuthData0 = ret.getPasswordHash();
            String clientAuthData1 = ret.getExtPasswordData();

            System.out.println("<upg:login>");
            System.out.println("    <upg:userLogin>" + userLogin + "</upg:userLogin>");
            System.out.println("    <upg:preloginId>" + preloginId + "</upg:preloginId>");
            System.out.println("    <upg:clientAuthData>" + clientAuthData0 + "</upg:clientAuthData>");
            System.out.println("    <upg:clientAuthData>" + clientAuthData1 + "</upg:clientAuthData>");
            System.out.println("</upg:login>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
