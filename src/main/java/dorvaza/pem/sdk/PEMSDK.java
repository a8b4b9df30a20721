/*
 * Wraps the native PEMSDK library behind a state machine: init moves IDLE to INIT, login to LOGIN,
 * play to PLAYING, recordStart to RECODEING, and startPlayFile plays a file from INIT or LOGIN
 * while remembering the prior state. Public calls check mCurrentState first and report wrong
 * states or parameters through onError, which posts to the EventHandler and keeps the code for
 * getLastError. Teardown runs in reverse, as stop, logout and release each call the step below
 * them first. When audio is requested, an 8 kHz mono 16-bit AudioTrack is created and passed to
 * the native play call.
 */
package dorvaza.pem.sdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

public class PEMSDK
{
  public static final int ERROR_DISCONNECT = 0;
  public static final int ERROR_STREAM_STOP = 1;
  public static final int ERROR_TIMEOUT = 2;
  public static final int ERROR_WRONG_PARAMETER = -2;
  public static final int ERROR_WRONG_STATE = -3;
  public static final String PEM_SUFFIX = ".rcf";
  public static final int STATE_ERROR = -9;
  public static final int STATE_FILEPLAYING = 21;
  public static final int STATE_IDLE = 10;
  public static final int STATE_INIT = 20;
  public static final int STATE_LOGIN = 30;
  public static final int STATE_PLAYING = 40;
  public static final int STATE_RECODEING = 41;
  PEMSDK.OnCompletionListener mCompletionListener;
  PEMSDK.OnErrorListener mErrorListener;
  PEMSDK.OnFrameUpdateListener mFrameUpdateListener;
  /**
   * Read and reset to 0 by getLastError.
   */
  private int mLastError = 0;
  /**
   * State to restore when file playback ends, INIT or LOGIN.
   */
  private int mOldState;
  PEMSDK.OnPreparedListener mPreparedListener;
  PEMSDK.OnVideoSizeChangedListener mSizeChangedListener;
  private AudioTrack audioTrack = null;
  private long mLogId = 0L;
  private long mRealId = 0L;
  private long mFplayId = 0;
  private boolean debug = false;
  /**
   * Message codes posted here equal STATE_ values: 30 after login, 10 when the stream stops, and
   * -9 with the error code in arg1 for other errors.
   */
  private Handler handler = new EventHandler(this);
  Handler audioHandler = new AudioHandler(this);
  
  static
  {
    try
    {
      // A load failure is only printed; the class still loads, and each native call then throws
      // UnsatisfiedLinkError.
      System.loadLibrary("PEMSDK");
    }
    catch (UnsatisfiedLinkError e)
    {
      e.printStackTrace();
    }
  }
  
  private byte[] config = null;
  private int mCurrentState = STATE_IDLE;
  
  /**
   * The previous track is released first, so only one track exists at a time.
   */
  private void creatNewAudioTrack()
  {
    releaseAudioTrack();
    // 8000 Hz, mono, 16-bit PCM, with the minimum buffer size.
    this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
        AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
        AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
    if (!startAudio()) {
      // If the track cannot start yet, message 40 goes to audioHandler after 100 ms.
      this.audioHandler.sendEmptyMessageDelayed(40, 100L);
    }
  }
  
  /**
   * A stream stop, or any error outside the three playing states, drops the audio track; other
   * errors during playback keep it.
   */
  private void onError(int error)
  {
    if ((error == ERROR_STREAM_STOP) || ((this.mCurrentState != STATE_FILEPLAYING)
        && (this.mCurrentState != STATE_PLAYING) && (this.mCurrentState != STATE_RECODEING))) {
      releaseAudioTrack();
    }
    if (error == ERROR_STREAM_STOP)
    {
      // A stream stop returns file playback to the saved state and live playback or recording to
      // LOGIN, then posts 10 without setting mLastError.
      if (this.mCurrentState == STATE_FILEPLAYING) {
        this.mCurrentState = this.mOldState;
      }
      if ((this.mCurrentState == STATE_PLAYING) || (this.mCurrentState == STATE_RECODEING)) {
        this.mCurrentState = STATE_LOGIN;
      }
      this.handler.sendEmptyMessage(10);
      return;
    }
    // Every other code, whether negative from this class or a nonzero native result, posts -9 with
    // the code in arg1 and is kept for getLastError.
    this.handler.obtainMessage(-9, error, 0).sendToTarget();
    this.mLastError = error;
  }
  
