/*
 * Renders the ConfirmButtonItem entry as a TAN text field with an OK button, and passes the
 * entered text to the OnTanSelectedListener given at construction. A bind pre-fills the field from
 * the item when it carries a value and labels the button from the item. It also wires two routes
 * into submitTan: the keyboard's send action and a button click. Both routes read the field's text
 * at the moment of the event, so the submitted value is what the field holds then.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.delegate;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import app.resources2.IdResources;
import app.resources2.LayoutResources;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.InputTanAdapter.OnTanSelectedListener;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.ConfirmButtonItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.List;

public class TanInputItem extends AbsListItemAdapterDelegate<ConfirmButtonItem, Model, TanInputItem.TanInputViewHolder> {
  private LayoutInflater inflater;
  /**
   * Receives every submitted TAN; shared by all holders this delegate binds.
   */
  private final OnTanSelectedListener actions;

  public TanInputItem(Activity activity, OnTanSelectedListener actions) {
    inflater = activity.getLayoutInflater();
    this.actions = actions;
  }

  /**
   * Single exit point for both the keyboard and the button route, so both report through the same
   * listener call.
   */
  private void submitTan(String tanValue) {
    actions.onTanSelected(tanValue);
  }

  @Override
  protected boolean isForViewType(Model item, List<Model> items, int position) {
    return item instanceof ConfirmButtonItem;
  }

  @Override
  protected void onBindViewHolder(ConfirmButtonItem zoomConfig, final TanInputViewHolder holder, List<Object> list) {
    // A null value leaves the field's current text untouched rather than clearing it.
    if (zoomConfig.getTanValue() != null) {
      holder.tanField.setText(zoomConfig.getTanValue());
    }
    holder.tanField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action submits and returns true; other editor actions return false so the
        // system handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          String tanValue = v.getText().toString();
          submitTan(tanValue);
          handled = true;
        }
        return handled;
      }
    });
    holder.okButton.setText(zoomConfig.getButtonText());
    holder.okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text is read at click time, and an empty field submits an empty string, since no
        // check is made here.
        String tanValue = holder.tanField.getText().toString();
        submitTan(tanValue);
      }
    });
  }

  @Override
  protected TanInputViewHolder onCreateViewHolder(ViewGroup parent) {
    return new TanInputViewHolder(inflater.inflate(LayoutResources.layout_taninput_item, parent, false));
  }

  static class TanInputViewHolder extends RecyclerView.ViewHolder {
    protected EditText tanField;
    protected Button okButton;

    public TanInputViewHolder(View view) {
      super(view);
      this.tanField = view.findViewById(IdResources.txt_tan);
      this.okButton = view.findViewById(IdResources.btn_ok);
    }

  }

}
