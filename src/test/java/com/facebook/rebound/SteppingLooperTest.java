/*
 * Tests a looper that is advanced by hand. Each step(16) call runs one frame for the
 * BaseSpringSystem attached to it, and true comes back on the step where the system goes idle. The
 * first test drives a spring from 0 to 1 and counts the events the spring and the system send. The
 * second test checks that a started looper with no system attached returns false.
 */
package com.facebook.rebound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SteppingLooperTest {

    /** Records the calls of the spring and its system. */
    private static class Recorder implements SpringListener, SpringSystemListener {
        final List<String> calls = new ArrayList<>();

        public void onSpringUpdate(Spring spring) { calls.add("update"); }
        public void onSpringActivate(Spring spring) { calls.add("activate"); }
        public void onSpringEndStateChange(Spring spring) { calls.add("endStateChange"); }
        public void onSpringAtRest(Spring spring) { calls.add("atRest"); }
        public void onBeforeIntegrate(BaseSpringSystem system) { calls.add("before"); }
        public void onAfterIntegrate(BaseSpringSystem system) { calls.add("after"); }
    }

    @Test
    public void stepsASpringToRest() {
        SteppingLooper looper = new SteppingLooper();
        BaseSpringSystem system = new BaseSpringSystem(looper);
        Recorder recorder = new Recorder();
        system.addListener(recorder);
        Spring spring = system.createSpring().addListener(recorder);
        assertFalse(looper.step(16)); // not started: nothing runs
        assertTrue(recorder.calls.isEmpty());

        spring.setEndValue(1); // the system starts the looper
        assertFalse(looper.step(16));
        // After one 16 ms step the spring has moved away from 0 but has not reached 1.
        assertTrue(spring.getCurrentValue() > 0 && spring.getCurrentValue() < 1);
        int steps = 1;
        // Steps until the looper reports idle. The 500 limit turns a spring that never settles
        // into a failure instead of an endless loop.
        while (!looper.step(16)) {
            assertTrue(++steps < 500);
        }
        // With a delta of 0, the spring must end exactly at 1.
        assertEquals(1, spring.getCurrentValue(), 0);
        assertFalse(looper.step(16)); // idle is reported once: the system stopped the looper
        assertEquals(1, Collections.frequency(recorder.calls, "activate"));
        assertEquals(1, Collections.frequency(recorder.calls, "atRest"));
        // steps counts the step calls that returned false, including the first one. The call that
        // returned true also ran the system, which makes steps + 1. The step after the looper
        // stopped ran nothing.
        assertEquals(steps + 1, Collections.frequency(recorder.calls, "after"));
        // The spring reports a value change on more than one frame, not only on the last.
        assertTrue(Collections.frequency(recorder.calls, "update") > 1);
    }

    @Test
    public void stepWithNoSystemIsFalse() {
        SteppingLooper looper = new SteppingLooper();
        looper.start();
        // With no system attached, a started looper still returns false.
        assertFalse(looper.step(16));
    }
}
