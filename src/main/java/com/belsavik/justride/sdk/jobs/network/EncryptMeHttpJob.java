/*
 * Encrypts each request body with AES-GCM, using a fresh random 12-byte IV per call and a 128-bit
 * authentication tag. It then sends the result through a new PlainHttpJob2 with the caller's
 * headers plus the encryption marker. The key is decoded from Base64 once, in the constructor. A
 * GeneralSecurityException during encryption gives an Error of domain "crypto" with code 900, and
 * nothing is sent.
 */
package com.belsavik.justride.sdk.jobs.network;

import com.belsavik.justride.sdk.error.Error;
import com.belsavik.justride.sdk.internal.models.network.HttpMethod;
import com.belsavik.justride.sdk.internal.models.network.HttpResponse;
import com.belsavik.justride.sdk.jobs.JobResult;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends a request whose body is encrypted with AES-GCM under the configured key. The body sent is
 * the 12-byte IV followed by the ciphertext, marked by the header "X-Body-Encryption: AES-GCM".
 */
public class EncryptMeHttpJob {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJob2Factory;
    @Nullable
    private final SecretKeySpec key;
    /**
     * One SecureRandom per instance supplies every IV this job generates.
     */
    @Nonnull
    private final SecureRandom secureRandom = new SecureRandom();

    /**
     * Without a key, every request fails before it is sent.
     */
    public EncryptMeHttpJob(@Nonnull final PlainHttpJob2.Factory plainHttpJob2Factory, @Nullable final String base64Key) {
        this.plainHttpJob2Factory = plainHttpJob2Factory;
        // Malformed Base64 throws IllegalArgumentException here. A key whose decoded length is not
        // a valid AES size is only rejected later, when Cipher.init throws and execute returns the
        // crypto error.
        this.key = base64Key == null ? null : new SecretKeySpec(Base64.getDecoder().decode(base64Key), "AES");
    }

    @Nonnull
    public JobResult<HttpResponse> execute(
            @Nonnull final String url,
            @Nonnull final HttpMethod httpMethod,
            @Nonnull final Map<String, String> headers,
            @Nonnull final Map<String, String> queryParameters,
            @Nonnull final byte[] body) {
        final byte[] encryptedBody;
        try {
            // A new random IV on every call is required, because GCM must never reuse an IV with
            // the same key.
            final byte[] iv = new byte[12];
            secureRandom.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the tag length in bits, so the ciphertext is 16 bytes longer than the body; a
            // 100-byte body is sent as 12 + 116 = 128 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            final byte[] cipherText = cipher.doFinal(body);
            encryptedBody = ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array();
        } catch (GeneralSecurityException e) {
            return new JobResult<>(null, new Error("crypto", 900, e.toString(), null));
        }
        // The caller's headers are copied before the marker is added, so their map, which may be
        // immutable, is left unchanged.
        final Map<String, String> encryptedHeaders = new HashMap<>(headers);
        encryptedHeaders.put("X-Body-Encryption", "AES-GCM");
        return plainHttpJob2Factory
                .create(url, httpMethod, encryptedHeaders, queryParameters, encryptedBody)
                .execute();
    }
}
