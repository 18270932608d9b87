/*
 * Provides file helpers: MIME lookup, file names taken from paths or URLs, HTTP GET downloads to a
 * local file, crash stack traces written to external storage, and whole-file byte reads and
 * writes. The downloads stream the response body in 8 KB chunks only on status 200. They return
 * true unless an exception is caught, so a non-200 status gives true with no file written. Most
 * methods catch their exceptions and report failure as false or null instead of throwing.
 */
package cn.com.galvevio.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUtils {
	/**
	 * Pattern has no colons or slashes, so its output can go straight into a crash file name.
	 */
	private static DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd_HH-mm-ss");

	/**
	 * 获取文件类型
	 * 
	 * @param f
	 *            文件
	 */
	public static String getMimeTypeFromFile(File f) {
		// The path is lowercased so an upper-case extension still maps; an unknown extension
		// yields null.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(f.getPath().toLowerCase()));
	}

	public static String getMimeTypeFromFileName(String fileName) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(fileName.toLowerCase()));
	}

	/**
	 * 根据路径获取文件名
	 * 
	 * @param path
	 *            文件路径
	 * @return 最后一个'/'之后的部分；没有'/'时返回原路径
	 */
	public static String getFileNameByPath(String path) {
		String fileName = path;
		// Examples: "a/b/c.mp4" gives "c.mp4", "c.mp4" is returned unchanged, and "a/b/" gives "".
		int slashIndex = path.lastIndexOf('/');
		if (slashIndex != -1) {
			fileName = path.substring(slashIndex + 1);
		}
		return fileName;
	}
	
	/**
	 * 根据URL获取文件名
	 *  @param url
	 *            文件url
	 *  @return 成功，返回文件名；失败，返回null
	 */
	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		try {
			// Decoding runs before the split, so "x/a%20b.png" gives "a b.png" and a "+" becomes a
			// space; a malformed percent escape throws IllegalArgumentException, which is not
			// caught here.
			fileName = URLDecoder.decode(url, "UTF-8");
			fileName = getFileNameByPath(fileName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}
	

	/*
	 * 支持sdcard以及/data/data/xxx/file下文件的下载
	 */
	public static boolean downloadFile(Context context, String src,
			String localdir, String filename) {
		boolean isOK = false;
		try {
			// File joins the directory and name, adding a separator if one is missing; only
			// OutOfMemoryError is caught here, since the callee turns other failures into false.
			isOK = downloadFile(context, src,
					new File(localdir, filename).getPath());
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return isOK;
	}

	// 1.当文件在/data/data/xxx/file下时，需要手动提升权限才能下载成功；但前提是必须知道xxx的值，即包名
	// 2.当文件在sdcard下时，不需要额外提升权限
	private static void commandFile(String path) {
		if (null != path) {
			String[] cmd = { "chmod", "600", path };
			// start() does not wait for chmod to finish and its exit status is never read, so the
			// log line only means the process launched.
			ProcessBuilder pb = new ProcessBuilder(cmd);
			try {
				pb.start();
				SinaUtils.log(FileUtils.class, "commandFile-success!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载文件（统一了sdcard和手机内存的方式）
	 * 
	 * @param url
	 *            文件url
	 * @param filepath
	 *            下载文件保存本地路径
	 * @return 下载成功，返回true；下载失败，返回false
	 */
	// no use context
	public static boolean downloadFile(Context context, String url,
			String filepath) {
		// Stays true unless an exception is caught, which is why a non-200 response still returns
		// true.
		boolean filedownloaded = true;
		if (url == null) {
			return false;
		}

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		InputStream instream = null;
		FileOutputStream out = null;
		try {
			response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			SinaUtils.log(FileUtils.class, "downloadFile response statusCode = "
					+ statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				instream = entity.getContent();
				// Only paths under /data get the chmod, and it is launched before the stream below
				// opens the file.
				if (null != filepath && filepath.startsWith("/data")) {
					commandFile(filepath);
				}
				// A null filepath throws NullPointerException here, and the generic Exception
				// handler turns it into false.
				out = new FileOutputStream(new File(filepath));
				byte[] buffer = new byte[8192];
				int readBytes = -1;
				// The loop ends when read returns 0 or -1.
				while ((readBytes = instream.read(buffer)) > 0) {
					out.write(buffer, 0, readBytes);
				}
				// The stream is closed again in finally; a second close on a FileOutputStream has
				// no effect.
				out.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			filedownloaded = false;
		} catch (IOException e) {
			SinaUtils.log(FileUtils.class, "Can't download file " + url);
			e.printStackTrace();
			filedownloaded = false;
		} catch (Exception e) {
			SinaUtils.log(FileUtils.class, "Can't download file " + url);
			e.printStackTrace();
			filedownloaded = false;
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Aborting the request releases its connection; this overload does not shut the client
			// down, unlike the File overload.
			get.abort();
		}
		return filedownloaded;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            文件url
	 * @param localfile
	 *            下载文件本地路径
	 * @return 下载成功，返回true；下载失败，返回false
	 */
	public static boolean downloadFile(String url, File localfile) {
		// Same flow as the path overload, but with no chmod step, and only IOException is caught,
		// so runtime exceptions reach the caller.
		boolean filedownloaded = true;
		if (url == null) {
			return false;
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		InputStream instream = null;
		FileOutputStream out = null;
		try {
			response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			SinaUtils.log(FileUtils.class, "downloadFile response statusCode = "
					+ statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				instream = entity.getContent();
				out = new FileOutputStream(localfile);
				byte[] buffer = new byte[8192];
				int readBytes = -1;
				while ((readBytes = instream.read(buffer)) > 0) {
					out.write(buffer, 0, readBytes);
				}
				out.close();
			}
		} catch (IOException e) {
			SinaUtils.log(FileUtils.class, "Can't download file " + url);
			filedownloaded = false;
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Each call builds its own client, so shutting down its connection manager frees
			// everything the download used.
			client.getConnectionManager().shutdown();
		}
		return filedownloaded;
	}

	public static String saveCrashFile(String tag, Throwable ex) {
		// The report is the optional tag line, followed by the trace of ex and then the trace of
		// each cause in turn.
		StringBuffer sb = new StringBuffer();
		String fileName = null;
		if (tag != null) {
			sb.append(tag + "\n");
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The formatted time is only to the second, so the millisecond timestamp keeps two
			// crashes in the same second apart.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			// If external storage is not mounted, nothing is written and null is returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/sina/uc/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The returned value is only the file name, not the full path under the crash
				// directory.
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					// getBytes uses the platform default charset.
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			} else {
				fileName = null;
			}
		} catch (Exception e) {
			fileName = null;
			SinaUtils.log(FileUtils.class, "an error occured while writing file..."
					+ e);
		}
		return fileName;
	}

	/**
	 * 将byte[]保存到文件
	 * 
	 * @param buf
	 *            要保存的byte[]
	 * @param file
	 *            保存的文件
	 */
	public static boolean saveBytesToFile(byte[] buf, File file) {
		return saveBytesToFile(buf, file, false);
	}

	/**
	 * 将byte[]保存到文件
	 * 
	 * @param buf
	 *            要保存的byte[]
	 * @param file
	 *            保存的文件
	 * @param append
	 *            是否续写
	 */
	public static boolean saveBytesToFile(byte[] buf, File file, boolean append) {
		boolean result = false;
		// The parent directory must already exist; otherwise createNewFile throws and false is
		// returned.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// A directory or a read-only file returns false without an exception.
		if (file.isFile() && file.canWrite()) {
			FileOutputStream fos;
			try {
				// With append true, bytes go to the end of the file; with false, the file is
				// truncated first.
				fos = new FileOutputStream(file, append);
				try {
					fos.write(buf);
					fos.flush();
				} finally {
					fos.close();
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * 将file文件读出byte[]
	 * 
	 * @param file
	 *            读取的文件
	 * @return 成功返回byte[]；失败返回null。
	 */
	public static byte[] getBytesFromFile(File file) {
		byte[] buffer = null;
		if (!file.exists()) {
			return null;
		}
		try {

			FileInputStream fis = new FileInputStream(file);
			try {
				// The buffer is sized from available(), and a single read call may fill less than
				// that, leaving trailing zeros.
				buffer = new byte[fis.available()];
				fis.read(buffer);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return buffer;
	}
	

	/**
	 * 将file文件读出byte[]
	 * 
	 * @param file
	 *            读取的文件
	 * @param readlimit 
	 * 			 最多读取的字节数
	 * @return 成功返回byte[]；失败返回null。
	 */
	public static byte[] getBytesFromFile(File file, int readlimit) {
		byte[] buffer = null;
		if (!file.exists()) {
			return null;
		}
		try {

			FileInputStream fis = new FileInputStream(file);
			try {
				// The buffer is always readlimit bytes long, so a shorter file leaves zeros at the
				// end; a negative readlimit throws NegativeArraySizeException, which is caught and
				// gives null.
				buffer = new byte[readlimit];
				fis.read(buffer,0, readlimit);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return buffer;
	}
	
}
