/*
 * Bundles an email, a callback and four state holders, and on invoke passes them, together with the
 * success, message and recovery key arguments, to a LoginScreenKt function.
 */
package com.example.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class MasterAdminClaimCallback implements Function3 {
    public final String email;
    public final Function1 onIdentifier;
    public final MutableState statusMessage;
    public final MutableState busy;
    public final MutableState revealedKey;
    public final MutableState showClaim;

    public MasterAdminClaimCallback(String email, Function1 onIdentifier, MutableState statusMessage, MutableState busy, MutableState revealedKey, MutableState showClaim) {
        this.email = email;
        this.onIdentifier = onIdentifier;
        this.statusMessage = statusMessage;
        this.busy = busy;
        this.revealedKey = revealedKey;
        this.showClaim = showClaim;
    }

    @Override
    public final Object invoke(Object success, Object message, Object recoveryKey) {
        // The casts throw ClassCastException if success is not a Boolean or message or recoveryKey
        // is not a String. A null argument passes the casts unchanged.
        return LoginScreenKt.onMasterAdminClaimResult(this.email, this.onIdentifier, this.statusMessage, this.busy, this.revealedKey, this.showClaim, (Boolean) success, (String) message, (String) recoveryKey);
    }
}
