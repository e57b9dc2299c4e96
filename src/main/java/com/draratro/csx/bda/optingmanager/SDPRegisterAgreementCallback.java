package com.draratro.csx.bda.optingmanager;

/**
 * Callback of agree and disagree.
 */
public interface SDPRegisterAgreementCallback extends SDPOptingManagerSimpleCallback {
}
