/*
 * Drives a RecyclerView whose first row is a fixed slot for a physical card and whose remaining
 * rows show the entries of a card list. Position 0 is either a scan prompt (no card yet) or the
 * scanned card's details, and position n (n ≥ 1) shows cards[n - 1]. The state behind this is
 * physicalCard, cards and nfcAvailable: each setter stores its value and then asks the
 * RecyclerView to rebind the affected rows. Taps are turned into BratevexAction values and passed
 * to the listener, and dismiss and delete first clear the physical card so row 0 falls back to the
 * prompt.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import app.logging.DebugLog

import de.evtavo.android.renlarix_module.R
import app.ui.binding.ItemAddPhysicalBratevexBinding
import app.ui.binding.ItemBratevexBinding
import de.evtavo.android.renlarix_module.ui.UiHelper
import de.evtavo.android.renlarix_module.ui.model.PaymentCard
import de.evtavo.android.renlarix_module.util.DateTimeUtils

class BratevexAdapter(
    private val context: Context,
    private val listener: BratevexActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Actions reported to the listener. Each is a singleton object, so a listener can match them
     * with a when over the sealed type.
     */
    sealed class BratevexAction {
        object PhysicalCardClick : BratevexAction()
        object Dismiss : BratevexAction()
        object Delete : BratevexAction()
        object SyncRequest : BratevexAction()
    }

    interface BratevexActionListener {
        fun onBratevexAction(action: BratevexAction)
    }
    /**
     * Null means nothing has been scanned, and row 0 is then bound as the scan prompt.
     */
    private var physicalCard: PaymentCard? = null

    private var cards: List<PaymentCard> = emptyList()

    /**
     * Reassigned on every onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    private lateinit var binding: ViewBinding

    inner class PhysicalCardViewHolder(binding: ItemAddPhysicalBratevexBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val physicalCardImage = binding.physicalCardImage
        val physicalCardNfc = binding.physicalCardNfc
        val physicalCardText = binding.physicalCardText
        val physicalCardDelete = binding.physicalCardDelete
        val physicalCardDescription = binding.physicalCardDescription
        val ownerValue = binding.cardOwnerValue
        val ibanLabel = binding.cardIbanLabel
        val ibanValue = binding.cardIbanValue
        val validityLabel = binding.cardValidityLabel
        val validityValue = binding.cardValidityValue
    }

    inner class CardViewHolder(binding: ItemBratevexBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val cardImage = binding.cardImage
        val ownerValue = binding.cardOwnerValue
        val ibanValue = binding.cardIbanValue
        val numberValue = binding.cardNumberValue
        val validityValue = binding.cardValidityValue
        val notReadyText = binding.cardNotReadyForPaymentText
        val notReadyLayover = binding.cardNotReadyForPaymentLayover
        val notReadyProgress = binding.cardNotReadyProgress
    }

    /**
     * Row 0 maps to physicalCard, which may be null. Other rows shift by one, so position 3
     * returns cards[2]. Positions past cards.size throw IndexOutOfBoundsException.
     */
    fun getCard(position: Int): PaymentCard? {
        return if (position == 0) {
            physicalCard
        } else {
            cards[position - 1]
        }
    }

    /**
     * Notifies a full data change, so row 0 is rebound as well as the card rows.
     */
    fun setCards(cards: List<PaymentCard>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    /**
     * Only row 0 is rebound; the card list rows are untouched.
     */
    fun setPhysicalCard(card: PaymentCard) {
        physicalCard = card
        notifyItemChanged(0)
    }

    /**
     * Only the empty-slot branch of row 0 reads nfcAvailable (icon tint and description), so
     * rebinding row 0 makes the change visible.
     */
    fun setNfcAvailable(nfcAvailable: Boolean) {
        this.nfcAvailable = nfcAvailable
        notifyItemChanged(0)
    }

    /**
     * Even with an empty card list the count is 1, so row 0 always exists.
     */
    override fun getItemCount() = cards.size + 1 // Add 1 for the PhysicalCard

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            // This cast holds because getItemViewType gives position 0 the physical-card type, and
            // onCreateViewHolder then builds a PhysicalCardViewHolder.
            val physicalHolder = holder as PhysicalCardViewHolder

            // Both branches set the visibility of every view they touch, so a rebound holder keeps
            // nothing from the other branch.
            if (physicalCard == null) {
                //Reset the view to add a physical card

                //Buttons
                physicalHolder.physicalCardDelete.visibility = View.INVISIBLE
                physicalHolder.physicalCardImage.setImageResource(R.drawable.scan_physical_card)

                //Nfc
                physicalHolder.physicalCardNfc.visibility = View.VISIBLE
                tintNfcIcon(physicalHolder.physicalCardNfc)
                //Notify the listener when the card image is clicked
                physicalHolder.physicalCardImage.setOnClickListener {
                    onPhysicalCardClick()
                }

                //Text
                physicalHolder.physicalCardText.visibility = View.VISIBLE
                physicalHolder.physicalCardDescription.text = if (nfcAvailable) {
                    context.getString(R.string.remote_payment_present_physical_card)
                } else {
                    context.getString(R.string.remote_payment_present_physical_card_no_nfc)
                }

                //Card Info
                physicalHolder.ownerValue.visibility = View.GONE
                physicalHolder.validityLabel.visibility = View.GONE
                physicalHolder.validityValue.visibility = View.GONE
                physicalHolder.ibanLabel.visibility = View.GONE
                physicalHolder.ibanValue.visibility = View.GONE

            } else {
                //Show the details of the scanned physical card
                //Buttons
                physicalHolder.physicalCardDelete.visibility = View.VISIBLE
                // A short tap dismisses and a long press deletes. Both clear physicalCard and
                // rebind row 0, which then takes the empty branch above.
                physicalHolder.physicalCardDelete.setOnClickListener { onDismissClick() }
                physicalHolder.physicalCardDelete.setOnLongClickListener { onDeleteLongClick() }

                //Description
                physicalHolder.physicalCardDescription.text = "EINGELESENE BRATEVEX"

                //Nfc
                physicalHolder.physicalCardNfc.visibility = View.GONE

                //Image
                physicalHolder.physicalCardImage.setImageResource(R.drawable.karten_skizze_giro)

                //Text
                physicalHolder.physicalCardText.visibility = View.GONE

                physicalHolder.ownerValue.visibility = View.VISIBLE
                physicalHolder.validityLabel.visibility = View.VISIBLE
                physicalHolder.validityValue.visibility = View.VISIBLE
                physicalHolder.ibanLabel.visibility = View.VISIBLE
                physicalHolder.ibanValue.visibility = View.VISIBLE

                // The non-null check above cannot smart-cast a mutable property, hence the !!. The
                // owner falls back to accountOwnerName when ownerName is null.
                physicalHolder.ownerValue.text = physicalCard!!.ownerName ?: physicalCard!!.accountOwnerName
                // The expiry is read as day.month.year and shown as month.year only, so the day is
                // dropped.
                val validityDate = DateTimeUtils.parseDate(physicalCard!!.expiryDate, "dd.MM.yyyy")
                physicalHolder.validityValue.text = DateTimeUtils.formatDate(validityDate, "MM.yyyy")
                physicalHolder.ibanValue.text = UiHelper.formatAccountNumber(physicalCard!!.iban)
            }
        } else {
            val cardHolder = holder as CardViewHolder
            // Subtract one because row 0 is the physical slot, so adapter position 1 reads
            // cards[0].
            val card = cards[cardHolder.adapterPosition - 1]
            // For a ready card the layover's click listener is cleared, so a holder last bound to
            // a not-ready card stops requesting a sync.
            if (card.isReadyForAppPayment) {

                cardHolder.cardImage.setImageResource(R.drawable.karten_skizze_giro)
                cardHolder.notReadyLayover.visibility = View.INVISIBLE
                cardHolder.notReadyLayover.setOnClickListener(null)
                cardHolder.notReadyText.visibility = View.INVISIBLE
                cardHolder.notReadyProgress.visibility = View.INVISIBLE
                cardHolder.ownerValue.visibility = View.VISIBLE
                cardHolder.ownerValue.text = card.ownerName ?: card.accountOwnerName
                cardHolder.validityValue.visibility = View.VISIBLE
                // The expiry is shown as stored, without the month.year reformatting that row 0
                // applies.
                cardHolder.validityValue.text = card.expiryDate
                cardHolder.ibanValue.visibility = View.VISIBLE
                cardHolder.ibanValue.text = UiHelper.formatAccountNumber(card.iban)
                cardHolder.numberValue.text = card.chipCardNumber
                cardHolder.numberValue.visibility = View.VISIBLE
            } else {
                // Only the chip card number stays visible. Tapping the layover calls requestSync
                // for this holder.
                cardHolder.notReadyLayover.visibility = View.VISIBLE
                cardHolder.notReadyText.visibility = View.VISIBLE
                cardHolder.notReadyText.text = card.getCardDetailStatusText(context)
                cardHolder.ownerValue.visibility = View.INVISIBLE
                cardHolder.validityValue.visibility = View.INVISIBLE
                cardHolder.ibanValue.visibility = View.INVISIBLE
                cardHolder.numberValue.text = card.chipCardNumber
                cardHolder.numberValue.visibility = View.VISIBLE
                cardHolder.notReadyProgress.visibility = View.INVISIBLE
                cardHolder.notReadyLayover.setOnClickListener {
                    requestSync(cardHolder)
                }
            }


        }
    }

    /**
     * The viewType comes from getItemViewType, so only position 0 is ever inflated with the
     * physical-card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Return appropriate ViewHolder based on the viewType
        return if (viewType == VIEW_TYPE_PHYSICAL_CARD) {
            binding = ItemAddPhysicalBratevexBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PhysicalCardViewHolder(binding as ItemAddPhysicalBratevexBinding)
        } else {
            binding = ItemBratevexBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            CardViewHolder(binding as ItemBratevexBinding)
        }
    }
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_PHYSICAL_CARD else VIEW_TYPE_CARD
    }

    companion object {
        private const val VIEW_TYPE_PHYSICAL_CARD = 0
        private const val VIEW_TYPE_CARD = 1
        private const val TAG = "BratevexAdapter"
    }

    private var nfcAvailable = false

    /**
     * The tint follows nfcAvailable: green when true, light gray when false.
     */
    private fun tintNfcIcon(ImageView: ImageView){
        if(nfcAvailable) {
            ImageViewCompat.setImageTintList(
                ImageView,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green))
            )
        } else {
            ImageViewCompat.setImageTintList(
                ImageView,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.lightGray))
            )
        }
    }

    private fun onPhysicalCardClick(){
        DebugLog.debug(TAG, "Physical card clicked!")
        listener.onBratevexAction(BratevexAction.PhysicalCardClick)
    }

    /**
     * physicalCard is cleared before the listener is called, so the listener already sees an empty
     * slot.
     */
    private fun onDismissClick(){
        //Remove the parsed Physical card
        physicalCard = null
       notifyItemChanged(0)
        listener.onBratevexAction(BratevexAction.Dismiss)
    }

    /**
     * Returning true consumes the long press, so the short-click dismiss does not also fire.
     */
    private fun onDeleteLongClick(): Boolean{
        physicalCard = null
        notifyItemChanged(0)
        listener.onBratevexAction(BratevexAction.Delete)
        return true
    }

    /**
     * The progress indicator appears and the status text hides at once. The next bind of this row
     * resets both, because the not-ready branch sets the progress to INVISIBLE and the text to
     * VISIBLE.
     */
    private fun requestSync(cardHolder: CardViewHolder){
        DebugLog.debug(TAG, "Sync card requested!")
        cardHolder.notReadyProgress.visibility = View.VISIBLE
        cardHolder.notReadyText.visibility = View.GONE
        listener.onBratevexAction(BratevexAction.SyncRequest)
    }

}
