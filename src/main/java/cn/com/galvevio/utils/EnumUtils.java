package cn.com.galvevio.utils;

import java.lang.reflect.Field;

public class EnumUtils {

    /**
     * Lets an enum expose an int value and map an int back to a constant.
     */
    public interface EnumInterface {
        public int getValue();

        public <T> T getEnum(int m);

        public <T extends Enum<T>> T getDefaultValue();
    }

    /**
     * 通过指定字段,获取相应的java枚举常量
     *
     * @param enumType 枚举类
     * @param name     枚举的属性字段，例如(val)
     * @param value    属性的值，例如(Integer.valueOf(val)),和字段的类型一致
     * @param <T>      泛型
     * @return 匹配的枚举常量，没有匹配时返回null
     */
    public static <T extends Enum<T>> T getMyEnum(Class<T> enumType,
                                                  String name, Object value) {
        // 默认值为空
        return getMyEnum(enumType, name, value, null);
    }

    /**
     * 通过val字段获取枚举常量
     *
     * @param enumType 枚举类
     * @param value    val字段的值
     * @param def      默认值
     * @return 匹配的枚举常量，没有匹配时返回默认值
     */
    public static <T extends Enum<T>> T getMyEnum(Class<T> enumType, int value,
                                                  T def) {
        // The enum must declare a field literally named val. The int is boxed to Integer, so the
        // field has to be int or Integer; a long field never matches.
        return getMyEnum(enumType, "val", value, def);
    }

    /**
     * 通过指定字段,获取相应的java枚举常量
     *
     * @param enumType 枚举类
     * @param name     枚举的属性字段，例如(val)
     * @param value    属性的值，例如(Integer.valueOf(val)),和字段的类型一致
     * @param def      没有指定值时,默认返回的值,可以为空(null)
     * @param <T>      泛型
     * @return 匹配的枚举常量，没有匹配时返回默认值
     */
    public static <T extends Enum<T>> T getMyEnum(Class<T> enumType,
                                                  String name, Object value, T def) {
        // def is returned when nothing matches, the field is missing, or enumType is null, since
        // the NPE is caught.
        T mEnum = def;
        try {
            T[] constants = enumType.getEnumConstants();

            // Only fields declared on the enum class itself are found. Without setAccessible, a
            // field this class cannot reach throws IllegalAccessException for every constant, so
            // def comes back.
            Field field = enumType.getDeclaredField(name);

            if (constants == null || constants.length <= 0) {
                return mEnum;
            }
            for (T constant : constants) {
                try {
                    Object fieldValue = field.get(constant);
                    // == lets a null value match a null field. equals needs the same boxed type:
                    // Integer 1 never equals Long 1.
                    if (value == fieldValue || (value != null && value.equals(fieldValue))) {
                        mEnum = constant;
                        // With duplicate values, the first constant in declaration order wins.
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (IllegalAccessException e) {
                    continue;
                }
            }

        } catch (NoSuchFieldException e) {
        } catch (NullPointerException e) {
        }
        return mEnum;
    }

}
