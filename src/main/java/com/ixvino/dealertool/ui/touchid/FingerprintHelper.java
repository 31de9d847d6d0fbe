package com.ixvino.dealertool.ui.touchid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.ixvino.dealertool.managers.SharedPreferencesManager;
import com.ixvino.dealertool.utils.Base64Util;
import com.ixvino.dealertool.utils.IcoLogger;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps an AES key in the Android key store that only a fingerprint unlocks, and the cipher the
 * fingerprint dialog authenticates. The IV of each encryption is kept in the shared preferences,
 * so the stored password can be decrypted on a later fingerprint login.
 */
public class FingerprintHelper {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "dealertool_fingerprint_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_LENGTH = 128;

    private final Context context;
    private final KeyguardManager keyguardManager;
    private final FingerprintManagerCompat fingerprintManager;
    private final SharedPreferencesManager prefManager;

    private KeyStore keyStore;
    private Cipher cipher;
    private FingerprintManagerCompat.CryptoObject cryptoObject;

    public FingerprintHelper(Context context, KeyguardManager keyguardManager,
                             FingerprintManagerCompat fingerprintManager, SharedPreferencesManager prefManager) {
        this.context = context;
        this.keyguardManager = keyguardManager;
        this.fingerprintManager = fingerprintManager;
        this.prefManager = prefManager;
    }

    /**
     * True when the device has a sensor with enrolled fingerprints, a secure lock screen, and the
     * app may use the sensor.
     */
    public boolean canUseFingerprints() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && keyguardManager.isKeyguardSecure()
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean getKeyStore() {
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            return true;
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            return false;
        }
    }

    /**
     * Creates the key when it is missing. forceCreate drops the old key first, which callers do
     * after it failed to encrypt or decrypt.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean createNewKey(boolean forceCreate) {
        try {
            if (forceCreate) {
                keyStore.deleteEntry(KEY_NAME);
            }
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
                generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setUserAuthenticationRequired(true)
                        .build());
                generator.generateKey();
            }
            return true;
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            return false;
        }
    }

    public boolean getCipher() {
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            return true;
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            return false;
        }
    }

    /**
     * ENCRYPT_MODE saves the new IV; DECRYPT_MODE reads it back. A key invalidated by a change of
     * the enrolled fingerprints fails here.
     */
    public boolean initCipher(int mode) {
        try {
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(mode, key);
                prefManager.setIVKey(Base64Util.encodeByte(cipher.getIV()));
            } else {
                cipher.init(mode, key, new GCMParameterSpec(TAG_LENGTH, Base64Util.decodetoByte(prefManager.getIVKey())));
            }
            return true;
        } catch (Exception e) {
            IcoLogger.e(e, e.getMessage());
            return false;
        }
    }

    public boolean initCryptObject() {
        cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        return true;
    }

    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        return cryptoObject;
    }
}
