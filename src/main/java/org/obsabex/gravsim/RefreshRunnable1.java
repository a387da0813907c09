package org.obsabex.gravsim;

class RefreshRunnable1 implements Runnable {
  final GravSimMainWindow$12 outer;
  
  RefreshRunnable1(GravSimMainWindow$12 outer) {
    this.outer = outer;
  }
  
  public void run() {
    for (GBody b : this.outer.window.model.getBodies())
      b.refreshNode(); 
    GravSimMainWindow.access$1100(this.outer.window).repaint();
    GravSimMainWindow.access$1200(this.outer.window).setText(Integer.toString(this.outer.window.model.getStep()));
  }
}
