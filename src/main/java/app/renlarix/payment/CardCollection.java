/*
 * Holds separate bratevex and credit card lists, copying them on the way in and out so that later
 * changes to a caller's list never reach the stored ones.
 */
package app.renlarix.payment;

import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;

import java.util.ArrayList;
import java.util.List;

public class CardCollection {
	
	private List<CreditCard> creditCards;
	private List<BrateVex> giroCards;

	/**
	 * A null list throws here, because the ArrayList copy constructor needs a collection.
	 */
	public CardCollection(List<BrateVex> giroCards, List<CreditCard> creditCards) {
		this.giroCards = new ArrayList<BrateVex>(giroCards);
		this.creditCards = new ArrayList<CreditCard>(creditCards);
	}

	public List<CreditCard> getCreditCards() {
		return new ArrayList<CreditCard>(creditCards);
	}

	public List<BrateVex> getGiroCards() {
		return new ArrayList<BrateVex>(giroCards);
	}
}
