/*
 * Verifies that purchase data carries a valid RSA signature for the app's public key. It returns
 * true only when the signature verifies, and logs the reason for every false.
 */
package util;

import helpers.AppUtils;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's data against the store's RSA signature (SHA1withRSA) with the app's base64
 * public key. Anything missing or malformed fails the check.
 */
public final class SignatureVerifier {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null or empty inputs are refused before any decoding is tried.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            AppUtils.log("Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Bad base64 makes Base64.decode throw IllegalArgumentException, which the catch below
            // turns into false.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // The key must be an X.509 SubjectPublicKeyInfo encoding. Any other form throws
            // InvalidKeySpecException.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The data is checked as its UTF-8 bytes, so it must be the exact text that was
            // signed.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            AppUtils.log("Signature verification failed.");
        } catch (Exception e) {
            AppUtils.log("Signature verification failed: " + e);
        }
        // Reached on a signature mismatch or on any exception above.
        return false;
    }
}
