package com.melrolor.upward.managers.download;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.melrolor.upward.global.AppConfig;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of downloaded course files (.xttx): AES/CTR keyed by the bytes of AppConfig.signSalt, with the
 * counter block ExoPlayer's AesCipherDataSource uses for a file read without a cache key (nonce 0, then the block
 * number), so the player reads a downloaded file back through decryptingSourceFactory() as the original bytes. CTR
 * lets a download resume: the cipher for byte offset N starts at block N / 16 and skips N % 16 bytes.
 */
public class DownloadCipher {
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static final int BLOCK_SIZE = 16;

    /** A cipher for a file from its start; mode is Cipher.ENCRYPT_MODE (1) or DECRYPT_MODE (2). */
    public static Cipher create(String key, int mode) {
        return create(key, mode, 0);
    }

    /** A cipher for the bytes of a file from byte offset on. */
    public static Cipher create(String key, int mode, long offset) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] counter = ByteBuffer.allocate(BLOCK_SIZE).putLong(0L).putLong(offset / BLOCK_SIZE).array();
            cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(counter));
            int skip = (int) (offset % BLOCK_SIZE);
            if (skip > 0) {
                cipher.update(new byte[skip]);
            }
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES/CTR is not available", e);
        }
    }

    /** Reads downloaded files (file paths or file:// addresses) decrypted, for the players. */
    public static DataSource.Factory decryptingSourceFactory() {
        return () -> new AesCipherDataSource(AppConfig.signSalt.getBytes(), new FileDataSource());
    }
}
