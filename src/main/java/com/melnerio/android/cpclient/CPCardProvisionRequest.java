package com.melnerio.android.cpclient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * <p>Card provisioning operation is represented by this object.
 */
public class CPCardProvisionRequest {

	/**
	 * {@link #start(Mode)} mode:
	 * <ul>
     * <li><b>USER_PROVIDED:</b> The card data is provided by the user.
     * <li><b>ISSUER_PUSH:</b> The card is pushed by the issuer.
	 * </ul>
	 */
	public enum Mode {
		/**
		 * The ordinal is passed to start(Mode), so reordering these constants changes the
		 * requested mode.
		 */
		USER_PROVIDED,
		ISSUER_PUSH,
	}

	/**
	 * Card provisioning events:
	 * <ul>
	 * <li>PROVISION_INFO_REQUIRED: provision info is needed for continuing with the request. See
	 * 		{@link #getProvisionInfo}
	 * <li>PAN_REFERENCE_AVAILABLE: {@link #getPanReference}
	 * <li>PAYMENT_SCHEME_AVAILABLE: {@link #getPaymentCardScheme}
	 * <li>TC_APPROVAL_REQUIRED: {@link #getTermsAndConditionsUrl}
	 * <li>IDV_METHOD_SELECTION_REQUIRED: {@link #getIdvVerificationMethods}
	 * <li>IDV_EXECUTION_REQUIRED: the code is to be collected from the user, and
	 * 		passed in using {@link #provideIdvCode}
	 * <li>METADATA_AVAILABLE:  {@link #getMetadata}
	 * <li>INACTIVE_CARD_ADDED:  {@link #getPaymentCard}
	 * <li>COMPLETED_SUCCESS:  {@link #getPaymentCard}
	 * <li>ERROR_INVALID_DATA
	 * <li>ERROR_ABORTED
	 * <li>ERROR_SERVICE_NOT_AVAILABLE
	 * <li>ERROR_INVALID_ACTION
	 * </ul>
	 */
	public enum Event {
		PROVISION_INFO_REQUIRED,
		PAN_REFERENCE_AVAILABLE,
		TC_APPROVAL_REQUIRED,
		IDV_METHOD_SELECTION_REQUIRED,
		IDV_EXECUTION_REQUIRED,
		PAYMENT_SCHEME_AVAILABLE,
		INACTIVE_CARD_ADDED,
		METADATA_AVAILABLE,
        IDV_METHOD_LIST_UPDATED,

		ERROR_INVALID_DATA,
		ERROR_INVALID_ACTION,
		ERROR_ABORTED,
        ERROR_NETWORK_NOT_AVAILABLE,
		ERROR_SERVICE_NOT_AVAILABLE,

		COMPLETED_SUCCESS,
	}

	/**
	 * Reason for a cancelled provisioning request.
	 */
	public enum TerminatingReason {
		/**
		 * The ordinal is passed to terminate, so the constant order must stay as it is.
		 */
		TIMEOUT,			/**< Deliberate timeout by the app */
		USER_CANCELLED,		/**< Cancelled by a user */
	}

    /**
     * <p>Represents an Identity and Verification method for a provisioning request.
	 *
	 * It has a unique id, the type of the method, and a value depending on the method type.
     */
	public class IDVMethod {
        public String id;
        public IDVType type;
        public String value;
        public int attempts;
        public String requestPayload;
        public String source;

        /**
         * Inner class, so each method keeps a reference to its request. The type is taken by
         * ordinal, so IDVType order must match requestData.type.
         */
        IDVMethod(ProvisionEngine.ProvisionRequestData requestData) {
            id = requestData.id;
			type = IDVType.values()[requestData.type];
			value = requestData.value;
			attempts = requestData.attempts;
            requestPayload = requestData.requestPayload;
            source = requestData.source;
        }
    }

    /**
     * Type of Idv supported for provisioning.
     */
	public enum IDVType {
	    /**
	     * Constants are looked up by index from the engine's type value; do not reorder or insert.
	     */
	    OTP_SMS,
	    OTP_EMAIL,
	    OTP_WEBSITE,
	    OTP_INBOUND_CALL,
	    OTP_OUTBOUND_CALL,
	    OTP_MOBILE_APP,
	    ACTIVATION_TOKEN_VIA_MOBILE_APP_API,
		REMOTE_ACTIVATION_VIA_WEBSITE,
		REMOTE_ACTIVATION_VIA_INBOUND_CALL,
		REMOTE_ACTIVATION_VIA_OUTBOUND_CALL,
		REMOTE_ACTIVATION_VIA_MOBILE_APP,
	}

	/**
	 * Becomes null after invalidate(). From then on every method fails on this field, except
	 * getMetadata, which returns null.
	 */
	private ProvisionEngine impl = null;

	/**
	 * Creates a new engine. The protected constructor instead wraps an existing native object.
	 */
	public CPCardProvisionRequest() {
		impl = new ProvisionEngine(this);
	}

