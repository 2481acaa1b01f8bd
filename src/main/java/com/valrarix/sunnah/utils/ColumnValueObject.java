package com.valrarix.sunnah.utils;

/**
 * One column of a content row: its name and its value.
 */
public class ColumnValueObject {
    public String columnName, value;

    public ColumnValueObject(String columnName, String value){
        this.columnName = columnName;
        this.value = value;
    }
}
