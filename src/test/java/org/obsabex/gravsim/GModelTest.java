/*
 * Tests the gravity model's background run on two 1e27 kg bodies 1e6 km apart on the x axis. Step
 * listeners stop or pause the run at chosen steps. The tests check positions against closed-form
 * motion, the pause, resume and stop behaviour, changes to the body list during a run, and the
 * step log file.
 */
package org.obsabex.gravsim;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GBody a = new GBody("a", 1e27, 1000, Color.RED, 0, 0, 0, 0);
    private GBody b = new GBody("b", 1e27, 1000, Color.BLUE, 1e6, 0, 0, 0);

    /** Runs a model of a and b until a step listener stops it at the given step. */
    private GModel runUntil(GModelConfig config, int lastStep) {
        GModel model = new GModel(config);
        model.addBody(a);
        model.addBody(b);
        // Stopping inside the listener and then waiting past the run's end lets callers check that
        // no step follows lastStep.
        model.addStepListener(step -> {
            if (step == lastStep) {
                model.stop();
            }
        });
        model.run();
        Gui.waitFor("the model to stop", () -> !model.isRunning());
        Gui.sleep(100);
        return model;
    }

    @Test
    public void runPullsBodiesTogetherAndStopHaltsAtThatStep() throws Exception {
        GModel model = runUntil(new GModelConfig(10, false, tmp.newFile().getPath(), 10), 150);

        assertEquals(150, model.getStep());
        // 1e27 kg at 1e6 km pulls with 6.67384e-5 km/s^2; semi-implicit Euler over n steps of dt
        // moves a body a * dt^2 * n(n+1)/2.
        double accel = GEnv.G * 1e27 / 1e18 / 1000;
        // The 1% tolerance covers the small rise in pull as the gap shrinks by about 151 km out of
        // 1e6.
        assertEquals(accel, a.getAccel(), accel * 0.01);
        // With dt = 10 and n = 150: 6.67384e-5 × 100 × 11325 ≈ 75.6 km. The masses are equal, so b
        // must move in from 1e6 by the same amount.
        assertEquals(accel * 100 * 150 * 151 / 2, a.getX(), 1);
        assertEquals(a.getX(), 1e6 - b.getX(), 0.01);
        assertEquals(0, a.getY(), 0);
    }

    @Test
    public void pauseHoldsAfterStopAndRunAgainAndResumeWaitsForTheRunningTick() throws Exception {
        GModel model = new GModel(new GModelConfig(10, false, tmp.newFile().getPath(), 10));
        model.addBody(a);
        model.addBody(b);
        // One-element array so the listener lambda can record the step it saw.
        long[] seen = new long[1];
        model.addStepListener(step -> {
            if (step == 50) {
                model.pause();
                // Pausing, resuming and sleeping inside the step-50 listener must leave the step
                // at 50. The resumed run may not take another step until this listener returns.
                model.resume();
                Gui.sleep(100);
                seen[0] = model.getStep();
            }
        });
        model.run();
        Gui.waitFor("step 50", () -> seen[0] != 0);
        assertEquals(50, seen[0]);

        // A pause left set before stop must not block the next run. A pause during that run must
        // then freeze the step.
        model.pause();
        model.stop();
        int stopped = model.getStep();
        model.run();
        Gui.waitFor("steps after run", () -> model.getStep() > stopped);
        model.pause();
        Gui.sleep(100);
        int step = model.getStep();
        Gui.sleep(200);
        model.stop();
        assertEquals(step, model.getStep());
    }

    @Test
    public void bodiesAddedAndRemovedWhileRunningKeepTheRunGoing() throws Exception {
        GModel model = new GModel(new GModelConfig(10, false, tmp.newFile().getPath(), 10));
        for (int i = 0; i < 20; i++) {
            model.addBody(new GBody("m" + i, 1e27, 1000, Color.RED, i * 1e6, 0, 0, 0));
        }
        model.run();
        try {
            // Each add and remove runs on the event thread while steps run elsewhere; the run must
            // survive 300 such changes and keep stepping.
            for (int i = 0; i < 300; i++) {
                GBody extra = new GBody("extra", 1e27, 1000, Color.RED, -1e6, 0, 0, 0);
                Gui.onEdt(() -> model.addBody(extra));
                Gui.onEdt(() -> model.removeBody(extra));
            }
            int step = model.getStep();
            Gui.waitFor("more steps", () -> model.getStep() > step);
        } finally {
            model.stop();
        }
    }

    @Test
    public void stepLogWritesTableEveryLogFrequencySteps() throws Exception {
        File kept = tmp.newFile("kept.glog");
        Files.write(kept.toPath(), "earlier log".getBytes());
        // Creating a model with logging off must leave an existing log file's text untouched.
        new GModel(new GModelConfig(10, false, kept.getPath(), 10));
        assertEquals("earlier log", new String(Files.readAllBytes(kept.toPath())));

        File log = tmp.newFile("steps.glog");
        runUntil(new GModelConfig(10, true, log.getPath(), 10), 30);

        String text = new String(Files.readAllBytes(log.toPath()));
        // Logging every 10 steps up to step 30 gives the headers for steps 10, 20 and 30. split
        // with limit -1 keeps trailing empties, so pieces minus one counts them. Time 300.0 is 30
        // steps of 10 s.
        assertEquals(3, text.split("Step: ", -1).length - 1);
        assertEquals(true, text.contains("Step: 30") && text.contains("Time: 300.0") && text.contains("Step Size: 10.0"));
        // Body a's row must show 0.000000 after its first number, which fits its y staying zero.
        assertEquals(true, text.matches("(?s).*\\n\\s+a\\s+[0-9.]+\\s+0\\.000000\\s.*"));
    }
}
