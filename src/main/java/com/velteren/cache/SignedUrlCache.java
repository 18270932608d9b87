/*
 * A process-wide cache that maps request URLs to strings, with token digits and sign values
 * stripped from the key. put stamps each value as millis-value, and get returns that stamped
 * string, dropping entries that are thirty minutes old or older. Once fifty entries are held, put
 * first evicts one arbitrary key from the HashMap.
 */
package com.velteren.cache;

import java.util.HashMap;
import java.util.Iterator;

public final class SignedUrlCache {

	private static SignedUrlCache instance;
	public HashMap<String, String> cache;
	private final int maxSize = 50;// 最大缓存数量
	private final String separator = "-";
	private final long expiryMillis = 60 * 1000 * 30;// 30分钟
	
	public SignedUrlCache() {
		cache = new HashMap<String, String>();
	}

	public static SignedUrlCache getInstance() {
		if (instance == null) {
			instance = new SignedUrlCache();
		}
		return instance;
	}
	
	/*
	 * 匹配原有缓存
	 */
	public final String get(String url) {
		url = normalizeKey(url);
		if(cache!=null){
			String value = cache.get(url);
			// Example: a value stored at 1,000,000 ms and read at 2,800,000 ms has an age of
			// 1,800,000, which equals the limit, so it counts as expired.
			boolean isExpired = value != null && value.indexOf(separator)>0 && 
				(System.currentTimeMillis() - Long.parseLong(value.substring(0,value
					.indexOf(separator)))) >= expiryMillis;
			if (!isExpired) {
				return value;
			}else{
				cache.remove(url);
			}
		}
		return null;
	}
	
	public final void put(String url, String value) {
		value = new StringBuffer().append(System.currentTimeMillis()).append(separator).append(value).toString();
		url = normalizeKey(url);
		if(cache!=null){
			if(cache.size()>=maxSize){
				Iterator<String> iterator = cache.keySet().iterator();
				if(iterator.hasNext()){
					String key = iterator.next();
					cache.remove(key);
				}
			}
			cache.put(url, value);
		}
	}
	
	/*
	 * token和sign默认为不变
	 */
	private static String normalizeKey(String url) {
		// The lookbehinds keep the parameter names, so "a?token=123&sign=xyz" becomes
		// "a?token=&sign=".
		return url.replaceFirst("(?<=token\\=)([\\d]+)","")
			.replaceFirst("(?<=sign\\=)([^\\&]+)","");
	}	
}
