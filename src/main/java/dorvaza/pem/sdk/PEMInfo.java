/*
 * Mutable holder whose defaults callers overwrite as needed; port is a short, so it cannot hold
 * values above 32767.
 */
package dorvaza.pem.sdk;

/**
 * 监控点的连接信息：服务器地址、端口、用户名、密码、设备名和通道名（默认 admin/12345，端口 6888）
 */
public class PEMInfo {
	public String addr;
	public short port = 6888;
	public String userName = "admin";
	public String passWord = "12345";
	public String devName;
	public String chaName;
}
