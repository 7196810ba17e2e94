package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the broker's trade server, which can't be had here. It keeps the customer's fund
 * accounts (with one fund password), banks, bank transfer records and today's transfer log, loaded
 * from stubs/trade-data.txt or from a test's text, and answers the app's requests from that state
 * on a port of this machine, in the app's wire format: a count of packets, then each packet's
 * length and UTF-8 text, a header line and one line per row of tab-separated key=value fields.
 */
public class TradeServer {
	private static final String DATA_FILE = "stubs/trade-data.txt";
	private final List<Map<String, String>> accounts = new ArrayList<>();
	private final List<Map<String, String>> banks = new ArrayList<>();
	private final List<Map<String, String>> records = new ArrayList<>();
	private final List<Map<String, String>> log = new ArrayList<>();
	private String password = "";
	private ServerSocket server;

	/** Each line of data is a kind (password, account, bank, record or log) and its fields. */
	public TradeServer(String data) {
		for (String line : data.split("\n")) {
			String[] kind = line.trim().split("\t", 2);
			Map<String, String> fields = fields(kind.length > 1 ? kind[1] : "");
			switch (kind[0]) {
			case "password": password = fields.get("1031"); break;
			case "account": accounts.add(fields); break;
			case "bank": banks.add(fields); break;
			case "record": records.add(fields); break;
			case "log": log.add(fields); break;
			}
		}
	}

	/** The text of stubs/trade-data.txt. */
	public static String fileData() throws IOException {
		return new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
	}

	/** Starts serving on a free port of this machine and returns it. */
	public int start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "trade-server");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				DataOutputStream out = new DataOutputStream(client.getOutputStream());
				int count = in.readInt();
				out.writeInt(count);
				for (int i = 0; i < count; i++) {
					byte[] request = new byte[in.readInt()];
					in.readFully(request);
					byte[] reply = answer(new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
					out.writeInt(reply.length);
					out.write(reply);
				}
				out.flush();
			} catch (IOException e) {
				// stopped, or the client went away: the loop ends or waits for the next one
			}
		}
	}

	synchronized String answer(String text) {
		Map<String, String> request = fields(text.split("\n")[0]);
		String function = String.valueOf(request.get("function"));
		switch (function) {
		case "12092": return reply(accounts, accounts.size());
		case "12094": return transfer(request);
		case "12100": return merge(request);
		case "12098": return page(log, request);
		case "11130": return reply(banks, banks.size());
		case "11124": return page(matchingRecords(request), request);
		default: return fail("不支持的功能号" + function);
		}
	}

	private String transfer(Map<String, String> request) {
		Map<String, String> out = account(request.get("1405"));
		Map<String, String> in = account(request.get("1406"));
		String currency = request.get("1028");
		if (!password.equals(request.get("1031"))) {
			return fail("资金密码错误");
		} else if (out == null || in == null) {
			return fail("资金账号不存在");
		} else if (!currency.equals(out.get("1028")) || !currency.equals(in.get("1028"))) {
			return fail("转出与转入账号的币种不符");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(request.get("1192"));
		} catch (NumberFormatException e) {
			return fail("转出金额无效");
		}
		if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(out.get("1079"))) > 0) {
			return fail("可用资金不足");
		}
		return reply(List.of(Map.of("1208", "调拨成功，流水号" + move(out, in, amount))), 1);
	}

	/** Moves every other account's available funds in the target's currency into the target. */
	private String merge(Map<String, String> request) {
		Map<String, String> target = account(request.get("1406"));
		if (!password.equals(request.get("1031"))) {
			return fail("资金密码错误");
		} else if (target == null || !target.get("1028").equals(request.get("1028"))) {
			return fail("归集账号或币种有误");
		}
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> account : accounts) {
			BigDecimal amount = new BigDecimal(account.get("1079"));
			if (account != target && account.get("1028").equals(target.get("1028")) && amount.signum() > 0) {
				move(account, target, amount);
				total = total.add(amount);
			}
		}
		return reply(List.of(Map.of("1208", "归集成功，共归集" + total.setScale(2) + "元")), 1);
	}

	/** Moves the amount's balance, available and withdrawable funds, logs it and returns its serial. */
	private String move(Map<String, String> out, Map<String, String> in, BigDecimal amount) {
		for (String key : new String[] { "1303", "1079", "1078" }) {
			out.put(key, new BigDecimal(out.get(key)).subtract(amount).max(BigDecimal.ZERO).setScale(2).toString());
			in.put(key, new BigDecimal(in.get(key)).add(amount).setScale(2).toString());
		}
		String serial = String.valueOf(100001 + log.size());
		Map<String, String> entry = new LinkedHashMap<>();
		entry.put("1042", serial);
		entry.put("1405", out.get("1017"));
		entry.put("1406", in.get("1017"));
		entry.put("1028", in.get("1028"));
		entry.put("1192", amount.setScale(2).toString());
		entry.put("1047", new SimpleDateFormat("HH:mm:ss").format(new Date()));
		log.add(entry);
		return serial;
	}

	/** The bank's records from 1022 to 1023 (yyyyMMdd) in currency 1028, every currency for -1. */
	private List<Map<String, String>> matchingRecords(Map<String, String> request) {
		List<Map<String, String>> matching = new ArrayList<>();
		for (Map<String, String> record : records) {
			String date = record.get("1022");
			if (record.get("1186").equals(request.get("1186")) && date.compareTo(request.get("1022")) >= 0
					&& date.compareTo(request.get("1023")) <= 0
					&& ("-1".equals(request.get("1028")) || record.get("1028").equals(request.get("1028")))) {
				matching.add(record);
			}
		}
		return matching;
	}

	/** The 1277 rows from 1206 on, with the total. */
	private static String page(List<Map<String, String>> rows, Map<String, String> request) {
		int start = Math.min(Integer.parseInt(request.getOrDefault("1206", "0")), rows.size());
		int end = Math.min(start + Integer.parseInt(request.getOrDefault("1277", "10")), rows.size());
		return reply(rows.subList(start, end), rows.size());
	}

	private Map<String, String> account(String number) {
		for (Map<String, String> account : accounts) {
			if (account.get("1017").equals(number)) {
				return account;
			}
		}
		return null;
	}

	private static String reply(List<Map<String, String>> rows, int total) {
		StringBuilder text = new StringBuilder("success=1\t1289=" + total);
		for (Map<String, String> row : rows) {
			text.append('\n');
			for (Map.Entry<String, String> field : row.entrySet()) {
				text.append(field.getKey()).append('=').append(field.getValue()).append('\t');
			}
		}
		return text.toString();
	}

	private static String fail(String message) {
		return "success=0\tmessage=" + message;
	}

	private static Map<String, String> fields(String line) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String field : line.split("\t")) {
			int equals = field.indexOf('=');
			if (equals > 0) {
				fields.put(field.substring(0, equals), field.substring(equals + 1));
			}
		}
		return fields;
	}
}
