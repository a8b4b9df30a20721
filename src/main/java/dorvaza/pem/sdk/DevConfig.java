/*
 * Turns a JSON string into a list of DirInfo objects: each top-level key is a directory, whose
 * DevName entry gives its phy and id and whose other entries, apart from State, are channels read
 * into ChaInfo objects. Channel ids are set after all of a directory's keys are read, since
 * DevName may come after the channels in the key order.
 */
package dorvaza.pem.sdk;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DevConfig {
	public static String devName = "DevName";
	public static String channelName = "ChnlName";
	public static String isPTZ = "PTZ";
	public static String isAudio = "Audio";
	public static String isTalk = "Talk";
	public static String state = "State";
	public static String pp = "Preset";

	/**
	 * On a JSONException, such as a value that is not an object, the stack trace is printed and
	 * the directories finished before it are returned; the one being read is dropped.
	 */
	public static ArrayList decode(String val) {
		ArrayList mArrayList = new ArrayList();
		try {
			JSONObject mJsonObject=new JSONObject(val);
			Iterator mIterator = mJsonObject.keys();
			while (mIterator.hasNext()) {
				String key = (String) mIterator.next();
				DirInfo rt = new DirInfo();
				rt.name = key;
				JSONObject mJsonObject2=mJsonObject.getJSONObject(key);
				Iterator mIterator2 = mJsonObject2.keys();
				while (mIterator2.hasNext()) {
					String key2 = (String) mIterator2.next();
							if (key2.equals(DevConfig.devName)) {
								String physicid = mJsonObject2.getString(key2);
								rt.phy = physicid;
								// For name A and DevName X the id is XA.
								rt.id = rt.phy + rt.name;
								continue;
							}
							if (key2.equals(DevConfig.state)) {
								continue;
							}
							ChaInfo mChaInfo=new ChaInfo();
							mChaInfo.name=key2;
							JSONObject mJsonObject3=mJsonObject2.getJSONObject(key2);
							if(!mJsonObject3.has(DevConfig.channelName)){
								// A channel without ChnlName is skipped, and this directory's
								// remaining keys are still read.
								continue;
							}
							mChaInfo.phy=mJsonObject3.optString(DevConfig.channelName);
							if(mJsonObject3.has(DevConfig.isPTZ))
							{
								mChaInfo.ptz= mJsonObject3.optBoolean(DevConfig.isPTZ);
							}
							if(mJsonObject3.has(DevConfig.isAudio))
							{
								mChaInfo.audio= mJsonObject3.optBoolean(DevConfig.isAudio);
							}
							if(mJsonObject3.has(DevConfig.isTalk))
							{
								mChaInfo.talk= mJsonObject3.optBoolean(DevConfig.isTalk);
							}
							if(mJsonObject3.has(DevConfig.pp))
							{
								mChaInfo.preset= mJsonObject3.optInt(DevConfig.pp,-1);
							}
							if(mJsonObject3.has(DevConfig.state))
							{
								mChaInfo.state= mJsonObject3.optInt(DevConfig.state,-1);
							}
							if(mJsonObject3.has(DevConfig.state))
							{
								mChaInfo.state= mJsonObject3.optInt(DevConfig.state,-1);
							}
							rt.childCha.add(mChaInfo);
				}
				for (Iterator iterator = rt.childCha.iterator(); iterator
						.hasNext();) {
					ChaInfo tt = (ChaInfo) iterator.next();
					// With DevName X and ChnlName c1 the id is X::c1; without DevName, phy is null
					// and the id starts with null::.
					tt.id = rt.phy + "::" + tt.phy;
				}
				mArrayList.add(rt);
			}
			return mArrayList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mArrayList;
	}
}
