/*
 * Tests the mass objects' gravity update and collision merging, using bodies on the line y = 100
 * that start at rest.
 */
package astronomy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.obsabex.gravsim.GPoint;

public class MassObjectTest {

    private static MassObject mass(double x, double kg, double radiusKm) {
        return new MassObject(new GPoint(x, 100), new Vector(0, 0), kg, radiusKm, Color.BLUE);
    }

    @Test
    public void updatePullsTwoMassesTogether() {
        MassObject sun = mass(100, 1.989e30, 695800);
        MassObject earth = mass(300, 5.972e24, 6371);
        ArrayList<MassObject> masses = new ArrayList<>(Arrays.asList(sun, earth));

        // Earth is updated first, so its expected velocity uses the sun's starting x; the sun is
        // only checked for direction.
        earth.update(1000, masses);
        sun.update(1000, masses);

        // 200 px of 1e8 / 700 km each; G M / r^2 in km/s^2, for 1000 s.
        double r = 200 * 1.0e8 / 700 * 1000;
        // r is about 2.857e10 m, and G M / r^2 is about 0.1626 m/s^2. After 1000 s that gives an x
        // velocity of about -0.1626 km/s, negative because the sun lies at smaller x.
        assertEquals(-6.67384e-11 * 1.989e30 / (r * r) / 1000 * 1000, earth.getXVelocity(), 1e-9);
        assertTrue(earth.getX() < 300);
        assertTrue(sun.getX() > 100);
        assertEquals(100, earth.getY(), 0);
    }

    @Test
    public void handleCollisionMergesLighterIntoHeavierAndLeavesEqualMasses() {
        MassObject heavy = mass(100, 1.989e30, 695800);
        MassObject light = mass(102, 5.972e24, 6371);
        MassObject far = mass(400, 5.972e24, 6371);
        ArrayList<MassObject> masses = new ArrayList<>(Arrays.asList(light, heavy, far));

        // The lighter body's call removes nothing. Only the heavier body's call absorbs it and
        // gains its mass.
        light.handleCollision(masses);
        assertEquals(3, masses.size());
        heavy.handleCollision(masses);
        assertEquals(Arrays.asList(heavy, far), masses);
        assertEquals(1.989e30 + 5.972e24, heavy.getMass(), 0);

        MassObject twin = mass(101, heavy.getMass(), 695800);
        masses.add(twin);
        // A twin of equal mass is absorbed by neither call.
        heavy.handleCollision(masses);
        twin.handleCollision(masses);
        assertEquals(3, masses.size());
        assertEquals(twin.getMass(), heavy.getMass(), 0);
    }
}
