// Stand-in, for the tests, for the device's fingerprint sensor and its Android key store.
package com.ixvino.dealertool.ui.touchid;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's fingerprint sensor and its key store, for tests: Robolectric's shadows report a
 * secure lock screen and an enrolled finger, and a JCA provider named "AndroidKeyStore" keeps the
 * keys in memory, so FingerprintHelper runs unchanged.
 */
public final class FingerprintDevice extends Provider {
    /**
     * Keys live only in this static map, kept for the JVM's life and emptied by install, whereas
     * the Android key store keeps them on the device across app runs.
     */
    private static final Map<String, Key> KEYS = new HashMap<>();

    private FingerprintDevice() {
        super("AndroidKeyStore", 1.0, "In-memory key store for tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** A sensor with an enrolled finger; withKeyStore false leaves the key store out. */
    public static void install(boolean withKeyStore) {
        Security.removeProvider("AndroidKeyStore");
        KEYS.clear();
        if (withKeyStore) {
            Security.addProvider(new FingerprintDevice());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The secure lock screen, the sensor and the one enrolled finger are set as present here,
        // while on a device these report its real state and may be missing.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
    }

    /** A finger on the sensor while a dialog listens. */
    public static void touch() {
        sensor().authenticationSucceeds();
    }

    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    public static class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        /**
         * Only the alias is read from the spec; key size, purposes and user-authentication
         * settings are ignored, whereas the Android key store applies them.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException(); }

        @Override protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }
}
