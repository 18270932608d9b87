/*
 * Resolves the app's image directory once at class load, keeps one size-bounded bitmap cache per
 * image category, and reports or deletes the contents of a given path. getLruCache creates a
 * category's cache on its first request and returns that same instance afterwards, so every caller
 * for a category shares one memory budget.
 */
package cn.com.galvevio.sports_sony.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import custom.android.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FileManager
{
    public static final String PATH_IMG = "example" + File.separatorChar + "ExampleApp" + File.separatorChar;
    
    private static String IMG_PATH;
    
    /**
     * Runs when the class is first loaded; IMG_PATH stays fixed for the life of the process after
     * this.
     */
    static
    {
        File file = FileUtil.getSdcardDirectory(PATH_IMG);
        IMG_PATH = file.getPath();
    }

    public static String getFileDirOfImage()
    {
        return IMG_PATH;
    }

    public static File getImageFile(String fileName)
    {
        // Only joins the directory and the name into a path; nothing is created or checked on
        // disk.
        return new File(IMG_PATH + File.separatorChar + fileName);
    }
    
    private static Map<String, LruCache<String, Bitmap>> cacheMap;
    
    static
    {
        cacheMap = new HashMap<String, LruCache<String,Bitmap>>();
    }
    
    public static LruCache<String, Bitmap> getLruCache(ImageType type)
    {
        LruCache<String, Bitmap> cache = cacheMap.get(type.name());
        if(cache == null)
        {
           // Every enum value has its own case, so this 1024 starting value is replaced for all
           // current types.
           int maxSize = 1024;
           switch(type)
           {
               case CATALOG:
               {
                   maxSize = 512 * 1024;
               }
               break;
               case MATCHLIST:
               {
                   maxSize = 2 * 1024 * 1024;
               }
               break;
               case NEWLIST:
               {
                   maxSize = 2 * 1024 * 1024;
               }
               break;
               case ALBUM:
               {
                   maxSize = 1 * 1024 * 1024;
               }
               break;
           }
           
            cache =  new LruCache<String, Bitmap>(maxSize)
            {
                @Override
                protected int sizeOf(String key, Bitmap value)
                {
                    // Cost is counted in bytes of pixel data, matching the byte budgets above: a
                    // bitmap of 100 rows at 400 bytes per row costs 40,000 of CATALOG's 524,288.
                    int size = value.getRowBytes() * value.getHeight();
                    return size;
                }
            };
            
            cacheMap.put(type.name(), cache);
        }
        
        return cache;
    }
    
    public static enum ImageType
    {
        CATALOG,
        MATCHLIST,
        NEWLIST,
        ALBUM
    }
    
    public static String getCacheSize(Context ctx, String path)
    {
        File file = new File(path);
        return formatFileSize(FileUtil.getFileSize(file));
    }
    
    private static String formatFileSize(long dataSize)
    {
        DecimalFormat df = new DecimalFormat(".00");
        String unit[] = { "B", "K", "M", "G", "T" };
        double size = dataSize;
        int count = 0;
        // Divides by 1024 while the value is at least 1024, counting the steps to pick the unit:
        // 1536 bytes becomes 1.5 after one step and prints as 1.50K.
        while(size >= 1024 && count < unit.length)
        {
            size /= 1024;
            ++ count;
        }

        String fileSizeString = df.format(size) + unit[count];
        // Zero bytes formats as .00B because the pattern has no integer digit, so it is shown as
        // 0M instead.
        if(fileSizeString.equals(".00B"))
        {
            fileSizeString = "0M";
        }

        return fileSizeString;
    }

    public static boolean clearCache(Context ctx, String path)
    {
        boolean deleted = false;
        try
        {
            File f = new File(path);
            // Any exception from the deletion or the directory call is caught and reported as
            // false.
            deleted = FileUtil.deleteFile(f);
            FileUtil.getSdcardDirectory(PATH_IMG);
        }
        catch(Exception e)
        {
            deleted = false;
        }
        return deleted;
    }
}
