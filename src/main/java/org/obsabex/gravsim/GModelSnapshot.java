/*
 * Captures a GModel's config, step count and each body's state so that GModel.restoreSnapshot can
 * rebuild the model later. The config is the model's own object, so later step-size changes show
 * in the snapshot. The bodies are copied field by field into GBodySnapshot objects, whose inflate
 * makes new GBody instances.
 */
package org.obsabex.gravsim;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class GModelSnapshot  implements Serializable{
    
    public final GModelConfig config;
    
    public final ArrayList<GBodySnapshot> bodies = new ArrayList<GBodySnapshot>();
    
    public final int stepCount;
    
    public GModelSnapshot(GModel model){
        this.config = model.getConfig();
        this.stepCount = model.getStep();
        for(GBody b : model.getBodies()){
            bodies.add( new GBodySnapshot(b));
        }
    }
    
    public class GBodySnapshot implements Serializable{
        
        private String id;

        private double mass;

        private double radius;

        private double heading;

        private double velocity;

        private int color; //stored as rgb int

        private GPoint position;   
        

        public GBodySnapshot(GBody body){
            
            this.id = body.getId();
            this.mass = body.getMass();
            this.radius = body.getRadius();
            this.heading = body.getHeading();
            this.color = body.getColor().getRGB();
            this.position = new GPoint(body.getX(),body.getY());
            this.velocity = body.getVeloc();
        }
        
        public GBody inflate(){
            // new Color(int) reads the value as opaque RGB, so any alpha carried by getRGB comes
            // back as 255.
            return new GBody(id, mass, radius, new Color(color), position.x, position.y, velocity, heading);
        }

    }
}
