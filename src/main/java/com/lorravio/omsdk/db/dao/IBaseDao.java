/*
 * A contract for per-table DAOs in which each condition is a map from column name to value, which
 * MovieDao turns into WHERE clauses.
 */
package com.lorravio.omsdk.db.dao;

import java.util.List;
import java.util.Map;

public interface IBaseDao<T> {

    boolean insert(T entity);

    boolean update(T entity, Map<String, Object> condition);

    boolean delete(T entity, Map<String, Object> condition);

    List<T> queryAll();

    List<T> queryByCondition(Map<String, Object> condition);

    T querySingle(Map<String, Object> condition);

    /**
     * 清空表格
     */
    int clear();

    /**
     * 判断表中是否存在数据，依据条件判断
     */
    boolean hasRecord(Map<String, Object> condition);

}
