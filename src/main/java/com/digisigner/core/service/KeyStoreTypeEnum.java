/*
 * Each constant's name is passed to KeyStore.getInstance as the key store type string.
 */
package com.digisigner.core.service;

/**
 * Key store file formats.
 */
public enum KeyStoreTypeEnum {
    JKS,
    PKCS12
}
