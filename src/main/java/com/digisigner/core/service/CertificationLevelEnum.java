/*
 * Names the certification levels offered in the sign dialog, whose selected combo box index is
 * passed on as the level.
 */
package com.digisigner.core.service;

/**
 * Certification levels of a PDF document, in the order of their PDF values 0 to 3 (the ordinal).
 */
public enum CertificationLevelEnum {
    NOT_CERTIFIED,
    CERTIFIED_NO_CHANGES_ALLOWED,
    CERTIFIED_FORM_FILLING,
    CERTIFIED_FORM_FILLING_AND_ANNOTATIONS
}