    /**
     * Sets listener which is used to get callback of a card provisioning operation event.
     *
     * @param listener event listener
     *
     */
	public void setListener(CPCardProvisionRequestListener listener) {
		impl.throwIfObjectIsInvalid();
		impl.setListener(listener);
	}

	/**
	 * Approve the terms and conditions.
	 *
	 * @return success or rejectReason (if an error occured)
	 */
	public CPError approveTermsAndConditions() {
		impl.throwIfObjectIsInvalid();
		// The engine's int result indexes CPError, so CPError order must stay aligned with these
		// codes.
		int error = impl.JsKpNi3();
		return CPError.values()[error];
	}

	/**
	 * Return the card id of the provisioned card.
	 * @return The id of the provisioned card.
	 */
	public String getCardId() {
		impl.throwIfObjectIsInvalid();
		return impl.HIloK3v();
	}

	/**
	 * <p>Get the error details associated with an ERROR_INVALID_DATA event.
	 *
	 * <p>This method is used primarily by the provider app during provision info input operation,
	 * after an event PROVISION_INFO_REQUIRED was generated and before a call is made to
	 * setProvisionInfo().
	 *
	 * @return error details
	 */
	public String getErrorDetails() {
		impl.throwIfObjectIsInvalid();
		return impl.tlbqkdk();
	}

	/**
	 * Get the error tags as a set.
	 * @return a set of error tags, empty if none are available.
	 */
	public Set<String> getErrorTags() {
		impl.throwIfObjectIsInvalid();
		String[] tags = impl.K8RfjKK();
		// A null result from the engine becomes an empty set, and duplicate tags collapse.
		if (tags == null)
			return new HashSet<String>();
		return new HashSet<String>(Arrays.asList(tags));
	}

	/**
	 * <p>Get the IDV method info that was used to authenticate the cardholder.
     *
     * @return the IDVMethod, or null if not available.
	 */
	public IDVMethod getIdvMethod() {
		impl.throwIfObjectIsInvalid();
		ProvisionEngine.ProvisionRequestData requestData = impl.If1F3UG();
		if (requestData != null) {
			return new IDVMethod(requestData);
		}
		return null;
	}

	/**
	 * <p>Get the list of IDV methods that can be performed to authenticate the cardholder while a
	 * provisioning operation is in progress.
     *
     * @return a list of the available IDV methods.
	 */
	public List<IDVMethod> getIdvVerificationMethods() {
		impl.throwIfObjectIsInvalid();

		List<IDVMethod> idvMethods = new ArrayList<IDVMethod>();
		for (ProvisionEngine.ProvisionRequestData requestData : impl.QPaMtEr()) {
			idvMethods.add(new IDVMethod(requestData));
		}
		return idvMethods;
	}

	/**
	 * <p>Get URL to be used to fetch a specific image of the payment card.
	 *
	 * @param type image type requested
	 * @return URL with image
	 */
	public String getImageUrl(CPPaymentCard.ImageType type) {
		impl.throwIfObjectIsInvalid();
		// The ordinal is sent to the engine, so ImageType order matters.
		return impl.dQRJ1wP(type.ordinal());
	}

	/**
	 * <p>Get metadata related to a payment card, after an event METADATA_AVAILABLE was
	 * generated.
	 *
	 * @return metadata encoded as JSON, or null if not available.
	 */
	public JSONObject getMetadata() {
		// Any failure, including an invalidated request or JSON that cannot be parsed, returns
		// null instead of throwing.
		JSONObject jsonObj = null;

		try {
			impl.throwIfObjectIsInvalid();
			jsonObj = new JSONObject(impl.U5eO7Ax());
		} catch (Exception ex) {
		}

		return jsonObj;
	}

	/**
	 * <p>Get pan reference (if available)
	 *
	 * @return pan reference
	 */
	public String getPanReference() {
		impl.throwIfObjectIsInvalid();
		return impl.kLvnM8v();
	}

	/**
	 * <p>Get the provisioned payment card.
	 *
	 * @return <b>CPPaymentCard</b> instance of the provisioned card, or null if not found
	 */
	public CPPaymentCard getPaymentCard() {
		impl.throwIfObjectIsInvalid();
		String cardId =  impl.ydvsLHy();
		// Linear scan of all cards. If no card has the engine's card ID, the result is null.
		for(CPPaymentCard card: CPClientImpl.getInstance().getPaymentCards(true)){
			if(card.getCardId().equals(cardId)){
				return card;
			}
		}
		return null;
	}

	/**
	 * <p>Once PAYMENT_SCHEME_AVAILABLE callback has been received, the provider app can call this
	 * method.
	 *
	 * @return payment Card scheme. In case of error, NONE is returned in PaymentScheme.
	 */
	public CPPaymentCard.PaymentScheme getPaymentCardScheme() {
		impl.throwIfObjectIsInvalid();
		int paymentScheme = impl.PfkoHHi();
		// 100 is the value this code maps to NONE. Any other value indexes PaymentScheme directly.
		if (paymentScheme == 100) {
			return CPPaymentCard.PaymentScheme.NONE;
		}
		return CPPaymentCard.PaymentScheme.values()[paymentScheme];
	}

