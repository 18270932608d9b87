/*
 * Defines one custom permission name as a string constant so code can refer to it.
 */
package cn.com.galvevio.sports_sony;

public final class Manifest {
    public static final class permission {
        public static final String SINA_PUSH="com.sina.permission.SINA_PUSH";
    }
}
