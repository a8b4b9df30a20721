/*
 * A bare holder of public fields with no methods or checks; whoever fills it sets every value, and
 * readers take them directly.
 */
package dorvaza.pem.sdk;

/**
 * One channel of a DirInfo from DevConfig.decode: its key, its ChnlName (phy), id "dev::chan",
 * and the PTZ, Audio, Talk, Preset and State values.
 */
public class ChaInfo {
	public String name;
	public String phy;
	public String id;
	public boolean ptz;
	public boolean audio;
	public boolean talk;
	public int preset;
	public int state;
}
