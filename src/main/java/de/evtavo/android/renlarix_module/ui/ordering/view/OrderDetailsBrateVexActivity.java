/*
 * Fills an order screen for one bratevex offer and drives the ordering flow through
 * OrderDetailsPresenter, which answers by calling the view methods here. onCreate reads the offer
 * and the usePin mode from the intent and asks the presenter for product details. Those details
 * arrive in showProduct and are copied into the same offer object that startTan later submits. A
 * successful submit lands in showOrderSuccess, which opens the TAN screen with request code 200.
 * onActivityResult then confirms the order with the TAN secret, and showOrderCompleted stores the
 * finished order and opens OrderCompleteActivity. Document taps download the file with OkHttp on a
 * background thread and hand it to a PDF viewer.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import lib.wallet.module.app.R2;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import app.tan.launch.TanCredentials;
import app.tan.launch.TanLauncher;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.HttpClientHolder;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.CardDetails2;
import de.evtavo.android.renlarix_module.ui.model.DocumentInfo;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.ordering.presenter.OrderDetailsPresenter;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shows a bratevex offer with its product details and documents, submits the order, runs the TAN
 * step and confirms the order with the TAN result. Documents are downloaded and opened as PDFs.
 */
public class OrderDetailsBrateVexActivity extends AppCompatActivity implements OrderDetailsPresenter.OrderDetailsView, DocumentListAdapter.DocumentClickListener {

    private static final String TAG = OrderDetailsBrateVexActivity.class.getSimpleName();
    private OrderDetailsPresenter presenter;
    /**
     * Offer read from the intent in onCreate. showProduct overwrites its expiry date and price,
     * and possibly its account owner, so these values are only final once product details have
     * arrived.
     */
    private PaymentCard           brateVex;
    private ProgressDialog        progressDialog;
    /**
     * Identifier from the TAN result. It is set in onActivityResult right after the confirm call
     * and passed on to OrderCompleteActivity in showOrderCompleted.
     */
    private String                tanTransactionId;

    @BindView(R2.id.product_name)
    TextView      productNameView;
    @BindView(R2.id.product_price)
    TextView      productPriceView;
    @BindView(R2.id.expired_date)
    TextView      expiryDateView;
    @BindView(R2.id.account_owner)
    TextView      accountOwnerView;
    @BindView(R2.id.iban)
    TextView      ibanView;
    @BindView(R2.id.accept)
    Button        acceptButton;
    @BindView(R2.id.document_list)
    RecyclerView  documentList;
    @BindView(R2.id.card_type_icon)
    ImageView     cardTypeIcon;
    /**
     * Created in onCreate. startTan reads its cloud id to decide whether a token must be fetched
     * before the order is submitted.
     */
    private AppPreferences cardStore;
    /**
     * True only when the activity is started through createExistingCardIntent. showOrderCompleted
     * then saves the order against existingBrateVex and opens the matching completion screen.
     */
    private boolean        usePin;
    /**
     * Read from the intent only when usePin is true; otherwise it stays null.
     */
    private CardDetails    existingBrateVex;

