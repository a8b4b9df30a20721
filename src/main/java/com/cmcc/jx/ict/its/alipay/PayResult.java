/*
 * Parses the status part out of a raw pay result when the object is constructed.
 */
package com.cmcc.jx.ict.its.alipay;

/** Alipay's pay result, resultStatus={..};memo={..};result={..}: the status part of it. */
public class PayResult {
	public String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				// Takes the text between the part's first '{' and last '}', so resultStatus={abc}
				// gives abc. Parts without the prefix are ignored, and resultStatus stays null if
				// no part matches.
				resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
			}
		}
	}
}
