/*
 * Adds a shadow accelerometer, builds the Shake screen, and sends it two readings through the
 * sensor manager's listeners. A reading near rest starts nothing. A reading with a large x
 * component leads, through MatchingTest.play, to the screen finishing and starting Matching with
 * typeId 5.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Shaking the phone (nothing opens this screen: built by its intent) starts a match. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    /**
     * Wraps the three axis values in a SensorEvent from the default accelerometer with a fixed
     * timestamp of 1, so both readings carry the same time.
     */
    private static SensorEvent accel(SensorManager sensors, float x, float y, float z) {
        return SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, z})
                .setTimestamp(1).build();
    }

    @Test
    public void aShakeStartsAMatchButHoldingStillDoesNot() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the screen is built, so a default accelerometer exists when
        // the screen starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<Shake> c = Robolectric.buildActivity(Shake.class).setup();
        Shake shake = c.get();

        // About 9.8 on z with small x and y is a phone lying still, and after idling the looper
        // nothing has been started.
        shadowOf(sensors).sendSensorEventToListeners(accel(sensors, 0.3f, 0.2f, 9.8f));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(shake).getNextStartedActivity());

        // Raising x to 18.5 with the same z turns the reading into a shake.
        shadowOf(sensors).sendSensorEventToListeners(accel(sensors, 18.5f, 3f, 9.8f));
        // play is given the screen's finishing as the condition it runs until.
        MatchingTest.play(() -> shake.isFinishing());
        Intent next = shadowOf(shake).getNextStartedActivity();
        assertEquals(Matching.class.getName(), next.getComponent().getClassName());
        // The default passed is 0, so a missing extra fails this check.
        assertEquals(5L, next.getLongExtra("typeId", 0));
    }
}
