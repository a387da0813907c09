package org.obsabex.gravsim;

import java.text.DecimalFormat;

/**
 * The GFormat class holds formatting objects
 * for use elsewhere in the application.
 *
 */
public class GFormat {
    /**
     * The formatter used to display time field values: the format is "0.####E0".
     * This formats the value with at least a one integer left of the decimal point,
     * at most 4 decimal digits, and a minimum of one digit at the exponential.
     */
    public static final DecimalFormat decimalFormater = new DecimalFormat("0.####E0");
    
}
