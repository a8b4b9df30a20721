/*
 * Holds one decoded directory and, in childCha, its ChaInfo channels.
 */
package dorvaza.pem.sdk;

import java.util.ArrayList;

public class DirInfo {
	public String id;
	public String phy;
	public String name;

	public ArrayList childCha = new ArrayList();
	
}
