/*
 * Fields are filled from one row of the account list using the reply keys beside them; isDefault
 * tests only the account type code.
 */
package com.android.dazhihui.trade;

/**
 * A fund account of the 12092 list as the transfer screen reads it.
 */
public class TransferAccount {
	public String accountNo; // 1017
	public String clientNo; // 1077
	public String accountType; // 1186
	public String accountName; // 1187
	public String balance; // 1303
	public String availableAmount; // 1079
	public String withdrawableAmount; // 1078
	public String currency; // 1028
	public String bankCode; // 1413
	public String bankAccount; // 1415
	public String branchName; // 1340
	public String branchCode; // 1339

	/** The default account is the main one, of account type code "0". */
	public boolean isDefault() {
		// With the constant first, a null accountType gives false rather than an exception.
		return "0".equals(accountType);
	}
}
