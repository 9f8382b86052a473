/*
 * Command-line entry that needs exactly five arguments: the user hash id, the password, the Base64
 * salt, the Base64 verifier B, and the 2048-bit flag. It passes them to Engine.eval and prints
 * both Base64 results; any other argument count prints the usage text and returns.
 */
package com.valritix.srp;

public class Generator {

    public static void main(String... args) {
        try {
            if(args.length != 5) {
                System.out.println("Программа запускается с 5 аргументами. Пример Generator <1> <2> <3> <4> <5>. Где");
                System.out.println("<1> - Хеш ид пользователя в СУБД");
                System.out.println("<2> - пароль");
                System.out.println("<3> - соль (полученный при вызове prelogin)");
                System.out.println("<4> - верификатор (полученный при вызове vBbytes)");
                System.out.println("<5> - true/false признак Использование 2048-битного SRP");
                return;
            }

            System.out.println("Подождите, идет вычисление...");
            // Boolean.valueOf gives true only for "true" in any letter case, so "1" or "yes"
            // select the standard SRP size.
            Return ret = Engine.eval(
                    args[0],
                    args[1],
                    args[2],
                    args[3],
                    Boolean.valueOf(args[4])
            );

            System.out.println("passwordHash = " + ret.getPasswordHash());
            System.out.println("extPasswordData = " + ret.getExtPasswordData());
        } catch (Exception e) {
            // Failures only print a stack trace, and main then returns normally.
            e.printStackTrace();
        }
    }
}
