/*
 * Generic persistence contract in which insert, insertOrUpdate, delete and update each take either
 * one entity or a list.
 */
package com.wellevel.ems.database.dao;

import java.util.List;

public interface AbstractDAO<T> {
    void insert(T t);
    void insert(List<T> tList);
    void insertOrUpdate(T t);
    void insertOrUpdate(List<T> tList);
    void delete(T t);
    void delete(List<T> tList);
    void update(T t);
    void update(List<T> tList);
}
