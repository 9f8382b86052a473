/*
 * SRP-6a client on SHA-1, as com.valritix.srp.srpserver.SRPClientContext: the 1024- and 2048-bit
 * groups of RFC 5054, g = 2, numbers as unsigned big-endian hex, PAD(n) is n left-padded with zeros
 * to the length of N, text hashed as UTF-8. Needs biginteger.js and sha.js loaded before it.
 */
var SRP_N_1024 = "EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496EA81D3383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982559B297BCF1885C529F566660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3";
var SRP_N_2048 = "AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73";

function SRPClientContext(saltHex, bHex, ext) {
    var nHex = ext ? SRP_N_2048 : SRP_N_1024;
    var n = BigInteger.parse(nHex, 16);
    var g = BigInteger(2);

    function pad(value) {
        var hex = value.toString(16);
        while (hex.length < nHex.length) {
            hex = "0" + hex;
        }
        return hex;
    }

    function hash(input, format) {
        var sha = new jsSHA("SHA-1", format || "HEX");
        sha.update(input);
        return sha.getHash("HEX");
    }

    // a: 256 random bits, drawn for this context
    var random = new (Java.type("java.security.SecureRandom"))();
    var a = BigInteger.parse(new (Java.type("java.math.BigInteger"))(256, random).toString(16), 16);
    var bigA = g.modPow(a, n);
    var bigB = BigInteger.parse(bHex, 16);

    this.makeAuthorizationData = function (login, password) {
        var k = BigInteger.parse(hash(nHex + pad(g)), 16);
        var x = BigInteger.parse(hash(saltHex + hash(login + ":" + password, "TEXT")), 16);
        var u = BigInteger.parse(hash(pad(bigA) + pad(bigB)), 16);
        // B - k*g^x is brought into [0, N) before the power
        var base = bigB.subtract(k.multiply(g.modPow(x, n))).remainder(n);
        if (base.isNegative()) {
            base = base.add(n);
        }
        var s = base.modPow(a.add(u.multiply(x)), n);
        return hash(pad(bigA) + pad(bigB) + pad(s));
    };

    this.getAbytes = function () {
        return pad(bigA);
    };
}