  private void onFrameUpdate(byte[] frame)
  {
    if (this.mFrameUpdateListener != null) {
      this.mFrameUpdateListener.onFrameUpdate(this, frame);
    }
  }
  
  private void onRectUpdate(int width, int height)
  {
    if (this.mSizeChangedListener != null) {
      this.mSizeChangedListener.onRectUpdate(this, width, height);
    }
  }
  
  final void releaseAudioTrack()
  {
    if (this.audioTrack != null)
    {
      this.audioTrack.release();
      this.audioTrack = null;
    }
  }
  
  private void setCfg(byte[] config)
  {
    this.config = config;
  }
  
  // Starts playback of an initialized audio track that is not yet playing
  final boolean startAudio()
  {
    if ((this.audioTrack != null) && (this.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
        && (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED))
    {
      // Volume is set to the maximum each time playback starts.
      this.audioTrack.play();
      this.audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
      return true;
    }
    return false;
  }
  
  private native int tcsGetCfg();
  
  private native int tcsGetLastNetSpeed();
  
  private native int tcsGetTotalBytes();
  
  private native int tcsInit();
  
  private native int tcsLogin(String address, short port, String userName, String password);
  
  private native int tcsLogout();
  
  private native int tcsPTZCtorl(int command, int value);
  
  /**
   * audio is the AudioTrack to feed, or null when play released it for video only.
   */
  private native int tcsPlay(byte[] deviceName, byte[] channelName, Object audio);
  
  private native int tcsPlayFile(String path, Object audio);
  
  private native int tcsQuit();
  
  private native int tcsRecordStart(String path);
  
  private native int tcsRecordStop();
  
  private native int tcsSetStreamBuf(int cacheTime);
  
  private native int tcsStop();
  
  private native int tcspStopPlayFile();
  
  public void debug(boolean debug)
  {
    this.debug = debug;
  }
  
  /**
   * Allowed in LOGIN, PLAYING and RECODEING (30 and above), not FILEPLAYING (21). config is
   * cleared first, so the result is null unless an array is stored during tcsGetCfg.
   */
  public byte[] getCfg()
  {
    if (this.mCurrentState >= STATE_LOGIN)
    {
      this.config = null;
      tcsGetCfg();
      return this.config;
    }
    onError(ERROR_WRONG_STATE);
    return null;
  }
  
  public int getLastError()
  {
    int i = this.mLastError;
    this.mLastError = 0;
    return i;
  }
  
  /**
   * Only in PLAYING or RECODEING; other states report ERROR_WRONG_STATE and return -1.
   */
  public int getNetSpeed()
  {
    if ((this.mCurrentState != STATE_PLAYING) && (this.mCurrentState != STATE_RECODEING))
    {
      onError(ERROR_WRONG_STATE);
      return -1;
    }
    return tcsGetLastNetSpeed();
  }
  
  public int getState()
  {
    return this.mCurrentState;
  }
  
  /**
   * Same state rule as getNetSpeed.
   */
  public int getTotalBytes()
  {
    if ((this.mCurrentState != STATE_PLAYING) && (this.mCurrentState != STATE_RECODEING))
    {
      onError(ERROR_WRONG_STATE);
      return -1;
    }
    return tcsGetTotalBytes();
  }
  
  /**
   * Acts only from IDLE; other states ignore the call without an error.
   */
  public void init()
  {
    if (this.mCurrentState == STATE_IDLE)
    {
      int i = tcsInit();
      if (i == 0) {
        this.mCurrentState = STATE_INIT;
      } else {
        onError(i);
      }
    }
  }
  
  /**
   * Logging in again first logs out, which also stops a live stream, so the session is back in
   * INIT.
   */
  public void login(String address, short port, String userName, String password)
  {
    if (this.mCurrentState == STATE_LOGIN) {
      logout();
    }
    if (this.mCurrentState == STATE_INIT)
    {
      if ((address == null) || (userName == null) || (password == null))
      {
        onError(ERROR_WRONG_PARAMETER);
        return;
      }
      int i = tcsLogin(address, port, userName, password);
      if (i == 0)
      {
        this.mCurrentState = STATE_LOGIN;
        this.handler.sendEmptyMessage(30);
      }
      else
      {
        onError(i);
      }
      return;
    }
    onError(ERROR_WRONG_STATE);
  }
  
  public void logout()
  {
    stop();
    if (this.mCurrentState == STATE_LOGIN)
    {
      int i = tcsLogout();
      if (i == 0) {
        this.mCurrentState = STATE_INIT;
      } else {
        onError(i);
      }
    }
  }
  
  /**
   * A PLAYING stream is stopped first; RECODEING is not, so play from that state reports
   * ERROR_WRONG_STATE.
   */
  public void play(String deviceName, String channelName, boolean withAudio)
  {
    if (this.mCurrentState == STATE_PLAYING) {
      stop();
    }
    if (this.mCurrentState != STATE_LOGIN)
    {
      onError(ERROR_WRONG_STATE);
      return;
    }
    if ((deviceName == null) || (channelName == null))
    {
      onError(ERROR_WRONG_PARAMETER);
      return;
    }
    byte[] deviceBytes;
    byte[] channelBytes;
    try
    {
      // Names go to native code as GB2312 bytes; a platform without that charset counts as a wrong
      // parameter.
      deviceBytes = deviceName.getBytes("gb2312");
      channelBytes = channelName.getBytes("gb2312");
    }
    catch (UnsupportedEncodingException e)
    {
      onError(ERROR_WRONG_PARAMETER);
      return;
    }
    if (withAudio) {
      creatNewAudioTrack();
    } else {
      releaseAudioTrack();
    }
    // audioTrack is null here when audio is not requested.
    int i = tcsPlay(deviceBytes, channelBytes, this.audioTrack);
    if (i == 0)
    {
      // Starts the track after the native play succeeds; if creatNewAudioTrack already started it,
      // this does nothing.
      startAudio();
      this.mCurrentState = STATE_PLAYING;
    }
    else
    {
      onError(i);
    }
  }
  
  /**
   * Only from PLAYING; success moves the state to RECODEING.
   */
  public void recordStart(String path)
  {
    if (this.mCurrentState == STATE_PLAYING)
    {
      int i = tcsRecordStart(path);
      if (i == 0) {
        this.mCurrentState = STATE_RECODEING;
      } else {
        onError(i);
      }
      return;
    }
    onError(ERROR_WRONG_STATE);
  }
  
  public void recordStop()
  {
    if (this.mCurrentState == STATE_RECODEING)
    {
      int i = tcsRecordStop();
      if (i == 0) {
        this.mCurrentState = STATE_PLAYING;
      } else {
        onError(i);
      }
    }
  }
  
  /**
   * Unwinds file playback, then stream and login, then the native library from INIT; the state
   * becomes IDLE even when tcsQuit fails, after the error is reported.
   */
  public void release()
  {
    stopPlayFile();
    logout();
    if (this.mCurrentState == STATE_INIT)
    {
      int i = tcsQuit();
      if (i != 0) {
        onError(i);
      }
      this.mCurrentState = STATE_IDLE;
    }
  }
  
  /**
   * Does nothing while IDLE; otherwise tears down to IDLE and reinitialises, ending in INIT on
   * success.
   */
  public void reset()
  {
    if (this.mCurrentState != STATE_IDLE)
    {
      release();
      init();
    }
  }
  
  /**
   * Ignored without an error outside PLAYING and RECODEING.
   */
  public void sendPTZCommand(PEMSDK.PTZCommand command, int value)
  {
    if ((this.mCurrentState == STATE_PLAYING) || (this.mCurrentState == STATE_RECODEING))
    {
      int i = tcsPTZCtorl(command.toInt(), value);
      if (i != 0) {
        onError(i);
      }
    }
  }
  
  public void setCacheTime(int cacheTime)
  {
    // Passed to native code in any state, with no state check.
    tcsSetStreamBuf(cacheTime);
  }
  
  public void setOnCompletionListener(PEMSDK.OnCompletionListener completionListener)
  {
    this.mCompletionListener = completionListener;
  }
  
  public void setOnErrorListener(PEMSDK.OnErrorListener errorListener)
  {
    this.mErrorListener = errorListener;
  }
  
  public void setOnFrameUpdateListener(PEMSDK.OnFrameUpdateListener frameUpdateListener)
  {
    this.mFrameUpdateListener = frameUpdateListener;
  }
  
  public void setOnPreparedListener(PEMSDK.OnPreparedListener preparedListener)
  {
    this.mPreparedListener = preparedListener;
  }
  
  public void setOnVideoSizeChangedListener(PEMSDK.OnVideoSizeChangedListener sizeChangedListener)
  {
    this.mSizeChangedListener = sizeChangedListener;
  }
  
  public void startPlayFile(String path, boolean withAudio)
  {
    if ((this.mCurrentState == STATE_INIT) || (this.mCurrentState == STATE_LOGIN))
    {
      if (withAudio) {
        creatNewAudioTrack();
      }
      // With withAudio false no track is created, but an existing one is still passed on.
      int i = tcsPlayFile(path, this.audioTrack);
      if (i == 0)
      {
        // The prior state is saved so stopPlayFile and a stream stop can restore it.
        this.mOldState = this.mCurrentState;
        this.mCurrentState = STATE_FILEPLAYING;
      }
      else
      {
        onError(i);
      }
      return;
    }
    onError(ERROR_WRONG_STATE);
  }
  
  public void stop()
  {
    recordStop();
    // The state drops to LOGIN before tcsStop, and the audio track is released after it.
    if (this.mCurrentState == STATE_PLAYING)
    {
      this.mCurrentState = STATE_LOGIN;
      tcsStop();
      releaseAudioTrack();
    }
  }
  
  public void stopPlayFile()
  {
    // On native failure the state stays FILEPLAYING and the error is reported.
    if (this.mCurrentState == STATE_FILEPLAYING)
    {
      int i = tcspStopPlayFile();
      if (i == 0)
      {
        this.mCurrentState = this.mOldState;
        releaseAudioTrack();
        return;
      }
      onError(i);
    }
  }

  /** 播放结束（码流停止） */
  public interface OnCompletionListener
  {
    void onCompletion(PEMSDK sdk);
  }
  
  /** 出错：错误码，解析地址失败时带异常 */
  public interface OnErrorListener
  {
    void onError(PEMSDK sdk, int what, Exception e);
  }
  
  /** 一帧 RGB565 图像 */
  public interface OnFrameUpdateListener
  {
    void onFrameUpdate(PEMSDK sdk, byte[] frame);
  }
  
  /** 登录成功，可以播放 */
  public interface OnPreparedListener
  {
    void onPrepared(PEMSDK sdk);
  }
  
  /** 视频宽高 */
  public interface OnVideoSizeChangedListener
  {
    void onRectUpdate(PEMSDK sdk, int width, int height);
  }
  
  /** 云台命令，toInt() 为传给 tcsPTZCtorl 的命令码 */
  public enum PTZCommand
  {
    UP, DOWN, LEFT, RIGHT, ZOOM_IN, ZOOM_OUT, FOCUS_NEAR, FOCUS_FAR, IRIS_OPEN, IRIS_CLOSE, STOP, PRESET;
    
    /**
     * Codes follow declaration order, UP = 0 through PRESET = 11, so reordering the constants
     * changes the codes sent.
     */
    public int toInt()
    {
      return ordinal();
    }
  }
}
