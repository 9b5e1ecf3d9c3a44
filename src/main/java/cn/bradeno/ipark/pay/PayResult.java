/*
 * Pulls resultStatus and result out of the raw reply with one regular expression; other keys are
 * ignored.
 */
package cn.bradeno.ipark.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回的结果："resultStatus={..};result={..};memo={..}"
 */
public class PayResult {
	/**
	 * A value runs lazily to the first } that is followed by ;key={ or the end, so braces inside
	 * values survive. DOTALL lets values span lines.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// A null reply, or a missing key, leaves the matching getter returning null.
		if (rawResult == null) {
			return;
		}
		Matcher matcher = ITEM.matcher(rawResult);
		while (matcher.find()) {
			if (matcher.group(1).equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (matcher.group(1).equals("result")) {
				result = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
