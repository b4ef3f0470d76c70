/*
 * Shows the cards the user can select for restoring and runs the restore order through
 * RestoreCardsPresenter, which reports back through the RestoreView methods below. onCreate wires
 * the list, reads the cards and the extension flag from the intent, and leaves the restore button
 * disabled; in extension mode every card is instead locked as selected. A restore click checks the
 * login and the cloud id, then submits the checked cards. The presenter can then start TAN
 * confirmation in a separate activity, whose result is passed back through onActivityResult to
 * confirmBrateVexOrder. The presenter's view is set in onResume and before confirming, and cleared
 * in onStop.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.ordering.presenter.RestoreCardsPresenter;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;

import app.tan.launch.TanCredentials;
import app.tan.launch.TanLauncher;
import app.logging.DebugLog;
import lib.wallet.module.app.R;
import lib.wallet.module.app.R2;
import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.List;

public class RestoreCardsActivity extends AppCompatActivity implements RestoreCardsPresenter.RestoreView {

    private static final String TAG = RestoreCardsActivity.class.getSimpleName();
    /**
     * These four view fields are filled by ButterKnife.bind in onCreate and are null before that;
     * they are not private because the binding class assigns them directly.
     */
    @BindView(R2.id.giro_restore_list) RecyclerView listView;
    @BindView(R2.id.check_all) CheckBox checkAll;
    @BindView(R2.id.restore) Button restoreBtn;
    @BindView(R2.id.headline) TextView headlineTxt;
    private RestoreCardsAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Identifier from the last TAN credentials accepted in onActivityResult; both
     * completion-screen intents carry it.
     */
    private String tan;
    private RestoreCardsPresenter presenter;
    /**
     * Created at the end of onCreate and read only by restoreClick to check for a cloud id.
     */
    private AppPreferences accountStore;
    /**
     * Stays false unless the intent carries the flag; when true, onCreate locks all cards as
     * selected and relabels the screen.
     */
    private boolean isExtension;

    /**
     * When installed, toggling the select-all box sets the status of every selectable card in the
     * adapter and redraws the whole list.
     */
    private void setCheckAllListener(boolean set) {
        if (set) {
            checkAll.setOnCheckedChangeListener((compoundButton, b) -> {
                adapter.setAllChecked(b);
                adapter.notifyDataSetChanged();
            });
        } else {
            checkAll.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Sets the select-all box without firing its listener, for use when a single row changes. If
     * the listener stayed attached, unticking one of three ticked cards would make the box go
     * false, call setAllChecked(false) and untick the other two as well.
     */
    private void setCheckAllChecked(boolean value) {
        setCheckAllListener(false);
        checkAll.setChecked(value);
        setCheckAllListener(true);
    }

    /**
     * The select-all listener is still attached here, so setChecked(true) already runs
     * setAllChecked once; the explicit call then makes sure the cards are marked even if the box
     * was already ticked. After lock(), rebound rows show a disabled, ticked checkbox.
     */
    private void lockAllCardsChecked() {
        checkAll.setChecked(true);
        checkAll.setEnabled(false);
        adapter.setAllChecked(true);
        adapter.lock();
        adapter.notifyDataSetChanged();
    }

    /**
     * Normal restore mode, where the user chooses the cards.
     */
    public static Intent createIntent(Context context, ArrayList<CardToken> cards) {
        return createIntentWithExtension(context, cards, false);
    }

    /**
     * The ArrayList goes through the Serializable overload of putExtra and is read back with
     * getSerializableExtra, so the key strings here and in readIntentExtras must match.
     */
    public static Intent createIntentWithExtension(Context context, ArrayList<CardToken> cards, boolean isExtension) {
        Intent intent = new Intent(context, RestoreCardsActivity.class);
        intent.putExtra("intent_parameter_girocards", cards);
        intent.putExtra("intent_parameter_is_extension", isExtension);
        return intent;
    }

    /**
     * The cards go to the presenter, not straight to the adapter, so the presenter must exist
     * before this runs. Without the card extra the presenter receives no list; without the flag,
     * isExtension keeps its false default.
     */
    private void readIntentExtras(Intent intent) {
        if (intent.hasExtra("intent_parameter_girocards")) {
            // getSerializableExtra returns a plain Serializable, hence the unchecked cast.
            @SuppressWarnings("unchecked") ArrayList<CardToken> cards = (ArrayList<CardToken>) intent.getSerializableExtra("intent_parameter_girocards");
            presenter.setCards(cards);
        }
        if (intent.hasExtra("intent_parameter_is_extension")) {
            isExtension = intent.getBooleanExtra("intent_parameter_is_extension", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_card);
        // Must follow setContentView so that the bound views exist in the layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.title_restore_bratevex));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        listView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        listView.setLayoutManager(llm);
        // The lambda only uses adapter when the box is toggled, which cannot happen before the
        // adapter is assigned further down.
        setCheckAllListener(true);
        presenter = new RestoreCardsPresenter(this);
        CardImageLoader cardImageLoader = CardImageLoader.getInstance(this);
        // Each row toggle reports the new number of CHECKED cards to the presenter and syncs the
        // select-all box without re-triggering it.
        adapter = new RestoreCardsAdapter(cardImageLoader, new RestoreCardsAdapter.AdapterListener() {
            @Override
            public void onCheckedCountChanged(int count) {
                presenter.showOrderResult(count);
            }

            @Override
            public void onAllCheckedChanged(boolean checked) {
                setCheckAllChecked(checked);
            }
        });
        listView.setAdapter(adapter);
        // The adapter is attached before the cards are read. showCards tolerates a null adapter,
        // but at this point the adapter already exists.
        readIntentExtras(getIntent());
        // disable restore button by default
        showRestoreFailure();
        // isExtension is known only after readIntentExtras. Extension mode locks every card and
        // re-enables the button that showRestoreFailure just disabled.
        if (isExtension) {
            lockAllCardsChecked();
            setTitle(getString(R.string.extend));
            restoreBtn.setText(getString(R.string.extend_dialog_confirm));
            showRestoreSuccess();
            headlineTxt.setText(getString(R.string.extend_headline_message));
        }
        accountStore = new AppPreferences(this);
    }

    /**
     * Only request 300 with result code -5 is handled; any other result leaves the order
     * unconfirmed. The credential secret goes to the presenter, and the identifier is kept for the
     * completion screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        DebugLog.debug(TAG, "TAN transaction successful, confirming order...");
        // 300 is the request code used when starting the TAN handling
        if (requestCode == 300 && result == -5) {
            final TanCredentials tanCredentials = TanLauncher.parseInputResult(data);
            // With no parsable credentials, nothing happens and no message is shown.
            if (tanCredentials != null) {
                // Android delivers this callback before onResume, and onStop cleared the view
                // while the TAN screen was in front, so the view must be set again here before
                // confirming.
                presenter.setView(this);
                presenter.confirmBrateVexOrder(tanCredentials.getSecret());
                tan = tanCredentials.getIdentifier();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because detaching happens in onStop rather than onPause, the view is cleared whenever
        // another activity fully covers this one, as the TAN screen does.
        presenter.detachView();
    }

    /**
     * Without a session, only a login hint is shown. With an empty cloud id, the presenter first
     * obtains one and then runs restoreSelectedCards as its callback; otherwise the order is
     * submitted at once.
     */
    @OnClick(R2.id.restore) void restoreClick() {
        if (SessionHolder.getInstance().isLoginRequired()) {
            UiHelper.showLoginDialog(this, getString(R.string.go_to_login_hint_restore_card));
        } else {
            if (accountStore.getCloudId().isEmpty()) {
                presenter.requestCloudId(accountStore, () -> restoreSelectedCards());
            } else {
                restoreSelectedCards();
            }
        }
    }

    /**
     * Only cards with status CHECKED are sent; RESTORED and FAILED cards are left out. The auth
     * mode is cast from the session map, so the stored value must be a String or null.
     */
    private void restoreSelectedCards() {
        List<CardToken> checkedCards = adapter.getCheckedCards();
        String authMode = (String) SessionHolder.getInstance().getSessionData().get("used_authmode");
        presenter.submitRestoreOrder(checkedCards, authMode);
    }

    @Override
    public void startOrderConfirmation(final String tanChallenge, final String tanName, final String idNumber) {
        DebugLog.debug(TAG, "starting TAN handling with transaction " + tanChallenge + " and Benutzerkennung " + idNumber);
        Intent tanIntent = TanLauncher.createLoadIntent(this, idNumber, tanChallenge, tanName);
        startActivityForResult(tanIntent, 300);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Posted with runOnUiThread so it may be called from any thread. Confirm runs the presenter's
     * listener, abort only closes the dialog, and cancelling the dialog finishes this activity.
     * The message view can only be looked up after show() has built the dialog; it gets
     * LinkMovementMethod so that links in the text are clickable.
     */
    @Override
    public void showCdcvmWarning(DialogInterface.OnClickListener onClickListener) {
        runOnUiThread(() -> {
            final TextView message = (TextView) new AlertDialog.Builder(RestoreCardsActivity.this)
                    .setTitle(getString(R.string.hinweis))
                    .setMessage(R.string.dialog_restore_hint_changed_conditions)
                    .setNegativeButton(getString(R.string.abort), (dialogInterface, i) -> {})
                    .setPositiveButton(getString(R.string.dialog_button_confirm), onClickListener)
                    .setOnCancelListener(dialogInterface -> finish())
                    .show()
                    .findViewById(android.R.id.message);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like back.
        onBackPressed();
        return true;
    }

    @Override
    public void showAllCardsRestored() {
        // No counts are passed, so the completion screen keeps its layout header.
        startActivity(RestoreCardsCompleteActivity.createIntent(this, tan));
    }

    @Override
    public void showRestoreSuccess() {
        restoreBtn.setEnabled(true);
        restoreBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void showRestoreFailure() {
        // onCreate also uses this to give the button its disabled default state.
        restoreBtn.setEnabled(false);
        restoreBtn.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress has never created the dialog.
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showProgress() {
        // The dialog is created once and then reused. Touches outside it are ignored, but
        // cancelling it, for example with back, finishes this activity.
        runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(dialog -> finish());
            }
            progressDialog.setMessage(getResources().getString(R.string.data_loading));
            progressDialog.show();
        });
    }

    @Override
    public void showError(int stringRes, boolean indefinite) {
        // -1 is replaced by the resource id and the method calls itself again, so that resource id
        // must not itself be -1.
        if (stringRes == -1) {
            // -1: none of the selected cards were restored
            showError(R.string.unsuccessful_no_restored_cards, indefinite);
        } else {
            UiHelper.showErrorResource(stringRes, indefinite, this);
        }
    }

    @Override
    public void showCards(List<CardToken> cards) {
        if (null != adapter) {
            // The adapter sorts the given list in place and keeps it as its own list.
            adapter.setCards(cards);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRestoreResult(int cardsToRestore, int cardsRestored, boolean isExtension) {
        final Intent listCardsIntent;
        if (isExtension) {
            listCardsIntent = CardsOverviewActivity.createIntent(this, true);
        } else {
            listCardsIntent = ChooseCardActivity.createIntent(this);
        }
        // Starting the list screen in a new, cleared task removes this restore flow from the back
        // stack.
        listCardsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With at least one restored card, the completion screen gets both counts (for example 2
        // restored of 3). With none, an error is shown, with the start of the list screen passed
        // as its callback.
        if (cardsRestored > 0) {
            startActivity(RestoreCardsCompleteActivity.createIntentWithCounts(this, cardsRestored, cardsToRestore, tan));
        } else {
            UiHelper.showError(getString(R.string.unsuccessful_no_restored_cards), true, this,
                    () -> startActivity(listCardsIntent));
        }
    }
}
