/*
 * Status held by KeyStoreLoadResult; the file and demo loaders pair LOADED with key entries.
 */
package com.digisigner.gui.common.keystore;

/**
 * Loading state of a user key store.
 */
public enum UserKeyStoreStatusEnum {
    NOT_LOADED,
    LOADED,
    LOADING_FAILED,
    LOADING_CANCELLED
}
