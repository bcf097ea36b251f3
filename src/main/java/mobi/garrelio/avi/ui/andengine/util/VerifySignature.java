/*
 * Two helpers that read an InputStream to its end in 1 KB chunks. md5 returns the Base64 of the
 * stream's MD5 digest, and verify checks a Base64 MD5withRSA signature against the embedded RSA
 * public key. Both consume the stream without closing it, so hashing and verifying the same
 * content needs two separate streams.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import mobi.garrelio.avi.billing.util.Base64;

/**
 * Utility to hash streams and verify their RSA signature.
 */
public class VerifySignature {
    public static String md5(InputStream inputStream) {
        // Calculate hash for this stream.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int count;
            // Only read returning -1 ends the loop, so a stream that never ends blocks the call.
            while (true) {
                count = inputStream.read(bytes);
                if (count > 0) {
                    md.update(bytes, 0, count);
                }
                if (count == -1) {
                    break;
                }
            }
            // On any exception the error is logged and the initial empty result is returned
            // instead of a digest.
            result = Base64.encode(md.digest());

        } catch (Exception e) {
            Log.e("VerifySignature", "Verify Signature fail", e);
        }
        return result;

    }

    public static boolean verify(String signature, InputStream inputStream) {
        // Verify the stream content against the given signature.
        try {
            // The embedded key is Base64 text of an X.509-encoded public key, which KeyFactory
            // turns into an RSA PublicKey.
            byte[] decodePublicKey = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6ZieTVz+du2v/HUb6FkEABYasbxSJzNGe3IA8bJw/SKh+uO1sgEIGolv2/qv8gR7Ujc2Ax2WM9N9mPsXwUiVQqx6Fq0VOPFzs3aSYNG0VifetnmV816uQzTJ9V6IS2sZmpYG/37O4dtH9UsqVYACQN2VU9CUjjbWT4XPqCTaKEwIDAQAB");
            X509EncodedKeySpec x509publicKey = new X509EncodedKeySpec(decodePublicKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicKey = kf.generatePublic(x509publicKey);
            Signature sig = Signature.getInstance("MD5withRSA");
            sig.initVerify(publicKey);
            byte[] bytes = new byte[1024];
            int count;
            while (true) {
                count = inputStream.read(bytes);
                if (count > 0) {
                    sig.update(bytes, 0, count);
                }
                if (count == -1) {
                    break;
                }
            }
            // The signature argument is Base64 text; a malformed signature throws and is reported
            // as false.
            return sig.verify(Base64.decode(signature));
        } catch (Exception e) {
            Log.e("VerifySignature", "Verify Signature fail", e);
        }
        // Errors and a signature mismatch both return false, so callers cannot tell them apart.
        return false;

    }
}
