package com.sina.push.socket;

import android.os.Looper;

import com.sina.push.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to a push server, carrying BinMessage frames. Sends may come from other
 * threads (heartbeats) while one thread reads; shutDownConnection may come from any thread, also
 * more than once.
 */
public class SocketManager {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** How long a request waits for its answer. */
	private static final int RESPONSE_TIMEOUT = 30 * 1000;

	private final Socket mSocket;
	private final InputStream mIn;
	private final OutputStream mOut;

	public SocketManager(String host, int port) throws IOException {
		mSocket = new Socket();
		try {
			mSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			mIn = mSocket.getInputStream();
			mOut = mSocket.getOutputStream();
		} catch (IOException e) {
			mSocket.close();
			throw e;
		}
	}

	/** Sends msg and waits for the one frame that answers it. */
	public BinMessage sendMessageWithResponse(BinMessage msg) throws IOException {
		sendMessageOnly(msg);
		mSocket.setSoTimeout(RESPONSE_TIMEOUT);
		try {
			return BinMessage.readFrom(mIn);
		} finally {
			if (!mSocket.isClosed()) {
				mSocket.setSoTimeout(0);
			}
		}
	}

	/**
	 * Called on the main thread (the heartbeat alarm), where Android allows no network I/O, the
	 * frame goes out on a thread of its own; a failure there shuts the connection, which ends the
	 * reading side.
	 */
	public void sendMessageOnly(final BinMessage msg) throws IOException {
		if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						write(msg);
					} catch (IOException e) {
						LogUtil.error("send " + msg + ": " + e);
						shutDownConnection();
					}
				}
			}, "Push-send").start();
			return;
		}
		write(msg);
	}

	private void write(BinMessage msg) throws IOException {
		synchronized (mOut) {
			msg.writeTo(mOut);
		}
	}

	/** Blocks until the server sends a frame (or the connection is shut down). */
	public BinMessage readBinMessage() throws IOException {
		return BinMessage.readFrom(mIn);
	}

	public void shutDownConnection() {
		try {
			mSocket.close();
		} catch (IOException e) {
			// closed already
		}
	}
}
