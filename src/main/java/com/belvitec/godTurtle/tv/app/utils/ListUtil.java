package com.belvitec.godTurtle.tv.app.utils;

import java.util.Collection;

/**
 * 数据集合工具类
 */
public class ListUtil {
    /**
     * 判断集合是否为空
     * @param collection 集合
     * @return true 为空, false 非空
     */
    public static boolean isCollectionEmpty(Collection<?> collection){
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }
}
