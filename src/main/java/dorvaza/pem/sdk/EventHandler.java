/*
 * Dispatches messages posted for a PEMSDK instance to that instance's registered listeners, one
 * message code per callback. The no-argument Handler constructor binds to the creating thread's
 * Looper, so the callbacks run on that thread, which must have a Looper.
 */
package dorvaza.pem.sdk;

import android.os.Handler;
import android.os.Message;

class EventHandler extends Handler{
	final PEMSDK sdk;
	EventHandler(PEMSDK sdk){
		this.sdk=sdk;
	}

	@Override
	public void handleMessage(Message msg) {
		// Error passes arg1 as the result code with a null exception, frame update passes obj cast
		// to byte[], and size passes arg1 and arg2 as width and height; unknown codes and unset
		// listeners are ignored.
		switch(msg.what){
		case 10://完成播放
			if(sdk.mCompletionListener != null)
				sdk.mCompletionListener.onCompletion(sdk);
			break;
		case -9://播放异常
			if(sdk.mErrorListener!=null)
				sdk.mErrorListener.onError(sdk, msg.arg1, null);
			break;
		case 40://播放过程中图片更新
			if(sdk.mFrameUpdateListener!=null)
				sdk.mFrameUpdateListener.onFrameUpdate(sdk, (byte [])msg.obj);
			break;
		case 20://设置图片宽高监听
			if(sdk.mSizeChangedListener!=null)
				sdk.mSizeChangedListener.onRectUpdate(sdk, msg.arg1, msg.arg2);
			break;
		case 30://设置播放前准备监听
			if(sdk.mPreparedListener!=null)
				sdk.mPreparedListener.onPrepared(sdk);
			break;
		}
	}

}
