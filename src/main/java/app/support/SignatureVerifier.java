/*
 * Decodes the key, builds an RSA public key from its X.509 bytes and checks the signature over the
 * UTF-8 bytes of the purchase data. The result is a plain boolean, and nothing is thrown to the
 * caller.
 */
package app.support;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a Play purchase was signed by the store: the purchase JSON against its Base64
 * SHA1withRSA signature, with the app's Base64 (X.509) RSA public key. Anything missing, malformed
 * or not matching is "not verified".
 */
public class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";
    private static final SignatureVerifier INSTANCE = new SignatureVerifier();

    private SignatureVerifier() {
    }

    public static SignatureVerifier getInstance() {
        return INSTANCE;
    }

    public boolean verify(String base64PublicKey, String signedData, String signature) {
        // trim() also turns away a key made only of whitespace.
        if (TextUtils.isEmpty(base64PublicKey) || base64PublicKey.trim().isEmpty()
                || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data must be the exact string that was signed; any change in spacing or field
            // order makes verify return false.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // A Base64 decoding error surfaces as IllegalArgumentException and lands in the catch
            // below, the same as key and signature errors.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // bad key, bad Base64 or a broken signature: not verified
            Log.w(TAG, "purchase signature not verified: " + e);
            return false;
        }
    }
}
