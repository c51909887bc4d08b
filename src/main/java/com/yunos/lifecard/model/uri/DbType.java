/*
 * Names the three kinds of database change: insert, delete and update.
 */
package com.yunos.lifecard.model.uri;

public enum DbType {
    insert,
    delete,
    update
}
