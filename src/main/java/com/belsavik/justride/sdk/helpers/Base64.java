/*
 * Declares a nested Decoder class that has only a public no-argument constructor.
 */
package com.belsavik.justride.sdk.helpers;

public class Base64 {

    public static class Decoder {

        public Decoder() {
        }
    }
}
