package com.valritix.srp.srpserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Клиентская сторона SRP-6a на SHA-1: группы RFC 5054 на 1024 и 2048 бит, g = 2. Числа
 * беззнаковые, big-endian; PAD дополняет число нулями слева до длины N.
 */
public class SRPClientContext {

    private static final BigInteger N_1024 = new BigInteger(
            "EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496EA81D3383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982559B297BCF1885C529F566660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3", 16);
    private static final BigInteger N_2048 = new BigInteger(
            "AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16);
    private static final BigInteger G = BigInteger.valueOf(2);

    /**
     * Drawn once for the run: GeneratorForApi sends only the first context's A beside the
     * standard, SHA1 and SHA1-salt proofs, so every context must use the same a.
     */
    private static final BigInteger SECRET_A = new BigInteger(256, new SecureRandom());

    private final String identity;
    private final String password;
    private final BigInteger n;
    private final BigInteger bigA;

    public SRPClientContext(String identity, String password) {
        this(identity, password, false);
    }

    /**
     * @param extendedSrp - признак использования 2048-битного SRP
     */
    public SRPClientContext(String identity, String password, boolean extendedSrp) {
        this.identity = identity;
        this.password = password;
        this.n = extendedSrp ? N_2048 : N_1024;
        this.bigA = G.modPow(SECRET_A, n);
    }

    /**
     * @param salt - соль из prelogin
     * @param bBytes - B из prelogin
     * @return M1 и PAD(A)
     */
    public SRPClientData makeAuthorizationData(byte[] salt, byte[] bBytes) {
        BigInteger bigB = new BigInteger(1, bBytes);
        BigInteger k = new BigInteger(1, hash(pad(n), pad(G)));
        BigInteger x = new BigInteger(1, hash(salt, hash(StringUtil.stringToBytes(identity + ":" + password))));
        BigInteger u = new BigInteger(1, hash(pad(bigA), pad(bigB)));
        // B - k*g^x is brought into [0, N) before the power
        BigInteger base = bigB.subtract(k.multiply(G.modPow(x, n))).mod(n);
        BigInteger s = base.modPow(SECRET_A.add(u.multiply(x)), n);
        return new SRPClientData(hash(pad(bigA), pad(bigB), pad(s)), getAbytes());
    }

    public byte[] getAbytes() {
        return pad(bigA);
    }

    private byte[] pad(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] padded = new byte[(n.bitLength() + 7) / 8];
        int length = Math.min(bytes.length, padded.length);
        System.arraycopy(bytes, bytes.length - length, padded, padded.length - length, length);
        return padded;
    }

    private static byte[] hash(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
