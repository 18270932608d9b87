/*
 * Saves Serializable objects to app-private storage and reads them back, using Java serialization
 * wrapped in gzip. Each class owns one file named by its simple class name, so a save replaces the
 * earlier object of that class. keepToken, readToken and clear(Context) are WeiboToken shortcuts
 * over the generic methods. Write errors are logged and swallowed, and a read returns null when
 * the file is missing or cannot be decoded.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.content.Context;

import custom.android.util.Config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TokenKeeper {
    public static void keepToken(Context context, WeiboToken token) {
        clear(context);
        keepSerializable(context, token);
    }

    public static boolean clear(Context context) {
        return clear(context, WeiboToken.class);
    }

    public static WeiboToken readToken(Context context) {
        return (WeiboToken) readSerializable(context, WeiboToken.class);
    }

    public static void keepSerializable(final Context context, final Serializable s) {
        // Only the simple name is used, so two classes with the same simple name in different
        // packages would share one file.
        String fileName = s.getClass().getSimpleName();

        clear(context, s.getClass());

        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE keeps the file readable only by this app.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            GZIPOutputStream gos = new GZIPOutputStream(fos);
            oos = new ObjectOutputStream(gos);

            oos.writeObject(s);
            // Closing in finally also closes the gzip and file streams, which writes the gzip
            // trailer. A file cut off before that close will not read back.
            oos.flush();
        } catch (FileNotFoundException e) {
            Config.i("FileNotFoundException");
        } catch (IOException e) {
            Config.i("IOException");
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean clear(Context context, Class<? extends Serializable> clazz) {
        String fileName = clazz.getSimpleName();
        // deleteFile returns false when no file existed, for example on a first save.
        return context.deleteFile(fileName);
    }

    public static Serializable readSerializable(Context context, Class<? extends Serializable> clazz) {
        String fileName = clazz.getSimpleName();
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            GZIPInputStream gis = new GZIPInputStream(fis);
            ois = new ObjectInputStream(gis);
            // The caller casts the result. A stored object of another type fails there with
            // ClassCastException, not here.
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
            Config.i("FileNotFoundException");
        } catch (StreamCorruptedException e) {
            Config.i("StreamCorruptedException");
        } catch (IOException e) {
            Config.i("IOException");
        } catch (ClassNotFoundException e) {
            Config.i("ClassNotFoundException");
        } finally {
            // Closing ois closes the gzip and file streams under it. fis is closed on its own only
            // when ois was never built, such as after a bad gzip header.
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the caught exceptions.
        return null;
    }
}
