/*
 * Sends request fields as an encrypted POST and delivers the decrypted reply through MsgCallback.
 * run builds a random string, derives a 3DES key from fixed slices of it, encrypts the
 * form-encoded params, and posts the random string and the ciphertext together. The reply carries
 * its own random string, from which the decryption key is derived the same way. Results are never
 * handed back directly: a SuccessRunnable, ErrorCodeRunnable or NetworkErrorRunnable is posted to
 * the ThreadPools handler, so callbacks run on that handler's thread rather than on the worker
 * thread.
 */
package app.net;

import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.util.ParamEncoder;
import com.cmcc.jx.ict.its.util.ThreadPools;
import com.cmcc.jx.ict.its.util.TripleDesUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密请求参数后提交，解密返回内容并回调
 */
class MsgRequestTask implements Runnable {
	private final RequestType requestType;
	private final MsgCallback callback;
	private final int timeout;
	/**
	 * Raw field map; ParamEncoder form-encodes it before encryption, so its values are sent
	 * exactly as stored.
	 */
	private final Map params;

	MsgRequestTask(Map params, int timeout, MsgCallback callback, RequestType requestType) {
		this.params = params;
		this.timeout = timeout;
		this.callback = callback;
		this.requestType = requestType;
	}

	@Override
	public void run() {
		String url = HttpUtil.serverUrl("http://203.0.113.2:8080/ivhs/servlet/MsgPortServlet");
		HttpPost post = new HttpPost(url);
		boolean error = false;
		try {
			HttpClient client = HttpUtil.getHttpClient();

			String urlParams = ParamEncoder.encode(params);
			
			Map paramsDES = new HashMap();
			// The string must be at least 38 characters long because the furthest slice is
			// substring(35,38); a length of 50 keeps every slice in range. It is sent as "key" so
			// the server can rebuild the same key.
			String ranString = HttpUtil.randomString(50);
			//从随机串中截取若干位字符拼接成密钥
			String deskey = "i2%^)>"+ranString.substring(1,4)+ranString.substring(12,13)+ranString.substring(5,7)+ranString.substring(11,14)+ranString.substring(35,38)+"!@#?8f";
			
			String encryptString = TripleDesUtils.encrypt(urlParams, deskey);
			// URL-encoding happens after the key is derived, so the key is built from the raw
			// characters; the encoded form only goes into the form body.
			ranString = URLEncoder.encode(ranString, "utf-8");
			encryptString = URLEncoder.encode(encryptString, "utf-8");
			
			paramsDES.put("key", ranString);
			paramsDES.put("content", encryptString);
			
			String entity = ParamEncoder.encode(paramsDES);

			StringEntity entity1 = new StringEntity(entity);
			post.setEntity(entity1);
			long start = System.currentTimeMillis();
			if ((System.currentTimeMillis() - start > timeout)) {
				// 超时异常
				throw new ServerTimeoutException();
			}
			HttpResponse response = client.execute(post);
			// Only exactly 200 counts as success; any other status, such as 404, aborts the post
			// and is reported through onErrorCode.
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				HttpEntity httpEntity = response.getEntity();
				String json = EntityUtils.toString(httpEntity);
				// Line breaks are stripped from the reply before it is parsed as JSON.
				json = json.replace("\r", "");
				json = json.replace("\n", "");
				String token = null;
				String content = null;
				String key = null;
				try {
					//获取JSONObject对象
					JSONObject jObject = new JSONObject(json);
					token = URLDecoder.decode(jObject.getString("key"), "utf-8");
					content = URLDecoder.decode(jObject.getString("content"), "utf-8");

					//从返回的key中截取若干位字符拼接成解密密钥
					key = "j1&~@<"+token.substring(11,12)+token.substring(1,3)+
											 token.substring(11,14)+token.substring(45, 47)+
											 token.substring(34, 38)+"+-f3^]";

				} catch (JSONException e) {
					e.printStackTrace();
				}
								
				content = TripleDesUtils.decrypt(content, key);
				// A null decryption result becomes an empty string, so onSuccess never receives
				// null.
				if (content==null){
					content="";
				}
				String finalResult = content;
				ThreadPools.getHandler().post(
						new SuccessRunnable(this, callback, requestType, finalResult));
			} else {
				post.abort();
				ThreadPools.getHandler().post(
						new ErrorCodeRunnable(this, callback, requestType, statusCode));
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			error = true;
		}
		// Every exception in the try, including I/O failures and bad reply keys, ends here and
		// posts one NetworkErrorRunnable; the non-200 branch never reaches it.
		if (error) {
			post.abort();
			ThreadPools.getHandler().post(
					new NetworkErrorRunnable(this, callback, requestType));
		}
	}
}
