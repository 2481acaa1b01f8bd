/*
 * A mutable holder for one forecast entry. The four-argument constructor sets every value and the
 * getters read them back. Only temperature and status have setters, so code and time keep the
 * values they were constructed with.
 */
package com.valrarix.sunnah.utils;

/**
 * One forecast entry: the weather code, the temperature, its "yyyy-MM-dd HH:mm:ss" time and
 * whether it holds data.
 */
public class WeatherDataObject {
    private String code, temperature, timeDate;
    private boolean status;

    /**
     * Leaves all three strings null and status false, and nothing here can fill in the code or
     * time afterwards.
     */
    public WeatherDataObject(){}

    public WeatherDataObject(String code, String temperature, String timeDate, boolean status){
        this.code = code;
        this.temperature = temperature;
        this.timeDate = timeDate;
        this.status = status;
    }

    public String getCode(){
        return code;
    }

    public String getTemperature(){
        return temperature;
    }

    public void setTemperature(String temperature){
        this.temperature = temperature;
    }

    public String getTimeDate(){
        return timeDate;
    }

    public boolean getStatus(){
        return status;
    }

    public void setStatus(boolean status){
        this.status = status;
    }
}
