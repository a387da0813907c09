package org.obsabex.gravsim;

class RefreshRunnable2 implements Runnable {
  final GravSimMainWindow$15 outer;
  
  RefreshRunnable2(GravSimMainWindow$15 outer) {
    this.outer = outer;
  }
  
  public void run() {
    for (GBody b : this.outer.window.model.getBodies())
      b.refreshNode(); 
    GravSimMainWindow.access$1800(this.outer.window).repaint();
    GravSimMainWindow.access$1900(this.outer.window).setText(Integer.toString(this.outer.window.model.getStep()));
  }
}
