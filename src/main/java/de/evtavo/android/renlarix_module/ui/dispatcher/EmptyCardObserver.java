/*
 * Package-private Maybe observer type for TransactionDetails; subclasses implement every callback.
 */
package de.evtavo.android.renlarix_module.ui.dispatcher;

import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;

import io.reactivex.observers.DisposableMaybeObserver;

abstract class EmptyCardObserver extends DisposableMaybeObserver<TransactionDetails> {
}
