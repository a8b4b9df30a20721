/*
 * Feeds DevConfig.decode JSON whose keys are directories, each holding a DevName, a State and one
 * object per channel, and checks the DirInfo and ChaInfo built from it. A directory id is DevName
 * plus the directory key, and a channel id is DevName, then '::', then ChnlName.
 */
package dorvaza.pem.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's configuration as the stream client hands it on. */
@RunWith(RobolectricTestRunner.class)
public class DevConfigTest {

	@Test
	public void directoriesAndTheirChannelsAreRead() {
		ArrayList dirs = DevConfig.decode("{\"八一大桥\":{\"DevName\":\"NC-BYDQ\",\"State\":1,"
				+ "\"东引桥\":{\"ChnlName\":\"1\",\"PTZ\":true,\"Audio\":false,\"Preset\":3,\"State\":1},"
				+ "\"西引桥\":{\"ChnlName\":\"2\",\"Talk\":true,\"Preset\":\"x\"}}}");
		assertEquals(1, dirs.size());
		DirInfo dir = (DirInfo) dirs.get(0);
		assertEquals("NC-BYDQ", dir.phy);
		assertEquals("NC-BYDQ八一大桥", dir.id);
		// There are four keys but only two channels, because DevName and State are the directory's
		// own fields.
		assertEquals(2, dir.childCha.size());
		ChaInfo east = null;
		ChaInfo west = null;
		for (Object o : dir.childCha) {
			ChaInfo cha = (ChaInfo) o;
			if (cha.name.equals("东引桥")) {
				east = cha;
			} else {
				west = cha;
			}
		}
		assertEquals("NC-BYDQ::1", east.id);
		assertTrue(east.ptz);
		assertFalse(east.audio);
		assertEquals(3, east.preset);
		assertEquals(1, east.state);
		assertEquals("NC-BYDQ::2", west.id);
		assertTrue(west.talk);
		// Preset "x" is not a number, so it reads as -1.
		assertEquals(-1, west.preset);
	}

	@Test
	public void aChannelWithoutItsNameIsSkippedAndTheRestRead() {
		// The nameless channel comes before DevName, yet the named channel still gets NC-BYDQ in
		// its id, so DevName is found wherever it sits.
		ArrayList dirs = DevConfig.decode("{\"八一大桥\":{\"北引桥\":{\"PTZ\":true},"
				+ "\"DevName\":\"NC-BYDQ\",\"东引桥\":{\"ChnlName\":\"1\"}}}");
		DirInfo dir = (DirInfo) dirs.get(0);
		assertEquals("NC-BYDQ", dir.phy);
		assertEquals(1, dir.childCha.size());
		assertEquals("NC-BYDQ::1", ((ChaInfo) dir.childCha.get(0)).id);
	}
}
