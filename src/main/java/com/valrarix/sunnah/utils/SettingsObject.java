/*
 * Holds an on/off flag with a time string and a date string, and converts them to and from one
 * comma-separated text of the form flag,time,date.
 */
package com.valrarix.sunnah.utils;

public class SettingsObject {
    public String time, date;
    public boolean enable_disable;

    public SettingsObject(){}

    public SettingsObject(String valueObject){
        parseValueObject(valueObject);
    }

    public String getValueObject(){
        // Unset fields print as null, so a new object gives false,null,null. That text parses back
        // with time and date holding the word null.
        return enable_disable + "," + time + "," + date;
    }

    public void parseValueObject(String valueObject){
        String [] values = valueObject.split(",");
        // split always returns at least one element, so a value with fewer than three parts throws
        // ArrayIndexOutOfBoundsException. Boolean.parseBoolean yields true only for true, in any
        // letter case.
        if(values.length > 0){
            enable_disable = Boolean.parseBoolean(values[0]);
            time = values[1];
            date = values[2];
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEnable_disable() {
        return enable_disable;
    }

    public void setEnable_disable(boolean enable_disable) {
        this.enable_disable = enable_disable;
    }

}
