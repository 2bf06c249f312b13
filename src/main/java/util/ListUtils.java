/*
 * Lets callers test a list for content without a separate null check.
 */
package util;

import java.util.List;

/**
 * Small list checks.
 */
public class ListUtils {

    /** True for a null or empty list. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
