/*
 * Bundles a text, a callback and four state holders, and on invoke passes them, together with the
 * role, email and password arguments, to a LoginScreenKt function.
 */
package com.example.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class LoginScreenExternalSyntheticLambda70 implements Function3 {
    public final String text;
    public final Function1 callback;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;

    public LoginScreenExternalSyntheticLambda70(String text, Function1 callback, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState) {
        this.text = text;
        this.callback = callback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object role, Object email, Object password) {
        // The casts throw ClassCastException if role is not a Boolean or email or password is not
        // a String. A null argument passes the casts unchanged.
        return LoginScreenKt.$r8$lambda$nlACsbWXjdVZ_YDj9F4w5kY2Jbs(this.text, this.callback, this.firstState, this.secondState, this.thirdState, this.fourthState, (Boolean) role, (String) email, (String) password);
    }
}
