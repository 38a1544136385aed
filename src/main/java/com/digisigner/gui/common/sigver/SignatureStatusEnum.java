/*
 * Two-valued result of checking a signature, with no intermediate state.
 */
package com.digisigner.gui.common.sigver;

/**
 * Outcome of a signature validation.
 */
public enum SignatureStatusEnum {
    VALIDATED,
    VALIDATION_FAILED
}
