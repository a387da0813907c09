package astronomy.model;

/*Simple class for 2D vectors*/

    public class Vector {
        /**
         * Fields are public and changed in place. MassObject mutates the instance it was given.
         */
        public double xValue;   //components of the vector
        public double yValue;
        
        public Vector(double xVal, double yVal) {
            xValue = xVal;
            yValue = yVal;
        }
    }
