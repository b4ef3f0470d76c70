/*
 * Chooses a TAN auth mode from the procedures given to setTanMethods and reports it to a callback.
 * selectTanMethod turns the procedures into modes and then picks one of three paths. It calls back
 * at once when exactly one mode is left and the choice may not be cancelled. It shows an info
 * dialog when none are left, and otherwise a dialog with at most two mode buttons. setTanMethods
 * must run first, since every query throws while the list is unset. The listener classes deliver
 * the chosen mode, or null, to the callback.
 */
package de.evtavo.android.renlarix_module.login;

import android.app.AlertDialog;
import android.content.Context;
import app.resources3.StringResourceIds;
import de.evtavo.android.renlarix_module.login.response.TanProcedure;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TanMethodSelector {
    private final Context context;
    /**
     * Unset until setTanMethods runs; a null passed there becomes an empty list, so after the
     * first set it is never null.
     */
    private List<TanProcedure> tanMethods;

    public TanMethodSelector(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Shows the no-TAN message as the body; its only button hands null to the callback.
     */
    private final void showNoTanDialog(String dialogMessage, Function1<? super AuthMode, Unit> onTANMethodSelected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(StringResourceIds.no_tan_method_available_error_title);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(StringResourceIds.ok, new NoTanDialogClickListener(dialogMessage, onTANMethodSelected));
        builder.show();
    }

    /**
     * Offers at most two buttons. MTAN takes the positive button and pushes SECUREGO out when both
     * are present, and SMART_TAN_PLUS takes the neutral one. For example, [SECUREGO,
     * SMART_TAN_PLUS] gives a SECUREGO positive button and a SMART_TAN_PLUS neutral button.
     */
    private final void showTanMethodDialog(List<? extends AuthMode> authModes, String message, boolean cancelable, Function1<? super AuthMode, Unit> onTANMethodSelected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // setCancelable decides whether the user can cancel; when the dialog is cancelled, the
        // listener below reports null.
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(new TanDialogCancelListener(onTANMethodSelected, message, authModes));
        builder.setTitle(StringResourceIds.hinweis_title);
        builder.setMessage(message);
        if (authModes.contains(AuthMode.MTAN)) {
            builder.setPositiveButton(AuthMode.MTAN.getDisplayName(builder.getContext()), new MtanClickListener(onTANMethodSelected, message, authModes));
        } else if (authModes.contains(AuthMode.SECUREGO)) {
            builder.setPositiveButton(AuthMode.SECUREGO.getDisplayName(builder.getContext()), new SecureGoClickListener(onTANMethodSelected, message, authModes));
        }
        if (authModes.contains(AuthMode.SMART_TAN_PLUS)) {
            builder.setNeutralButton(AuthMode.SMART_TAN_PLUS.getDisplayName(builder.getContext()), new SmartTanPlusClickListener(onTANMethodSelected, message, authModes));
        }
        builder.show();
    }

    /**
     * Returns the Meldung of the first procedure whose TanVerfahren equals the mode's name. If
     * none matches, or its Meldung is null, it builds the default confirm string with the mode's
     * display name. It throws if setTanMethods has not run.
     */
    public final String getConfirmationMessage(AuthMode authMode) {
        String string;
        Intrinsics.checkNotNullParameter(authMode, "authMode");
        List<TanProcedure> list = this.tanMethods;
        if (list != null) {
            Object obj = null;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                TanProcedure tanProcedure = (TanProcedure) next;
                // An exact, case-sensitive string match; the first match wins and later duplicates
                // are ignored.
                if (Intrinsics.areEqual(authMode.getName(), tanProcedure.getTanVerfahren())) {
                    obj = next;
                    break;
                }
            }
            TanProcedure tanProcedure2 = (TanProcedure) obj;
            if (tanProcedure2 == null || (string = tanProcedure2.getMeldung()) == null) {
                Context context = this.context;
                String string2 = context.getString(StringResourceIds.tan_input_button_confirm, authMode.getDisplayName(context));
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri….getDisplayName(context))");
                return string2;
            }
            return string;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tanVerfahren");
        throw null;
    }

    /**
     * Considers active procedures only, because it passes showInactive as false.
     */
    public final boolean isAvailable(AuthMode authmode) {
        Intrinsics.checkNotNullParameter(authmode, "authmode");
        return getAvailableAuthModes(false).contains(authmode);
    }

    /**
     * Keeps procedures whose isAktiv is exactly Boolean.TRUE, or all of them when showInactive is
     * set, and maps each TanVerfahren through AuthMode.getAuthMode in list order. Duplicates are
     * kept. Example: [A active, B null, C active] with showInactive false gives the modes for A
     * and C.
     */
    public final List<AuthMode> getAvailableAuthModes(boolean showInactive) {
        List<TanProcedure> list = this.tanMethods;
        if (list != null) {
            ArrayList<TanProcedure> arrayList = new ArrayList<>();
            for (Object obj : list) {
                boolean include = true;
                if (!Intrinsics.areEqual(((TanProcedure) obj).isAktiv(), Boolean.TRUE) && !showInactive) {
                    include = false;
                }
                if (include) {
                    arrayList.add((TanProcedure) obj);
                }
            }
            ArrayList<AuthMode> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            for (TanProcedure tanProcedure : arrayList) {
                arrayList2.add(AuthMode.getAuthMode(tanProcedure.getTanVerfahren()));
            }
            return arrayList2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tanVerfahren");
        throw null;
    }

    /**
     * Null is stored as an empty list, so later queries see no procedures rather than throwing. A
     * non-null list is kept as the same object, so later changes by the caller show through.
     */
    public final void setTanMethods(List<TanProcedure> tanMethods) {
        List<TanProcedure> list;
        if (tanMethods != null) {
            list = tanMethods;
        } else {
            list = new LinkedList<>();
        }
        this.tanMethods = list;
    }

    /**
     * Example: a single available mode with cancelable false calls the callback at once with that
     * mode. The same list with cancelable true still shows the dialog, so the user can back out.
     * An empty result always leads to the no-TAN dialog, whatever cancelable says.
     */
    public final void selectTanMethod(String dialogMessage, String noTANMessage, boolean showInactive, boolean cancelable, Function1<? super AuthMode, Unit> onTANMethodSelected) {
        Intrinsics.checkNotNullParameter(dialogMessage, "dialogMessage");
        Intrinsics.checkNotNullParameter(noTANMessage, "noTANMessage");
        Intrinsics.checkNotNullParameter(onTANMethodSelected, "onTANMethodSelected");
        List<AuthMode> availableAuthModes = getAvailableAuthModes(showInactive);
        if (availableAuthModes.isEmpty()) {
            showNoTanDialog(noTANMessage, onTANMethodSelected);
        } else if (availableAuthModes.size() == 1 && !cancelable) {
            onTANMethodSelected.invoke(CollectionsKt.first(availableAuthModes));
        } else {
            showTanMethodDialog(availableAuthModes, dialogMessage, cancelable, onTANMethodSelected);
        }
    }
}
