package com.valrarix.sunnah.fragments;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;

/**
 * Qibla compass. The bearing from the stored position to the Kaaba is fixed; the needle is turned
 * by that bearing minus the phone's heading, so it keeps pointing at the Kaaba as the phone turns.
 * The heading comes from the rotation vector sensor, or from the accelerometer and the magnetic
 * field sensor where there is none.
 */
public class KaabaDirection extends Fragment implements SensorEventListener {

    static final double KAABA_LATITUDE = 21.4225;
    static final double KAABA_LONGITUDE = 39.8262;

    ImageView needleImageView;
    TextView degreeTextView;
    SensorManager sensorManager;
    Sensor rotationSensor, accelerometer, magnetometer;
    float[] gravity, geomagnetic;
    float[] rotationMatrix = new float[9];
    float[] orientation = new float[3];
    /**
     * Degrees clockwise from true north, 0..360.
     */
    float bearing;
    /**
     * Degrees from true north to magnetic north at the stored position, added to the sensors'
     * magnetic heading.
     */
    float declination;

    /**
     * Initial great-circle bearing from the given point to the Kaaba, in degrees clockwise from
     * north, 0 up to 360.
     */
    public static double qiblaBearing(double latitude, double longitude) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(KAABA_LATITUDE);
        double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
        double y = Math.sin(deltaLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SaveData.with(getActivity());
        View v = inflater.inflate(R.layout.fragment_kaaba_direction, container, false);

        needleImageView = (ImageView) v.findViewById(R.id.kaaba_needle_imageview);
        degreeTextView = (TextView) v.findViewById(R.id.kaaba_degree_textview);

        bearing = (float) qiblaBearing(SaveData.getLatitude(), SaveData.getLongitude());
        degreeTextView.setText("Qibla: " + Math.round(bearing) % 360 + "\u00B0 from North");
        // Until a heading arrives, the needle reads as if the phone points north.
        needleImageView.setRotation(bearing);
        declination = new GeomagneticField(SaveData.getLatitude(), SaveData.getLongitude(), 0, System.currentTimeMillis()).getDeclination();

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationSensor == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A phone with neither sensor set gets no updates and keeps the north-up needle.
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        } else if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                // Both readings are needed; getRotationMatrix fails while the phone is in free fall.
                if (geomagnetic == null || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic))
                    return;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                if (gravity == null || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic))
                    return;
                break;
            default:
                return;
        }
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation[0] is the azimuth: radians clockwise from magnetic north to the phone's top.
        float heading = (float) Math.toDegrees(orientation[0]) + declination;
        needleImageView.setRotation(bearing - heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
