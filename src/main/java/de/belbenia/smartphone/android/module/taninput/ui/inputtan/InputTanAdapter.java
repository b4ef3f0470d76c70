package de.belbenia.smartphone.android.module.taninput.ui.inputtan;

import android.app.Activity;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.ConfirmItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.ErrorItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.HeaderItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.InfoItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.ProgressItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.TanInputItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import f.b.a.e_2;

import java.util.List;

/**
 * List adapter for the TAN screen. One delegate is registered per item kind the presenter can
 * produce.
 */
public class InputTanAdapter extends e_2<List<Model>> {
    public InputTanAdapter(Activity context, OnTanSelectedListener listener) {
        this.c.b(new HeaderItem(context));
        this.c.b(new InfoItem(context));
        // Only the input item gets the listener, so entered TANs reach the activity through it
        // alone.
        this.c.b(new TanInputItem(context, listener));
        this.c.b(new ConfirmItem(context));
        this.c.b(new ErrorItem(context));
        this.c.b(new ProgressItem(context));
    }

    public interface OnTanSelectedListener {
        void onTanSelected(String tan);
    }
}