    /**
     * Intent for a new order: usePin is false and no existing card is attached. The extra keys
     * must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, BrateVex brateVex) {
        final Intent intent = new Intent(context, OrderDetailsBrateVexActivity.class);
        intent.putExtra("intent_parameter_bratevex", brateVex);
        intent.putExtra("intent_parameter_usepin", false);
        return intent;
    }

    /**
     * Intent for an order against an existing card: usePin is set to true, so onCreate also reads
     * the existing card extra.
     */
    public static Intent createExistingCardIntent(Context context, BrateVex brateVex, CardDetails existingBrateVex) {
        final Intent intent = new Intent(context, OrderDetailsBrateVexActivity.class);
        intent.putExtra("intent_parameter_bratevex", brateVex);
        intent.putExtra("intent_parameter_existing_bratevex", existingBrateVex);
        intent.putExtra("intent_parameter_usepin", true);
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void hideProgress() {
        // Posted to the UI thread because callers include the OkHttp callback in onDocumentClick,
        // which runs off the main thread.
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showProgress() {
        runOnUiThread(() -> {
            // The dialog is built once and reused. Touches outside it do not dismiss it, but
            // cancelling it, for example with back, finishes the whole activity.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(OrderDetailsBrateVexActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(dialogInterface -> OrderDetailsBrateVexActivity.this.finish());
            }
            progressDialog.setMessage(getResources().getString(StringResourceIds.data_loading));
            progressDialog.show();
        });
    }

    @Override
    public void showError(int title, boolean withStackTrace) {
        // -1 means no specific message and is replaced by the generic order-failed text. The
        // recursive call then takes the else branch with that resource id.
        if (title == -1) {
            showError(StringResourceIds.error_order_bratevex_failed, withStackTrace);
        } else {
            UiHelper.showErrorResource(title, withStackTrace, this);
        }
    }

    /**
     * The product's expiry date and price are copied into brateVex, so they go along when the
     * order is submitted.
     */
    @Override
    public void showProduct(CardDetails2 product) {
        brateVex.setExpiryDate(product.getExpiryDate());
        brateVex.setPrice(product.getPricing());
        productNameView.setText(product.getProductName());
        cardTypeIcon.setVisibility(View.VISIBLE);
        productPriceView.setText(ConversionUtils.formatAmount(product.getPricing()));
        String unformattedExpiryDate = ConversionUtils.getTrailingSegment(product.getExpiryDate(), false);
        expiryDateView.setText(unformattedExpiryDate);
        // The IBAN always comes from the offer passed in the intent, not from the product details.
        String iban = UiHelper.formatAccountNumber(brateVex.getIban());
        ibanView.setText(iban);
        final List<DocumentInfo> docInfo = product.getDocuments();
        DocumentListAdapter adapter = new DocumentListAdapter(this, docInfo, this);
        documentList.setAdapter(adapter);
        String productAccountOwner = product.getAccountOwnerName();
        // A null or empty owner name from the product keeps the offer's own name. A non-empty one
        // replaces the name in the offer, so the submitted order carries it.
        if (productAccountOwner == null || productAccountOwner.isEmpty()) {
            productAccountOwner = brateVex.getAccountOwnerName();
        } else {
            brateVex.setAccountOwnerName(productAccountOwner);
        }
        accountOwnerView.setText(productAccountOwner);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showWarning(int text) {
        // Replaces the accept button's label with the given string resource instead of showing a
        // separate warning.
        acceptButton.setText(getResources().getString(text));
    }

    @Override
    public void showOrderCompleted(String cardNumber, String orderId, String cloudId) {
        // The third argument is the key the presenter uses to find the order stored earlier
        // through saveTransactionId.
        PaymentCard orderDetails = this.presenter.findStoredOrder(cloudId);
        if (orderDetails == null) {
            hideProgress();
            // Shows only the last 11 characters of the card number; for example,
            // "1234567890123456" gives "67890123456". cardNumber must therefore be at least 11
            // characters long.
            String longCardNumber = cardNumber.substring(cardNumber.length() - 11, cardNumber.length());
            UiHelper.showError(getString(StringResourceIds.error_no_bratevex_order_details_after_confirm, longCardNumber), true, this, null);
        } else {
            orderDetails.setCardId(orderId);
            orderDetails.setChipCardNumber(cardNumber);
            // The year is corrected before the order is saved, so the stored order and the
            // completion screen both get the adjusted expiry date.
            applyExpiryDate(cardNumber, orderDetails);
            Intent orderCompleteIntent;
            if (this.usePin) {
                this.presenter.saveOrderCard(orderDetails, existingBrateVex);
                orderCompleteIntent = OrderCompleteActivity.createIntentWithExistingBrateVex(this, tanTransactionId, orderDetails, existingBrateVex);
            } else {
                this.presenter.saveOrder(orderDetails);
                orderCompleteIntent = OrderCompleteActivity.createIntent(this, tanTransactionId, orderDetails);
            }
            startActivity(orderCompleteIntent);
            // Finishing here means back from the completion screen does not return to this order
            // screen.
            finish();
        }
    }

    // Replaces the two-digit year of the expiry date with the one taken from the card number
    private void applyExpiryDate(String cardNumber, PaymentCard orderDetails) {
        String expiryDate = orderDetails.getExpiryDate();
        String last11Characters = UiHelper.lastElevenCharacters(cardNumber);
        String expiryYearOfCardNumber = last11Characters.substring(0, 2);
        int expiryDateYearLength = expiryDate.length();
        // Keeps everything except the last two characters. Example: expiry date "12/26", with the
        // card number's eleven-character tail starting "28", gives "12/" + "28" = "12/28". Both
        // strings need at least two characters.
        String expiryDateExpiryMonth = expiryDate.substring(0, expiryDateYearLength - 2);
        orderDetails.setExpiryDate(expiryDateExpiryMonth + expiryYearOfCardNumber);
    }

    @Override
    public void showOrderSuccess(String tanTransactionId, String referenceToken, String cloudId) {
        DebugLog.debug(TAG, "store order details, start TAN handling with transaction " + tanTransactionId + " and " + "Benutzerkennung " + cloudId);
        // Stores the offer with its transaction id before the TAN screen opens, so
        // showOrderCompleted can find it again through findStoredOrder.
        this.presenter.saveTransactionId(brateVex, tanTransactionId);
        Intent callTanInput = TanLauncher.createLoadIntent(this, cloudId, tanTransactionId, referenceToken);
        // Request code 200 is the value onActivityResult checks for.
        startActivityForResult(callTanInput, 200);
    }

    @Override
    public void onDocumentClick(String url, String fileName) {
        // Progress is shown before the network call. The callback hides it on failure, on a
        // rejected response or file name, and after the viewer has been started.
        showProgress();
        Request request = new Request.Builder().url(url).build();
        // A new HttpClientHolder is created for each tap. enqueue runs the request asynchronously
        // and calls back on an OkHttp worker thread.
        new HttpClientHolder(getContext()).getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.error(TAG, "Failed opening PDF" + e.getMessage());
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Get the response body
                ResponseBody body = response.body();

                // An unsuccessful status or a missing body closes the response and aborts with an
                // exception instead of writing a file.
                if (!response.isSuccessful() || body == null) {
                    hideProgress();
                    response.close();
                    throw new IOException("Failed to download file: " + response);
                }

                // Save the file to the app's external cache directory
                String currentDir = getExternalCacheDir() + "/";
                // fileName comes from the tapped document. With ".pdf" appended, it must still
                // resolve inside the cache directory.
                String filePath = currentDir + fileName + ".pdf";
                // Rejects names such as "../x", whose canonical path would leave the external
                // cache directory.
                if (!isInsideDirectory(new File(currentDir), new File(filePath))) {
                    hideProgress();
                    response.close();
                    throw new IOException("Invalid document file name: " + fileName);
                }
                // body.bytes() reads the whole document into memory before writing.
                // try-with-resources closes the stream even if the write fails.
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    fos.write(body.bytes());
                }

                // Open the file in a PDF viewer
                try {
                    File pdfFile = new File(filePath);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    String authority = getString(StringResourceIds.file_provider);
                    // The authority from the string resource must match a FileProvider declared
                    // for the app, and the file must lie in one of its configured paths.
                    Uri pdfUri = FileProvider.getUriForFile(getContext(), authority, pdfFile);

                    pdfIntent.setDataAndType(pdfUri, "application/pdf");
                    // Read permission lets the viewer app open the content URI. NO_HISTORY keeps
                    // the viewer out of the back stack once the user leaves it.
                    pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                    UiHelper.showErrorResource(StringResourceIds.error_no_pdf_viewer, false, OrderDetailsBrateVexActivity.this);
                    DebugLog.errorWithThrowable(TAG, "Could not find PDF Viwer", e);
                }
                hideProgress();
            }
        });
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The appended separator stops a sibling
        // such as "/data/cache2/x.pdf" from matching the base "/data/cache/".
        String basePath = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logged for every result, including a cancelled TAN entry.
        DebugLog.debug(TAG, "TAN transaction successful, confirm order");
        // Only the request from showOrderSuccess, returning result code -5, counts as TAN success.
        // Any other result leaves the order unconfirmed and the screen unchanged.
        if (requestCode == 200 && resultCode == -5) {
            TanCredentials userIdentityProof = TanLauncher.parseInputResult(data);
            if (userIdentityProof != null) {
                // Android delivers onActivityResult before onResume, and onStop detached the
                // presenter while the TAN screen was in front. The view is therefore reattached
                // here before the confirm call.
                this.presenter.attachView(this);
                this.presenter.confirmBrateVexOrder(userIdentityProof.getSecret());
                this.tanTransactionId = userIdentityProof.getIdentifier();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_order_details);
        ButterKnife.bind(this);

        brateVex = (BrateVex) getIntent().getSerializableExtra("intent_parameter_bratevex");
        // A missing extra defaults to false, which selects new-order mode.
        usePin = getIntent().getBooleanExtra("intent_parameter_usepin", false);
        // Without usePin, existingBrateVex stays null and startTan submits null for it.
        if (usePin) {
            existingBrateVex = (CardDetails) getIntent().getSerializableExtra("intent_parameter_existing_bratevex");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(StringResourceIds.title_order_bratevex));

        documentList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        documentList.setLayoutManager(layoutManager);

        // Product details are loaded right away; they reach the screen through showProduct.
        presenter = new OrderDetailsPresenter(this);
        this.presenter.loadProductDetails(brateVex);
        // Created after loading starts, which is early enough because only startTan uses it, and
        // startTan needs a click.
        this.cardStore = new AppPreferences(this);
    }

    @Override
    protected void onResume() {
        DebugLog.debug(TAG, "onResume()" + cardTypeIcon.getHeight());
        super.onResume();
        // Together with detachView in onStop, the presenter holds this view only from resume to
        // stop.
        this.presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        DebugLog.debug(TAG, "onStop()");
        super.onStop();
        this.presenter.detachView();
    }

    /**
     * Wired to the accept button by OrderDetailsBrateVexActivity_ViewBinding, whose debouncing
     * listener filters rapid repeated taps.
     */
    @OnClick
    void startTan() {
        // When login is required, only a login hint is shown and nothing is submitted.
        if (SessionHolder.getInstance().isLoginRequired()) {
            UiHelper.showLoginDialog(this, getString(StringResourceIds.go_to_login_hint_add_card));
        } else {
            // An empty cloud id means no token yet: fetchTokenAndSave stores one in cardStore and
            // submits in its callback. Otherwise the order is submitted at once. Both paths pass
            // existingBrateVex, which is null outside usePin mode.
            if (this.cardStore.getCloudId().isEmpty()) {
                this.presenter.fetchTokenAndSave(this.cardStore, () -> {
                    this.presenter.submitBrateVexOrder(brateVex, this.existingBrateVex);
                });

            } else {
                this.presenter.submitBrateVexOrder(brateVex, this.existingBrateVex);
            }
        }
    }

}
