package com.melnerio.android.cpclient;

/**
 * This enumeration describes error codes for various card provisioning service operations.
 */
public enum CPOperationError
{
    /**
     * Unknown error.
     */
    UNKNOWN(0),
    /**
     * Client registration upgrade failed.
     */
    CLIENT_REGISTRATION_UPGRADE_FAILED(10),
    /**
     * Addition of card failed.
     */
    CARD_ADD_FAILED(50),
    /**
     * Deletion of card failed.
     */
    CARD_WIPE_FAILED(51),
    /**
     * Changing PIN of card failed.
     */
    CARD_CHANGE_PIN_FAILED(52),
    /**
     * Lifecycle operation of card failed.
     */
    CARD_LIFE_CYCLE_FAILED(53),
    /**
     * Updating card failed.
     */
    CARD_UPDATE_FAILED(54),
    /**
     * Addition of tokens failed.
     */
    TOKENS_ADD_FAILED(100),
    /**
     * Wiping of tokens failed.
     */
    TOKENS_WIPE_FAILED(101),
    /**
     * Consumption reporting of tokens failed.
     */
    TOKENS_CONSUMPTION_REPORT_FAILED(102),
    /**
     * Triggering of token replenishment failed.
     */
    TOKENS_REPLENISHMENT_TRIGGER_FAILED(103),
    /**
     * Executing of token replenishment command failed.
     */
    TOKENS_REPLENISHMENT_COMMAND_FAILED(104),
    /**
     * Updating of transaction authorization data failed.
     */
    TRANSACTION_AUTHORIZATION_DATA_UPDATE_FAILED(150),
    /**
     * Error specific to different payment scheme.
     */
    SCHEME_SPECIFIC_FAILED(200);

	/**
	 * Each constant carries a fixed code grouped by area (10 registration, 50s card, 100s tokens,
	 * 150 authorization data, 200 scheme), so codes are not contiguous and ordinal() cannot
	 * replace getValue().
	 */
	private final int value;

    private CPOperationError(final int value)
    {
    	this.value = value;
    }
    
    /**
     * Returns the operation error associated with the provided error code.
     * @param value error code
     * @return matching error, or UNKNOWN if none matches
     */
    public static CPOperationError getByValue(final int value)
    {
        // Linear scan over all constants. A code with no constant, e.g. 7 or -1, falls back to
        // UNKNOWN, so this never returns null.
        for (final CPOperationError ev : values())
        {
            if (ev.getValue() == value)
                return ev;
        }
        return UNKNOWN;
    }
    
	public final int getValue()
	{
        return value;
	}
}
