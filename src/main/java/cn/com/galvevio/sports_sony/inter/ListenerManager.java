/*
 * Keeps two static registries that map an integer type to exactly one listener, and routes change
 * notifications to whichever listener is registered for that type. Each registry's SparseArray is
 * created lazily on the first add, and the notify methods do nothing while it is still null.
 * Registering a second listener under the same type replaces the first, so only the latest one is
 * called. Nothing is ever removed, so a registered listener stays reachable until it is replaced.
 */
package cn.com.galvevio.sports_sony.inter;

import android.util.SparseArray;

import java.util.Map;

public class ListenerManager {
	public static final int TYPE_UNICOM_MAIN = 1;
	public static final int TYPE_UNICOM_PLAY = 2;
	public static final int TYPE_REMIND_CHANGE = 4;
	private static SparseArray<SportsListener> mSportsListeners;
	private static SparseArray<BasicListener> mListeners;
	
	public static void addSportsListener(SportsListener listener, int type){
		if(mSportsListeners == null){
			mSportsListeners = new SparseArray<SportsListener>();
		}
		// put overwrites: after addSportsListener(a, 1) and then addSportsListener(b, 1), only b
		// receives type 1 events.
		mSportsListeners.put(type, listener);
	}
	
	public static void onSportsChanged(int type, Map<?, ?> arg){
		if(mSportsListeners != null){
			SportsListener listener = mSportsListeners.get(type);
			if(listener != null){
				listener.refresh(arg);
			}
		}
	}
	
	/**
	 * add a listener about Unicom
	 * @param type the type of which listener
	 * @param listener the Listener
	 */
	public static void addListener(int type, BasicListener listener){
		if(mListeners == null){
			mListeners = new SparseArray<BasicListener>();
		}
		mListeners.put(type, listener);
	}
	
	/**
	 * when Unicom changed
	 * @param type the type of which listener
	 * @param arg refresh the message
	 */
	public static void onChange(int type, Map<?, ?> arg){
		if(mListeners != null){
			BasicListener listener = mListeners.get(type);
			if(listener != null){
				// Only types 1 and 2 are dispatched; any other type, TYPE_REMIND_CHANGE included,
				// is looked up but nothing is called.
				switch(type){
					case TYPE_UNICOM_MAIN:
					case TYPE_UNICOM_PLAY:
						// arg must map the Integer keys UNICOM and ORDER to non-null Booleans, and
						// the listener must implement OnUnicomChangeListener; otherwise the
						// unboxing or the cast throws.
						boolean is3G =  (Boolean) arg.get(OnUnicomChangeListener.UNICOM);
						boolean isOrdered = (Boolean) arg.get(OnUnicomChangeListener.ORDER);
						((OnUnicomChangeListener) listener).refresh(is3G, isOrdered);
						break;
						
				}
			}
		}
	}
}