	/**
	 * Returns the provision info required for manual card provision operation. The values are
	 * then set using setProvisionInfo() below.
	 *
	 * @return map of provision info
	 */
	public HashMap<String, StringBuffer> getProvisionInfo() {

		impl.throwIfObjectIsInvalid();

		HashMap<String, StringBuffer> infoMap = new HashMap<String, StringBuffer>();

		for(String key:impl.wploI3k()) {
			// Bytes are decoded with the platform default charset. A null value still yields the
			// key, with an empty buffer.
			byte[] value = impl.q0oaVO7(key);
			StringBuffer data = new StringBuffer("");
			if(value != null)
			{
				data.append(new String(value));
			}
			infoMap.put(key, data);
		}
		return infoMap;
	}

	/**
	 * <p>Get provision request id.
	 *
	 * @return provision request identifier
	 */
	public String getProvisionRequestId() {
		impl.throwIfObjectIsInvalid();
		return impl.hOIRMiM();
	}

	/**
	 * <p>Get URL of terms and conditions to be displayed to the end-user, The provider needs
	 * to call this method after getting an event TC_APPROVAL_REQUIRED.
	 *
	 * @return terms and conditions url
	 */
	public String getTermsAndConditionsUrl() {
		impl.throwIfObjectIsInvalid();
		return impl.lTCO6fi();
	}

	/**
	 * <p>Invalidate provision request object by releasing its provisioning engine.
	 */
	protected void invalidate() {
		impl = null;
	}

	/**
     * <p>A provider provides a code collected from a user as part of the
     * IDV process during an IDV_EXECUTION_REQUIRED event.
     *
     * @param code binary buffer that represents the code
     * @return success or rejectReason (if an error occured)
     */
	public CPError provideIdvCode(byte[] code) {
		impl.throwIfObjectIsInvalid();
		int error = impl.ckayo5K(code);
		return CPError.values()[error];
	}

	/**
	 * <p>Requests a refresh of the list of IDV methods available for the authentication,
	 * which can then be read using getIdvVerificationMethods().
	 *
	 * @return success or rejectReason (if an error occured)
	 */
    public CPError refreshIdvMethods() {
        impl.throwIfObjectIsInvalid();
        int error = impl.ZqmROkr();
        return CPError.values()[error];
    }

	/**
	 * <p>Indicates that the provider app has completed the provisioning info input, after
	 * PROVISION_INFO_REQUIRED.
	 *
 	 * @param infoMap provision info where map key specifies the id of category.
	 * @return false if a category is rejected
	 */
	public boolean setProvisionInfo(HashMap<String, StringBuffer> infoMap) {
		impl.throwIfObjectIsInvalid();

		for (Map.Entry<String, StringBuffer> entry : infoMap.entrySet()) {
			String key = entry.getKey();
			StringBuffer value = entry.getValue();
			// Chars are encoded with the platform default charset, matching getProvisionInfo.
			byte[] byteArray = value.toString().getBytes();
			// Stops at the first rejected entry, and the end marker is then never sent. HashMap
			// order decides which entries were already accepted.
			if (!impl.g1YLkAu(key, byteArray, false)) {
				return false;
			}
		}

		// indicate last info has been sent
		return impl.g1YLkAu(null, null,true);
	}

	/**
	 * <p>Begin the process to add the card.
     *
     * @return success or rejectReason (if an error occured)
     */
	public CPError start() {
		impl.throwIfObjectIsInvalid();
		int error = impl.DCvLrRd();
		return CPError.values()[error];
	}

	/**
	 * <p>Starts the IDV process with the given IDV method id.
     *
     * @param id IDV method id, returned from getIdvVerificationMethods
     * @return success or rejectReason (if an error occured)
     */
	public CPError startIdvProcess(String id) {
		impl.throwIfObjectIsInvalid();
		int error = impl.KgBM3WQ(id);
		return CPError.values()[error];
	}

	/**
	 * Prematurely terminate a placed provisioning request.
	 *
	 * @param reason reason for terminating
	 * @return success or rejectReason (if an error occured)
	 */
	public CPError terminate(TerminatingReason reason) {
		impl.throwIfObjectIsInvalid();
		int error = impl.mJrPxst(reason.ordinal());
		return CPError.values()[error];
	}

	/**
	 * Binds to an existing native object at nativeAddr instead of creating a new engine.
	 */
	protected CPCardProvisionRequest(long nativeAddr) {
		impl = new ProvisionEngine(this, nativeAddr);
	}

    /**
     * <p>Begin the process to add the card.
     *
     * @param mode Mode of operation.
     * @return success or rejectReason (if an error occurred)
     * */
    public CPError start(Mode mode) {
        impl.throwIfObjectIsInvalid();
        int error = impl.xxFTwq3(mode.ordinal());
        return CPError.values()[error];
    }
}
