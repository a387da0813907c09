/*
 * Holds a list of bodies and advances them on a java.util.Timer thread, telling listeners about
 * each step and about bodies being added, removed or swapped. run() schedules a StepTimerTask that
 * does up to 100 steps per tick while holding the model's lock. In each step it calls step() on
 * every body, blocks until the step listeners have run on the Swing thread, and may then write a
 * table of body state to the log file. pause() cancels the timer and resume() schedules a fresh
 * task on a new one, while stop() and reset() end stepping and reset() also empties the model. The
 * log writer is opened by setConfig, which the constructor calls first, and getSnapshot and
 * restoreSnapshot save and rebuild the config, step count and bodies.
 */
package org.obsabex.gravsim;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class GModel{
    
    /**
     * Shared with the caller, not copied: setStepSize and the logging fallback in setConfig write
     * straight into this object.
     */
    private GModelConfig config;
    
    /**
     * Counts model steps since the last reset or setStep; the timer thread bumps it, and the step
     * listeners and the log read it. As an int it wraps negative after Integer.MAX_VALUE steps.
     */
    int stepCount;
    /**
     * Replaced by a new Timer on each run() and resume(), since a cancelled Timer cannot schedule
     * tasks again.
     */
    private Timer timer;
    /**
     * Copy-on-write, so the timer thread can step through the bodies while the Swing thread adds
     * or removes one.
     */
    private List<GBody> bodies = new CopyOnWriteArrayList<GBody>();
    /**
     * Opened by setConfig, which closes any earlier writer first; after logging is turned off it
     * can stay non-null but closed, so writers check config.loggingEnabled as well.
     */
    private PrintWriter logger;
    /**
     * running stays true while paused; paused is only set while running, and stop() clears both.
     */
    private boolean running = false;
    private boolean paused = false; 
    
    /**
     * Package-private and iterated on the Swing thread inside each step; listeners run in
     * registration order and are never removed.
     */
    final ArrayList<StepListener> stepListeners = new ArrayList<StepListener>();
    private final ArrayList<BodyAddedListener> bodyAddedListeners  = new ArrayList<>();
    private final ArrayList<BodyRemovedListener> bodyRemovedListeners = new ArrayList<>();
    private final ArrayList<BodyChangedListener> bodyChangedListeners = new ArrayList<>();
    private final ArrayList<StateChangedListener> stateChangedListeners = new ArrayList<>();
    
    /**
     * Timer task that advances the model. run locks the model, so a new task made by run() or
     * resume() waits for an older one that is still in its tick.
     */
    private class StepTimerTask extends TimerTask{

        @Override
        public void run() {
          synchronized(GModel.this){
            // Each tick does 100 model steps in a row, so stepCount grows by 100 per tick unless a
            // body throws or the model is stopped or paused first.
            for(int i = 0; i < 100 && running && !paused; i++){
                
                stepCount++;
                
                for(GBody b : bodies){
                    try {
                        // step is called once per body per model step, in list order; because the
                        // list is copy-on-write, bodies added or removed during this loop are seen
                        // from the next step on.
                        b.step();
                    } catch (GBody.NoModelException ex) {
                        // A body without a model ends stepping: stop() clears running, the error
                        // is shown from this non-Swing thread, and return leaves the tick with the
                        // rest of this step's bodies unstepped.
                        stop();
                        ExceptionHandler.showErrorDialogExtThread(ex);
                        return;
                    }
                }

                try {
                    // invokeAndWait holds the timer thread, and with it the model lock, until
                    // every step listener has run on the Swing thread, so the next step does not
                    // start until they finish.
                    SwingUtilities.invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            for(StepListener l : stepListeners)
                                l.onStep(stepCount);
                        }
                    });
                
                } catch (InterruptedException ex) {
                    // An interruption or a listener exception is only logged; the tick goes on to
                    // the log check and the next step.
                    Logger.getLogger(GModel.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    Logger.getLogger(GModel.class.getName()).log(Level.SEVERE, null, ex);
                }

                // Both checks are needed because restoreSnapshot can bring in a config with
                // logging on without opening a writer.
                if(config.loggingEnabled && logger != null){
                    
                    // With logFrequency 10, steps 10, 20, 30 and so on are written; logFrequency
                    // must not be zero, as % by zero throws ArithmeticException here on the timer
                    // thread.
                    if(stepCount % config.logFrequency == 0){

                        // Simulated time is stepCount times stepSize: at step 20 with stepSize 10
                        // this prints Time: 200.0.
                        logger.printf("%-20s%-20s%-20s%n", "Step: " + stepCount,"Time: "+stepCount * config.stepSize,"Step Size: " + config.stepSize);
                        logger.printf("---------------------------------------------------------------%n");
                        logger.printf("%20s%20s%20s%20s%20s%20s%20s%n", 
                                "Id","X","Y","Veloc","Accel","Force","FAngle");


                        // One row per body under the header, each column 20 characters wide, in
                        // list order.
                        for(GBody b : bodies){
                            logger.printf("%20s%20f%20f%20f%20f%20f%20f%n", 
                                b.getId(), 
                                b.getX(),
                                b.getY(), 
                                b.getVeloc(), 
                                b.getAccel(),
                                b.getForce(),
                                b.getForceAngle());

                        }
                        logger.printf("**************************************************************%n%n");
                    }
                    
                }
            }
          }
        }    
    }
    
    public GModel(GModelConfig config){

       // setConfig runs first and turns loggingEnabled off when no writer could be opened, so
       // logger is non-null whenever the write below runs.
       this.setConfig(config);
       if(config.loggingEnabled)
           logger.write("");
    }
    
    public interface StateChangedListener{
        public void modelStarted();
        public void modelStopped();
        public void modelPaused();
        public void modelResumed();  
    }
    
    public interface BodyChangedListener{
         public void onBodyChanged(GBody body);
    }
    
    public interface BodyRemovedListener{
         public void onBodyRemoved(GBody body);
    }
    
    public interface BodyAddedListener{
        public void onBodyAdded(GBody body);
    }
    
    public interface StepListener{
        public void onStep(long stepNum);
    }
    
    public void run(){
        // A second run() while running, including while paused, does nothing; a paused model has
        // to be resumed instead.
        if(!running){
            running = true;
            timer = new Timer();
            // No initial delay and a 1 ms period; schedule measures each delay from the actual
            // start of the previous tick, so a long tick just pushes the next one back.
            timer.schedule(new StepTimerTask(),0,1);
        }
    }
    
    /**
     * A paused model's timer is already cancelled, so only an unpaused one is cancelled here.
     * A stopped model is no longer paused.
     */
    public void stop(){
        if(running){
            running = false;
            if(!paused){
                // cancel stops later ticks but lets a running tick go on; that tick's loop ends at
                // its next check because running is now false.
                timer.cancel();
                timer.purge();
            }
            paused = false;
        }
    }
    
    public void pause(){
        // Only a running, unpaused model pauses; a tick in progress finishes its current step and
        // sees paused at its next check.
        if(!paused && running){
            paused = true;
            timer.cancel();
            timer.purge();
        }
    }
    
    public void resume(){
        if(paused && running){
            paused = false;
            timer = new Timer();
            // Resumed stepping uses a 100 ms period, against 1 ms in run(), so ticks come less
            // often after a pause.
            timer.schedule(new StepTimerTask(), 0, 100);
        }
    }
    
    public void reset(){
        // Stops the timer but leaves the config and the log writer as they are.
        if(running)
            stop();
   
        // Removal listeners hear about every body while the bodies are still in the list, before
        // it is emptied.
        for(GBody b : bodies)
            for(BodyRemovedListener l : bodyRemovedListeners)
                l.onBodyRemoved(b);
        
        bodies.clear();
        stepCount = 0;
    }
     
    public List<GBody> getBodies(){
        // Returns the live copy-on-write list, not a copy; changes made through it skip setModel
        // and the add and remove listeners.
        return bodies;
    }
    
    public GBody getBody(int index){
        // Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
        return bodies.get(index);
    }
    
    public GBody getBodyAt(double x, double y){
        // Walks from the end of the list back, so where bodies overlap the one latest in the list
        // wins. A point counts as inside when its distance from (getX, getY) is at most the
        // radius: a body at (0, 0) with radius 5 is hit at (3, 4), distance 5, but not at (4, 4),
        // distance about 5.66.
        for(int i = bodies.size() - 1; i >= 0; i--){
            double deltaX = bodies.get(i).getX() - x;
            double deltaY = bodies.get(i).getY()- y;
            if(Math.sqrt(deltaY*deltaY + deltaX*deltaX) <= bodies.get(i).getRadius())
                return bodies.get(i);
        }
        
        // null when no body contains the point, which includes an empty model.
        return null;
    }
    
    public int getStep(){
        return stepCount;
    }
    
    public double getStepSize(){
        return config.stepSize;
    }
    
    public GModelConfig getConfig(){
        return config;
    }
    
    public boolean isPaused(){
        return paused;
    }
    
    public boolean isRunning(){
        return running;
    }
    
    public boolean isLoggingEnabled(){
        return config.loggingEnabled;
    }
    
    public GModelSnapshot getSnapshot(){
        return new GModelSnapshot(this);
    }
    
    /**
     * The snapshot's config object is taken as it is, not copied, and the logger is not reopened
     * for it. reset() clears the bodies with removal events, and the re-added ones get add events
     * through addBody.
     */
    public void restoreSnapshot(GModelSnapshot save){
        reset();
        
        config = save.config;
        stepCount = save.stepCount;
        
        for(GModelSnapshot.GBodySnapshot bs : save.bodies){
            addBody(bs.inflate());
        }
    }
    
    public void setStepSize(double size){
        // Writes into the shared config object, so the change shows in getConfig() and in any
        // snapshot that holds the same config.
        config.stepSize = size;
    }
    
    public void setStep(int step){
        this.stepCount = step;
    }
    
    /**
     * Any old writer is closed before the file is opened again, and the file is opened only when
     * logging is on. The new writer truncates the file and flushes automatically on printf.
     */
    public final void setConfig(GModelConfig config){
        this.config = config;
        
        try{
            if(logger != null)
                logger.close();
            
            if(config.loggingEnabled)
                logger = new PrintWriter(new FileOutputStream(config.logFile),true);
        } catch (FileNotFoundException ex) {
            // A file that cannot be opened turns logging off in the config itself and shows an
            // error dialog; any earlier writer stays closed.
            config.loggingEnabled = false;
            Logger.getLogger(GModel.class.getName()).log(Level.SEVERE, null, ex);
            ExceptionHandler.showErrorDialog(ex);
        }
        
        if(logger == null)
            config.loggingEnabled = false;
    }
    
    public void addBody(GBody body){
        // Duplicates are not checked, so adding the same body twice makes it step twice per model
        // step. setModel links the body to this model before the add listeners hear of it.
        bodies.add(body);
        body.setModel(this);
        for(BodyAddedListener l : bodyAddedListeners)
            l.onBodyAdded(body);
    }
    
    public void removeBody(GBody body){
        // Listeners are told even when the body was not in the list, and the body's model link is
        // left unchanged.
        bodies.remove(body);
        for(BodyRemovedListener l : bodyRemovedListeners)
            l.onBodyRemoved(body);
    }
    
    public void replaceBody(GBody oldBody, GBody newBody){
        
        // Inserting at oldBody's index before removing it puts newBody where oldBody was: with [a,
        // old, c], the add at 1 gives [a, new, old, c] and the remove gives [a, new, c]. An
        // oldBody not in the list gives index -1, and add throws IndexOutOfBoundsException with
        // nothing changed.
        bodies.add(bodies.indexOf(oldBody), newBody);
        bodies.remove(oldBody);
        
        newBody.setModel(this);
        
        // Only change listeners fire here, with the new body; add and remove listeners do not hear
        // of the swap.
        for(BodyChangedListener l: bodyChangedListeners)
            l.onBodyChanged(newBody);
    }
    
    public void addOnBodyAddedListener(BodyAddedListener l){
        bodyAddedListeners.add(l);
    }
    
    public void addOnBodyRemovedListener(BodyRemovedListener l){
        bodyRemovedListeners.add(l);
    }
    
    public void addOnBodyChangedListener(BodyChangedListener l){
        bodyChangedListeners.add(l);
    }
    
    public void addStateChangedListener(StateChangedListener l){
        stateChangedListeners.add(l);
    }
    
    public void addStepListener(StepListener l){
        stepListeners.add(l);
    }
    
    double dbgPrevY;
}
