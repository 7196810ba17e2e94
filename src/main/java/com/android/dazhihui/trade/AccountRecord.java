/*
 * A plain holder whose fields are named after, or annotated with, the reply keys they are filled
 * from; isMainAccount decides by field1186 alone.
 */
package com.android.dazhihui.trade;

/**
 * A row of the fund account list (12092) or of the bank list (11130), by the keys it was read from.
 */
public class AccountRecord {
	public String accountId; // 1017
	public String field1017;
	public String field1077;
	public String field1186;
	public String accountType; // 1187
	public String field1303;
	public String field1079;
	public String field1078;
	public String currencyCode; // 1028
	public String field1413;
	public String field1415;
	public String field1340;
	public String field1339;
	public String bankCode; // 1186
	public String bankName; // 1187
	public String currency; // 1028

	/** The main account is the one of account type code (1186) "0". */
	public boolean isMainAccount() {
		// With the constant first, a null field1186 gives false instead of throwing.
		return "0".equals(field1186);
	}
}
