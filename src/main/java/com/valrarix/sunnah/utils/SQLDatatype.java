/*
 * Enumerates three SQLite column types: INTEGER, REAL and TEXT.
 */
package com.valrarix.sunnah.utils;

public enum SQLDatatype {
    INTEGER,
    REAL,
    TEXT
}
