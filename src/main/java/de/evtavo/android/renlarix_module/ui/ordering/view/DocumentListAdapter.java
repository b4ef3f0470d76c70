/*
 * Lists documents by name and turns a row tap into a call to the click listener with the
 * document's full URL and name. The URL is built at bind time from the session's base URL and the
 * document's relative URL.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.ui.model.DocumentInfo;

import app.resources3.LayoutIds;
import app.session.SessionHolder;

import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {

  private List<DocumentInfo> documents;
  private DocumentClickListener clickListener;

  public DocumentListAdapter(Context context, List<DocumentInfo> documents,
                             DocumentClickListener clickListener) {
    this.documents = documents;
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    return documents.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final DocumentInfo documentInfo = documents.get(position);
    holder.nameView.setText(documentInfo.getName());

    // Read on each bind, so rows bound after the session's base URL changes use the new value.
    String baseURL = SessionHolder.getInstance().getBaseUrl();
    // Drops the base URL's last character before appending: base "X/" with document URL "/d" gives
    // "X/d". An empty base URL makes substring(0, -1) throw StringIndexOutOfBoundsException.
    final String url = baseURL.substring(0, baseURL.length() - 1) + documentInfo.getDocumentUrl();

    // url is captured as a final local, so the listener sends the address computed for this bind.
    holder.itemView.setOnClickListener(
        view -> clickListener.onDocumentClick(url, documentInfo.getName()));
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
                              .inflate(LayoutIds.item_document, parent, false);

    return new ViewHolder(view);
  }

  public interface DocumentClickListener {
    void onDocumentClick(String url, String documentName);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R2.id.document_name)
    TextView nameView;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
