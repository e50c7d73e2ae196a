/*
 * Only the constant names matter, because screens pass and compare them as strings. Renaming a
 * constant therefore changes the extra keys and values in use.
 */
package com.raltevan.sdk.enums;

/**
 * Names passed between screens as intent extras and setting types; callers use toString(), the
 * constant's name.
 */
public enum TransactionTypeEnum {
	CARD_READER,
	PRINTER,
	DEVICE_TYPE,
	REFUND,
	VOID,
	SALE_COMPLETION,
	TRANSACTION_MODES,
	SCREEN_LOCK,
	LANGUAGES_PREFERENCES_LIST_ACTIVITY,
	PENDING_ORDER_ACTIVITY
}
