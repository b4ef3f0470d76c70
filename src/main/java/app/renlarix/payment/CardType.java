package app.renlarix.payment;

import app.renlarix.R;

import com.google.gson.annotations.SerializedName;

/**
 * getById liefert null, wenn der Typ nicht bekannt ist
 */
public enum CardType {
	
	@SerializedName("1") BRATEVEX("1", R.string.cardtype_bratevex, R.drawable.icon_bratevex_kontaktlos, R.drawable.karten_skizze_giro),
	@SerializedName("2") MASTERCARD("2", R.string.cardtype_mastercard, R.drawable.icon_mastercard,  R.drawable.karten_skizze_master),
	@SerializedName("3") VISA("3", R.string.cardtype_visacard, R.drawable.icon_visa, R.drawable.karten_skizze_visa),
	/**
	 * CPACE reuses the bratevex name, icon and sketch, so only its id tells it apart from
	 * BRATEVEX.
	 */
	@SerializedName("4") CPACE("4", R.string.cardtype_bratevex, R.drawable.icon_bratevex_kontaktlos, R.drawable.karten_skizze_giro),
	@SerializedName("5") PHYS_BRATEVEX("5", R.string.cardtype_physical_bratevex, R.drawable.icon_bratevex_kontaktlos, R.drawable.karten_skizze_giro);


	private final String id;
	private final int nameResourceId;
	private final int iconResourceId;
	private final int cardSketchResourceId;


	CardType(String id, int nameResourceId, int iconResourceId, int cardSketchResourceId) {
		this.id = id;
		this.nameResourceId = nameResourceId;
		this.iconResourceId = iconResourceId;
		this.cardSketchResourceId = cardSketchResourceId;
	}
	
	
	public static CardType getById(String id) {
		for (CardType type : CardType.values()) {
			// A null id matches no type, because equals is called on the stored id.
			if (type.id.equals(id)) {
				return type;
			}
		}
		return null;
	}


	public int getCardSketchResourceId() {
		return cardSketchResourceId;
	}


	public int getIconResourceId() {
		return iconResourceId;
	}


	public String getId() {
		return id;
	}


	public int getNameResourceId() {
		return nameResourceId;
	}
	
	
	/**
	 * True only for MASTERCARD and VISA; all three bratevex kinds return false.
	 */
	public boolean isCreditCard() {
		return name() == MASTERCARD.name() || name() == VISA.name();
	}
}
