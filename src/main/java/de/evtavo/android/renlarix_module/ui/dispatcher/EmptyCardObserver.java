package de.evtavo.android.renlarix_module.ui.dispatcher;

import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;

/**
 * Adds nothing to its base class and only fixes the element type to TransactionDetails.
 */
class EmptyCardObserver extends h.a.s.b<TransactionDetails> {
}
