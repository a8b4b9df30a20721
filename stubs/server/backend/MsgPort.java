/*
 * Stand-in for the ivhs MsgPort gateway (/ivhs/servlet/MsgPortServlet): the envelope the app's
 * MsgRequestTask sends, in reverse. The request's key string gives the 3DES key that opens its
 * content, {"msgType":..,"content":{..}}; the plain reply goes back under a fresh key string.
 */
package backend;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class MsgPort {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final Backend backend) {
		backend.path("/ivhs/servlet/MsgPortServlet", request -> {
			JSONObject envelope = request.json();
			String key = envelope.has("key") ? envelope.getString("key") : request.param("key");
			String content = envelope.has("content") ? envelope.getString("content") : request.param("content");
			if (key == null || content == null) {
				return Backend.Reply.status(400);
			}
			String token = URLDecoder.decode(key, "utf-8");
			JSONObject message = new JSONObject(decrypt(URLDecoder.decode(content, "utf-8"), requestKey(token)));
			Backend.MsgHandler handler = backend.msgHandler(message.optString("msgType"));
			JSONObject reply;
			if (handler == null) {
				reply = result("99", "不支持的请求：" + message.optString("msgType"));
			} else {
				JSONObject body = message.optJSONObject("content");
				reply = handler.handle(body == null ? new JSONObject() : body);
			}
			String replyToken = randomString(50);
			JSONObject out = new JSONObject();
			out.put("key", URLEncoder.encode(replyToken, "utf-8"));
			out.put("content", URLEncoder.encode(encrypt(reply.toString(), replyKey(replyToken)), "utf-8"));
			return Backend.Reply.json(out);
		});
	}

	/** A reply with resultCode and resultMsg, the form every msgType answers in. */
	static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("resultCode", code).put("resultMsg", message);
	}

	static String requestKey(String r) {
		return "i2%^)>" + r.substring(1, 4) + r.substring(12, 13) + r.substring(5, 7) + r.substring(11, 14)
				+ r.substring(35, 38) + "!@#?8f";
	}

	static String replyKey(String t) {
		return "j1&~@<" + t.substring(11, 12) + t.substring(1, 3) + t.substring(11, 14) + t.substring(45, 47)
				+ t.substring(34, 38) + "+-f3^]";
	}

	static String randomString(int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return text.toString();
	}

	static String encrypt(String text, String key) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(String text, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] bytes = new byte[24];
		byte[] given = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(given, 0, bytes, 0, Math.min(given.length, bytes.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(bytes, "DESede"));
		return cipher;
	}
}
