/*
 * Serializable settings for a GModel, whose code reads and writes these package-private fields
 * directly.
 */
package org.obsabex.gravsim;

import java.io.Serializable;

public class GModelConfig implements Serializable{
    
    double stepSize;
    boolean loggingEnabled;
    String logFile;
    int logFrequency;
    
    /**
     * One shared instance, so a model given it changes it through setStepSize.
     */
    public static final GModelConfig DEFAULT_CONFIG = new GModelConfig(10,false,"GravSimLog.glog", 10);
    
    public GModelConfig(double stepSize, boolean logData, String logFile, int logFreq){
       this.stepSize = stepSize;
       this.loggingEnabled = logData;
       this.logFile = logFile;
       this.logFrequency = logFreq;
    }
    
}
