/*
 * Tests the qibla bearing formula and the "kaaba" tool's needle on a device that has only an
 * accelerometer and a magnetometer. The stored latitude and longitude drive the bearing. The
 * needle rotation is read after each sensor event: before a magnetic reading it shows the plain
 * bearing, and after one it shows the bearing less the true heading.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.data.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class KaabaDirectionTest {

    @Test
    public void bearingFromAKnownPlace() {
        // New York's bearing toward the Kaaba is about 58.48° clockwise from true north, checked
        // to within 0.05°.
        assertEquals(58.48, KaabaDirection.qiblaBearing(40.7128, -74.0060), 0.05);   // New York
    }

    @Test
    public void withoutARotationSensorTheNeedleTurnsOnceGravityAndTheFieldAreBothRead() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Only these two sensors are registered, so the screen has to combine gravity and the
        // magnetic field itself.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        SaveData.with(RuntimeEnvironment.getApplication());
        SaveData.setLatitude(40.7128f);
        SaveData.setLongitude(-74.0060f);
        ToolsScreen tools = Robolectric.buildActivity(ToolsScreen.class, new Intent().putExtra("toolName", "kaaba")).setup().get();
        View needle = tools.findViewById(R.id.kaaba_needle_imageview);
        // The bearing is computed from the same float coordinates that were stored, so the
        // expected and shown values agree.
        float bearing = (float) KaabaDirection.qiblaBearing(40.7128f, -74.0060f);

        // Lying flat; gravity alone leaves the needle north-up
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        assertEquals(bearing, needle.getRotation(), 0.01f);
        // Magnetic north on the phone's left: its top points magnetic east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-20, 0, -45}).build());
        // The field gives a magnetic heading, and adding the declination at this place and time
        // turns it into a true heading.
        float declination = new GeomagneticField(40.7128f, -74.0060f, 0, System.currentTimeMillis()).getDeclination();
        // With the top pointing to magnetic east, the true heading is 90 + declination, so the
        // needle turns to the bearing minus that.
        assertEquals(bearing - 90 - declination, needle.getRotation(), 0.1f);
    }
}
