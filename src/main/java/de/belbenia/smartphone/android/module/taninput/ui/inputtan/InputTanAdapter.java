/*
 * Renders the presenter's mixed list of Model objects, with each kind of row drawn by one of six
 * delegates registered in the constructor. Only the TAN input delegate gets the listener, so
 * submissions from the list reach the activity's onTanSelected.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan;

import android.app.Activity;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.ConfirmItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.ErrorItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.HeaderItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.InfoItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.ProgressItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate.TanInputItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

public class InputTanAdapter extends ListDelegationAdapter<List<Model>> {
    public InputTanAdapter(Activity context, OnTanSelectedListener listener) {
        this.delegatesManager.addDelegate(new HeaderItem(context));
        this.delegatesManager.addDelegate(new InfoItem(context));
        this.delegatesManager.addDelegate(new TanInputItem(context, listener));
        this.delegatesManager.addDelegate(new ConfirmItem(context));
        this.delegatesManager.addDelegate(new ErrorItem(context));
        this.delegatesManager.addDelegate(new ProgressItem(context));
    }

    /**
     * Callback the TAN input row uses to pass the entered TAN out of the list.
     */
    public interface OnTanSelectedListener {
        void onTanSelected(String tan);
    }
}
