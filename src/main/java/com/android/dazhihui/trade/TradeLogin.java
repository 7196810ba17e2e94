/*
 * Parallel arrays: each titles or headers array lines up index for index with the keys array
 * beside it, so both must keep the same length and order.
 */
package com.android.dazhihui.trade;

/**
 * Column titles of the trade tables and the reply keys shown under them, one key per title.
 */
public class TradeLogin {
	/** The fund accounts of 12092. */
	public static String[] capitalMergeTitles = { "资金账号", "账号类别", "余额", "可用资金", "可取资金", "币种代码" };
	public static String[] capitalMergeKeys = { "1017", "1187", "1303", "1079", "1078", "1028" };
	/**
	 * These are the same array objects, not copies, so changing an element through one name
	 * changes it through the other.
	 */
	public static String[] capitalTransferHeaders = capitalMergeTitles;
	public static String[] capitalTransferKeys = capitalMergeKeys;
	/** Today's transfers of 12098. */
	public static String[] transferTableHeaders = { "流水号", "转出账号", "转入账号", "币种代码", "调拨金额", "调拨时间" };
	public static String[] transferTableKeys = { "1042", "1405", "1406", "1028", "1192", "1047" };
	/** The bank transfer records of 11124. */
	public static String[] transferQueryHeaders = { "转账日期", "银行名称", "业务名称", "转账金额", "币种代码" };
	public static String[] transferQueryFields = { "1022", "1187", "1008", "1192", "1028" };
}
