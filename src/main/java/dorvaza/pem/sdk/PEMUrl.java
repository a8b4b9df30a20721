package dorvaza.pem.sdk;

import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PEMUrl {
	public static final String PEM_SCHEME = "PEM://";

	public PEMInfo info;
	public Map params;

	private String url;

	/**
	 * Requires a non-null string longer than the six-character scheme. The raw input is kept for
	 * getUrl only after parsing succeeds.
	 */
	public static PEMUrl Decode(String url) {
		try {
			String str = "url too short";
			if (url.length() <= 6)
				throw new Exception(str);
			str = "unsupport format";
			if (!url.subSequence(0, 6).toString().toUpperCase().equals(PEM_SCHEME))
				throw new Exception(str);
			// From here str holds the text after the scheme, no longer the error message. Without
			// a '?' the text cannot carry the required v parameter, so it is treated as the
			// encoded form.
			str = url.substring(6);
			PEMUrl pemUrl = !str.contains("?") ? _Decode(new String(Base64.decode(str, 8))) : _Decode(str);
			pemUrl.url = url;
			return pemUrl;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Example: "u@p:host:40000/cam1?v=ch2&x=a%20b" gives params {v: ch2, x: "a b"} and device
	 * "cam1". The part "u@p:host:40000" then splits at ':' into three sections: credentials, host
	 * and port.
	 */
	private static PEMUrl _Decode(String url) {
		try {
			PEMUrl pemUrl = new PEMUrl();
			String[] str = url.split("\\?");
			String err = "without channel name";
			// A second '?' also fails this check, because every '?' splits the string.
			if (str.length != 2)
				throw new Exception(err);
			String[] params = str[1].split("&");
			for (int i = 0; i < params.length; ++i) {
				// A pair without exactly one '=' ("a", "a=" or "a=b=c") is dropped silently. Only
				// values are URL-decoded; keys stay as written.
				String[] val = params[i].split("=");
				if (val.length == 2)
					pemUrl.params.put(val[0], URLDecoder.decode(val[1]));
			}
			pemUrl.info.chaName = (String) pemUrl.params.get("v");
			if (pemUrl.info.chaName == null)
				throw new Exception(err);

			err = "without device name";
			String[] sect = str[0].split("/");
			if (sect.length < 2)
				throw new Exception(err);
			pemUrl.info.devName = sect[1];

			err = "error authorization info";
			sect = sect[0].split(":");

			if (sect.length == 3) {
				// Ports above 32767, e.g. "40000", are kept as the unsigned 16-bit value in a short.
				pemUrl.info.port = (short) Integer.parseInt(sect[2]);
				pemUrl.info.addr = sect[1];
				String[] auth = sect[0].split("@");
				if (auth.length != 2)
					throw new Exception(err);
				pemUrl.info.userName = auth[0];
				pemUrl.info.passWord = auth[1];

			} else if (sect.length == 2) {
				if (sect[0].contains("@")) {
					pemUrl.info.addr = sect[1];
					String[] auth = sect[0].split("@");
					if (auth.length != 2)
						throw new Exception(err);
					pemUrl.info.userName = auth[0];
					pemUrl.info.passWord = auth[1];
				} else {
					pemUrl.info.addr = sect[0];
					pemUrl.info.port = (short) Integer.parseInt(sect[1]);
				}

			} else if (sect.length == 1) {
				pemUrl.info.addr = sect[0];
			} else {
				throw new Exception("unsupport format");
			}

			return pemUrl;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public PEMUrl() {
		info = new PEMInfo();
		// TreeMap keeps the keys sorted, so toString writes the extra parameters in key order.
		params = new TreeMap();
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append(PEM_SCHEME);
		// Credentials and port that match the defaults are left out, so toString can be shorter
		// than getUrl's text for the same address.
		if (!info.userName.equals("admin") || !info.passWord.equals("12345"))// default:
																				// admin
																				// 12345
			str.append(info.userName).append("@").append(info.passWord)
					.append(":");
		str.append(info.addr);
		if (info.port != 6888) // default: 6888
			str.append(":").append(info.port & 0xFFFF);
		str.append("/").append(info.devName);
		str.append("?").append("v=").append(info.chaName);
		for (String key : (Set<String>) params.keySet()) {
			// v was already written from chaName. Other values are appended without re-encoding.
			if (key.equals("v"))
				continue;
			str.append("&").append(key).append("=");
			String v = (String) params.get(key);
			if (v != null)
				str.append(v);
		}
		return str.toString();
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original exception propagates unchanged. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
