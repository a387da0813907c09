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
        assertEquals(accel, a.getAccel(), accel * 0.01);
        assertEquals(accel * 100 * 150 * 151 / 2, a.getX(), 1);
        assertEquals(a.getX(), 1e6 - b.getX(), 0.01);
        assertEquals(0, a.getY(), 0);
    }

    @Test
    public void stepLogWritesTableEveryLogFrequencySteps() throws Exception {
        File log = tmp.newFile("steps.glog");
        runUntil(new GModelConfig(10, true, log.getPath(), 10), 30);

        String text = new String(Files.readAllBytes(log.toPath()));
        assertEquals(3, text.split("Step: ", -1).length - 1);
        assertEquals(true, text.contains("Step: 30") && text.contains("Time: 300.0") && text.contains("Step Size: 10.0"));
        assertEquals(true, text.matches("(?s).*\\n\\s+a\\s+[0-9.]+\\s+0\\.000000\\s.*"));
    }
}
