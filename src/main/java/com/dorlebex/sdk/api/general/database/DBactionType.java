/*
 * Kinds of database action named in BaseTable.printDBLog lines.
 */
package com.dorlebex.sdk.api.general.database;

public enum DBactionType {
    DELETE,
    INSERT,
    LOAD
}
