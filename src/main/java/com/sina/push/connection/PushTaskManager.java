/*
 * Coordinates the push service's socket and HTTP delivery paths. The manager wraps one socket task
 * in a background runner thread and creates one HTTP task. It registers a periodic alarm for
 * checking the socket runner, and arms the HTTP alarm only when the stored switch has HTTP open.
 * The runner thread loops on the socket task's request result and backs off on network failures.
 * After repeated failures it starts HTTP push as a fallback, while packets passed to
 * updatePushTaskStatus switch the connection type and retune the HTTP polling interval.
 */
package com.sina.push.connection;

import android.os.Looper;

import com.sina.push.PushSystemMethod;
import com.sina.push.response.HttpPushMsgPacket;
import com.sina.push.service.SinaPushService;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogMgr;

public class PushTaskManager {
    
    
    private SocketPushTaskRunner mPushTaskRunner = null;
    
    /**
     * Return codes of getSocketConnectionState.
     */
    private static final int SOCKET_STATUS_UNAVAILABLE = 0;
    private static final int SOCKET_STATUS_AVAILABLE   = 1;
    private static final int SOCKET_STATUS_UNKNOWN   = 2;
    
    private SinaPushService mSinaPush;
    private PreferenceUtil mPref;
    private PushLogMgr mLogMgr;
    private HttpPushTask mHttpPushTask;
    
    public PushTaskManager(SinaPushService sinaPush) {
        mSinaPush = sinaPush;
        mPref  = sinaPush.getPreferenceUtil();
        mLogMgr = sinaPush.getPushLogMgr();
        mPushTaskRunner = new SocketPushTaskRunner(new SocketPushTask(sinaPush));
        mHttpPushTask = new HttpPushTask(sinaPush);
        
        mSinaPush.registerAlarm(SinaPushService.ALARM_TYPE_PUSHTASK_ISRUNNING, SinaPushService.CHECK_SOCKET_PUSHTASK_ISRUNNING_INTERVAL, true);
        
        if (SwitchTagManager.getInstance(this.mPref).isHttpConnectionOpen()) {
            mHttpPushTask.registerHttpPushTaskAlarm();
        }
    }
    
    /**
     * If the runner is already running, no second thread is started; a runner sleeping in its
     * backoff is woken so it retries the request at once.
     */
    public void startSocketPush() {
        if (null != mPushTaskRunner) {
            if (mPushTaskRunner.isRunning()) {
                interrupteRunner();
            } else {
                mPushTaskRunner.startPush();
            }
        }
    }
    
    /**
     * Stopping only clears the flag and interrupts; the old thread may still be finishing when
     * this returns.
     */
    public void stopSocketPush() {
        if (null != mPushTaskRunner 
        		&& mPushTaskRunner.isRunning()) {
            mPushTaskRunner.stopPush();
        }
    }
    
    /**
     * This works even though the old thread has not exited yet. stopPush clears mIsRunning, so
     * startSocketPush starts a fresh thread, and the old thread leaves its loop because runner no
     * longer points at it.
     */
    public void restartSocketPush() {
        stopSocketPush();
        startSocketPush();
    }
    
    public void startHttpPush(int pushBizType) {
        if (null != mHttpPushTask) {
            mHttpPushTask.startHttpPush(pushBizType);
        }
    }
    
    /**
     * The interrupt is sent only while the runner sleeps between retries, so a request in progress
     * is not cut short by this call.
     */
    public void interrupteRunner() {
        if(null != mPushTaskRunner
        		&& mPushTaskRunner.isSleeping()) {
            mPushTaskRunner.interrupteRunner();
        }
    }
    
    public SocketPushTask getSocketPushTask() {
        if (null != mPushTaskRunner) {
            return mPushTaskRunner.getPushTask();
        }
        
        return null;
    }
    
    public boolean isSocketPushTaskRunnerRunning() {
        if (null != mPushTaskRunner) {
            return mPushTaskRunner.isRunning();
        }
        
        return false;
    }
    
