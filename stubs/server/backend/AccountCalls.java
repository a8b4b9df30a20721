/*
 * Stand-in for the ivhs account calls beside login and register: ajax_getRandomNum (records the
 * code it would text to the phone), ajax_updateLoginPassword (sets a user's password),
 * ajax_updateUserInfo (a user's real name and ID number, the userid 3DES-encrypted with the key
 * the app gives) and ajax_getFeedBack (keeps the feedback). State in memory, users from Accounts.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AccountCalls {
	/** The key MineUpdateMyInfoSubmitListener encrypts the userid with. */
	static final String USER_INFO_KEY = "UPDATE_ENCRYPTION_KEY_PLACEHOLDER";

	/** The last code texted to each phone. */
	public final Map<String, String> textedCodes = new ConcurrentHashMap<String, String>();
	/** Each feedback received, its fields as sent (user_id, phone, feed_desc). */
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	private final Accounts accounts;

	AccountCalls(Backend backend) {
		accounts = backend.accounts;
		backend.path("/ivhs/ajax_getRandomNum.action", this::sendCode);
		backend.path("/ivhs/ajax_updateLoginPassword.action", this::updatePassword);
		backend.path("/ivhs/ajax_updateUserInfo.action", this::userInfo);
		backend.path("/ivhs/ajax_getFeedBack.action", this::feedback);
	}

	private Backend.Reply sendCode(Backend.Request request) throws Exception {
		String phone = request.param("phone");
		String code = request.param("random");
		if (phone == null || !phone.matches("1\\d{10}") || code == null || code.isEmpty()) {
			return reply("1", "手机号码不正确");
		}
		textedCodes.put(phone, code);
		return reply("0", "验证码已发送至" + phone);
	}

	private Backend.Reply updatePassword(Backend.Request request) throws Exception {
		String password = request.param("password");
		synchronized (accounts) {
			Accounts.User user = accounts.user(request.param("phone"));
			if (user == null) {
				return reply("1", "该手机号码未注册");
			}
			if (password == null || password.isEmpty() || !password.equals(request.param("newpassword"))) {
				return reply("1", "两次输入的密码不一致");
			}
			user.password = password;
		}
		return reply("0", "密码修改成功");
	}

	private Backend.Reply userInfo(Backend.Request request) throws Exception {
		Accounts.User user;
		try {
			user = accounts.userById(MsgPort.decrypt(request.param("userid"), USER_INFO_KEY));
		} catch (Exception e) {
			user = null;
		}
		if (user == null) {
			return reply("1", "用户不存在");
		}
		return Backend.Reply.json(result("0", "个人信息已更新").put("userid", user.userid).put("name", user.name)
				.put("sfzh", user.idNumber));
	}

	private Backend.Reply feedback(Backend.Request request) throws Exception {
		String text = request.param("feed_desc");
		if (text == null || text.trim().isEmpty()) {
			return reply("1", "请输入反馈内容");
		}
		feedback.add(new LinkedHashMap<String, String>(request.params));
		return reply("0", "感谢您的反馈！");
	}

	private static Backend.Reply reply(String code, String message) throws Exception {
		return Backend.Reply.json(result(code, message));
	}

	private static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("result", code).put("msg", message);
	}
}
