package com.cysabex.sdk.ui.main;

import android.content.Context;

/**
 * 说明：Android资源获取工具类.
 */
public final class ResourceUtil {

   /**
    * 从指定对象中获取指定名称、类型的资源ID编码.
    * @param context 指定上下文对象
    * @param type 指定类型
    * @param name 指定名称
    * @return 资源ID编码
    */
   public static int getResourceId(Context context, String type, String name) {
     // getIdentifier yields 0 for an unknown name, and any exception also leaves 0, so callers get
     // 0 rather than a throw.
     int nReturn = 0;
     try {
        nReturn = context.getResources().getIdentifier(
                 name, type, context.getPackageName()
        );
     } catch (Exception e) {
        e.printStackTrace();
     }
     return nReturn;
   }

}