    public boolean isSocketPushTaskRunnerSleeping() {
        if (null != mPushTaskRunner) {
            return mPushTaskRunner.isSleeping();
        }
        
        return false;
    }
    
    /**
     * The result is AVAILABLE only when the runner is running with zero retry attempts and the
     * task is in its data state. For example, a running runner whose attempts counter is 1 after a
     * network failure reports UNAVAILABLE.
     */
    public int getSocketConnectionState() {
        int socketConnectionState = SOCKET_STATUS_UNAVAILABLE;
        
        if (mPushTaskRunner != null
                && mPushTaskRunner.isRunning()
                && mPushTaskRunner.getRetryAttempts() == 0) {
            if (mPushTaskRunner.getPushTask().mState instanceof SocketPushTask.DataState) {
                socketConnectionState = SOCKET_STATUS_AVAILABLE;
            } else {
                socketConnectionState = SOCKET_STATUS_UNKNOWN;
            }
        }
        return socketConnectionState;
    }
    
    public void updatePushTaskStatus(HttpPushMsgPacket mHttpPushMsgPacket){
        int newConnType = mHttpPushMsgPacket.getConnectType();
        // CONNECT_TYPE_SOCKET moves to socket only and drops the HTTP alarm;
        // CONNECT_TYPE_SOCKET_AND_HTTP starts the socket but keeps the HTTP alarm; 0 changes neither.
        if(newConnType != 0) {
            if(newConnType == SwitchTagManager.CONNECT_TYPE_SOCKET) {
                if(!isSocketPushTaskRunnerRunning()) {
                    startSocketPush();
                }
                mHttpPushTask.cancelHttpPushTaskAlarm();
                
            } else if(newConnType == SwitchTagManager.CONNECT_TYPE_SOCKET_AND_HTTP) {
                if(!isSocketPushTaskRunnerRunning()) {
                    startSocketPush();
                }
                
            }
        }
        // The packet's type is stored as given, including 0, even though 0 changed nothing above.
        SwitchTagManager.getInstance(this.mPref).setConnectType(mHttpPushMsgPacket.getConnectType());
        
        // This clears the fallback flag, so the runner will not start HTTP push until it sets the
        // flag again on a later network failure.
        mHttpPushTask.setStartHttpConnWhenSocketUnavailable(false);
        if(SwitchTagManager.getInstance(this.mPref).isHttpConnectionOpen()) {
            // The reconnect wait is taken in seconds and converted to milliseconds; for example,
            // 30 gives 30000.
            long reConnInterval = mHttpPushMsgPacket.getReconnectWait()*1000;
            LogUtil.debug("isHttpConnectionOpen, reset HttpPushTaskAlarm interval="+reConnInterval);
            // A zero or negative wait keeps the current interval and the alarm as it is.
            if(reConnInterval > 0) {
                mHttpPushTask.setHttpRequestLoopInterval(reConnInterval);
                mHttpPushTask.cancelHttpPushTaskAlarm();
                mHttpPushTask.registerHttpPushTaskAlarm();
            }
        }
    }

    /**
     * Runs the socket task's request loop on a dedicated thread and owns the retry backoff.
     */
    private class SocketPushTaskRunner {
        private volatile boolean mIsRunning = false;
        private volatile boolean mIsSleeping = false;
        /**
         * Counts consecutive network failures since the last normal result; it drives both the
         * wait length and the HTTP fallback.
         */
        private long attempts;

        /**
         * Identity of the current worker thread; the loop and the cleanup compare against it, so a
         * replaced thread neither keeps running nor resets its successor's state.
         */
        private volatile Thread runner = null;
        private SocketPushTask mTask;

        public SocketPushTaskRunner(SocketPushTask task) {
            mTask = task;
        }

