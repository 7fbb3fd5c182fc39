/*
 * Renders one row of a lazy list of user accounts. It takes the account at the given index, builds
 * four remembered click actions, and hands them with the account to AdminUserCard. The edit,
 * archive and password-reset actions only store the account into shared state holders for the
 * surrounding screen. The delete action calls onArchiveOrDeleteEntity and writes the outcome
 * message into actionNotification. Each action is rebuilt only when the account instance changes,
 * or for delete also the callback, so unchanged rows keep the same lambdas.
 */
package com.example.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.example.data.model.DeleteOrArchiveOutcome;
import com.example.data.model.UserAccount;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class AdminSetupScreenItemContent extends Lambda<Unit>
        implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    private final List<UserAccount> items;
    /**
     * Takes an entity type, an id, a flag and an outcome handler; only the delete action calls it.
     */
    private final Function4<String, String, Boolean, Function1<? super DeleteOrArchiveOutcome, Unit>, Unit> onArchiveOrDeleteEntity;
    /**
     * These state holders are written by the row's actions and never read here.
     */
    private final MutableState<UserAccount> editingUser;
    private final MutableState<UserAccount> pendingArchiveUser;
    private final MutableState<String> actionNotification;
    private final MutableState<UserAccount> targetUserForPasswordReset;

    public AdminSetupScreenItemContent(
            List<UserAccount> items,
            Function4<String, String, Boolean, Function1<? super DeleteOrArchiveOutcome, Unit>, Unit> onArchiveOrDeleteEntity,
            MutableState<UserAccount> editingUser,
            MutableState<UserAccount> pendingArchiveUser,
            MutableState<String> actionNotification,
            MutableState<UserAccount> targetUserForPasswordReset) {
        super(4);
        this.items = items;
        this.onArchiveOrDeleteEntity = onArchiveOrDeleteEntity;
        this.editingUser = editingUser;
        this.pendingArchiveUser = pendingArchiveUser;
        this.actionNotification = actionNotification;
        this.targetUserForPasswordReset = targetUserForPasswordReset;
    }

    /**
     * Unboxes the arguments and delegates to the int overload; a null index or changed throws
     * NullPointerException.
     */
    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma");
        int dirty = changed;
        // When the caller's bits for scope (0x6) are all zero, its state is unknown, so the
        // composer is asked and 0x4 (changed) or 0x2 (unchanged) is recorded.
        if ((changed & 0x6) == 0) {
            dirty = dirty | (composer.changed(scope) ? 0x4 : 0x2);
        }
        // Same for index: 0x20 if it changed, 0x10 if not, asked only when the caller left those
        // bits at zero.
        if ((changed & 0x30) == 0) {
            dirty = dirty | (composer.changed(index) ? 0x20 : 0x10);
        }
        // The whole row is skipped only when bit 0x1 is clear, scope and index are both marked
        // unchanged, and the caller already set 0x80. For example, changed=0x80 with nothing
        // changed gives dirty=0x92, and the row skips if the composer allows it. With changed=0
        // the same case gives 0x12, so the row always recomposes.
        if ((dirty & 0x93) == 0x92 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Tracing starts only after the skip check, so the early return never leaves an unmatched
        // traceEventEnd.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
        }
        // The index must lie within items, or List.get throws IndexOutOfBoundsException.
        UserAccount user = items.get(index);
        // Must be paired with endReplaceGroup below on every path that reaches it.
        composer.startReplaceGroup(1230091153);
        ComposerKt.sourceInformation(composer, "C*531@28299L22,532@28370L29,533@28449L270,538@28775L37,529@28190L656:AdminSetupScreen.kt#2thlc2");

        // Each remember block reads the next slot and replaces it only when the account instance
        // changed or the slot is still empty. All four blocks must run in this order on every
        // call, so that each one finds its own slot.
        ComposerKt.sourceInformationMarkerStart(composer, -1761432104, "CC(remember):AdminSetupScreen.kt#9igjgp");
        boolean editChanged = composer.changedInstance(user);
        Object rememberedEdit = composer.rememberedValue();
        if (editChanged || rememberedEdit == Composer.Companion.getEmpty()) {
            rememberedEdit = (Function0<Unit>) () -> {
                editingUser.setValue(user);
                return Unit.INSTANCE;
            };
            composer.updateRememberedValue(rememberedEdit);
        }
        Function0<Unit> onEditAction = (Function0<Unit>) rememberedEdit;
        ComposerKt.sourceInformationMarkerEnd(composer);

        ComposerKt.sourceInformationMarkerStart(composer, -1761429825, "CC(remember):AdminSetupScreen.kt#9igjgp");
        boolean archiveChanged = composer.changedInstance(user);
        Object rememberedArchive = composer.rememberedValue();
        if (archiveChanged || rememberedArchive == Composer.Companion.getEmpty()) {
            rememberedArchive = (Function0<Unit>) () -> {
                pendingArchiveUser.setValue(user);
                return Unit.INSTANCE;
            };
            composer.updateRememberedValue(rememberedArchive);
        }
        Function0<Unit> onArchiveAction = (Function0<Unit>) rememberedArchive;
        ComposerKt.sourceInformationMarkerEnd(composer);

        ComposerKt.sourceInformationMarkerStart(composer, -1761427056, "CC(remember):AdminSetupScreen.kt#9igjgp");
        // The non-short-circuit | makes both checks always run, so each one reads and updates its
        // own slot even when the first already reports a change.
        boolean deleteChanged = composer.changed(onArchiveOrDeleteEntity) | composer.changedInstance(user);
        Object rememberedDelete = composer.rememberedValue();
        if (deleteChanged || rememberedDelete == Composer.Companion.getEmpty()) {
            rememberedDelete = (Function0<Unit>) () -> {
                // The account id is read when the action runs, not when the lambda is built. Only
                // the outcome's message is kept from the result.
                onArchiveOrDeleteEntity.invoke("USER_ACCOUNT", user.getId(), true,
                        (Function1<DeleteOrArchiveOutcome, Unit>) outcome -> {
                            actionNotification.setValue(outcome.getMessage());
                            return Unit.INSTANCE;
                        });
                return Unit.INSTANCE;
            };
            composer.updateRememberedValue(rememberedDelete);
        }
        Function0<Unit> onDeleteAction = (Function0<Unit>) rememberedDelete;
        ComposerKt.sourceInformationMarkerEnd(composer);

        ComposerKt.sourceInformationMarkerStart(composer, -1761416857, "CC(remember):AdminSetupScreen.kt#9igjgp");
        boolean resetChanged = composer.changedInstance(user);
        Object rememberedReset = composer.rememberedValue();
        if (resetChanged || rememberedReset == Composer.Companion.getEmpty()) {
            rememberedReset = (Function0<Unit>) () -> {
                targetUserForPasswordReset.setValue(user);
                return Unit.INSTANCE;
            };
            composer.updateRememberedValue(rememberedReset);
        }
        Function0<Unit> onResetPasswordAction = (Function0<Unit>) rememberedReset;
        ComposerKt.sourceInformationMarkerEnd(composer);

        // UserAccount.$stable is passed as the changed flags for the card call.
        AdminSetupScreenKt.AdminUserCard(user, onEditAction, onArchiveAction, onDeleteAction, onResetPasswordAction,
                composer, UserAccount.$stable);
        composer.endReplaceGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