        public void startPush() {
            mIsRunning = true;
            // The task is reset to its connection state before each start, so a new thread always
            // begins by connecting.
            mTask.mState = mTask.mConnection;
            runner = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker gets its own Looper; it is quit and its loop entered at the end,
                    // so loop returns right away.
                    Looper.prepare();
                    int result;
                    try {
                        while (mIsRunning && runner == Thread.currentThread()) {
                            if (mTask != null) {
                                result = mTask.request();
                                // SWITCH_NORMAL resets the backoff; results not listed below repeat the
                                // request at once without waiting or counting an attempt.
                                if (result == SocketPushTask.SWITCH_NORMAL) {
                                    attempts = 0;
                                } else if (result == SocketPushTask.SWITCH_APIERR 
                                          || result == SocketPushTask.SWITCH_SERVERERR 
                                          || result == SocketPushTask.SWITCH_LOCALERR 
                                          || result == SocketPushTask.SWITCH_DISCONNECT) {
                                    LogUtil.debug("PushTaskRunner.stop result:" + result);
                                    break;
                                } else if (result == SocketPushTask.GDID_INVALIDATE) {
                                    LogUtil.debug("PushTaskRunner GDID_INVALIDATE:" + result);
                                	PushSystemMethod.getInstance(mSinaPush.getApplicationContext()).refreshGdid();
                                    break;
                                } else if (result == SocketPushTask.SWITCH_NETWORK) {
                                    // Backoff trace. At attempts 0 the thread waits 10 s. At
                                    // attempts 1 it sets the fallback flag and waits 10 s. At
                                    // attempts 2 it starts HTTP push with type 5 if the flag is
                                    // still set, then waits 10 s. Waits are 120 s for attempts 3
                                    // to 6 and 600 s from 7 on, and HTTP push is retried before
                                    // every wait from attempts 2 on.
                                    try {
                                        if(attempts == 1) {
                                            mHttpPushTask.setStartHttpConnWhenSocketUnavailable(true);
                                        }
                                        if (attempts >= 2) {
                                            LogUtil.debug("SocketPushTaskRunner.doesn't work，Run HttpPushTask");
                                            if(mHttpPushTask.isStartHttpConnWhenSocketUnavailable())
                                                startHttpPush(5);
                                        }
                                        mIsSleeping = true;
                                        Thread.sleep(retryWaitTime() * 1000);
                                    } catch (InterruptedException e) {
                                    } finally {
                                        mIsSleeping = false;
                                        attempts++;
                                        LogUtil.debug("attempts ===" + attempts);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug("PushTaskRunner ex: " + LogUtil.parseException(e));
                        mLogMgr.writeLog(String.valueOf(9), e.toString() + " " + e.getMessage());
                    } finally {
                        // State is cleared only if this thread is still the current runner, so a
                        // thread replaced by a restart leaves the new thread's flags and counter
                        // alone.
                        if (runner == Thread.currentThread()) {
                            mIsRunning = false;
                            mIsSleeping = false;
                            runner = null;
                            attempts = 0;
                        }
                    }
                    
                    // quit is called before loop, so loop returns at once instead of blocking the
                    // ending thread.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            runner.setName("Push-task");
            runner.start();
        }

        /**
         * The flag is cleared before the interrupts, so the loop sees it as false once the task's
         * request or the sleep is unblocked.
         */
        public void stopPush() {
            mIsRunning = false;
            if (null != runner) {
                runner.interrupt();
                if(null != mTask) {
                    mTask.interrupt(); 
                }
            }
        }
        
        public SocketPushTask getPushTask() {
            return mTask;
        }
        
        public void interrupteRunner() {
            if (null != runner)
                runner.interrupt();
        }

        boolean isRunning() {
        	return mIsRunning;
        }

        boolean isSleeping() {
        	return mIsSleeping;
        }

        public long getRetryAttempts() {
            return attempts;
        }
        
        public SocketPushTask getSocketPushTask() {
            return mTask;
        }
        
        /**
         * Returns seconds. Passing 6 attempts also switches client logging on.
         */
        public int retryWaitTime() {
            int retryNextTime;

            if (attempts > 6) {
            	mPref.setClientLoggable(true);
                retryNextTime = 10 * 60;
            } else if (attempts > 2) {
                retryNextTime = 2 * 60;
            } else {
                retryNextTime = 10;
            }
            return retryNextTime;
        }
    }
}
