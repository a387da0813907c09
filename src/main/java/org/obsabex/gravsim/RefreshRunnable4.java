package org.obsabex.gravsim;

class RefreshRunnable4 implements Runnable {
  final GravSimMainWindow$2 outer;
  
  RefreshRunnable4(GravSimMainWindow$2 outer) {
    this.outer = outer;
  }
  
  public void run() {
    for (GBody b : this.outer.window.model.getBodies())
      b.refreshNode(); 
    GravSimMainWindow.access$100(this.outer.window).repaint();
    GravSimMainWindow.access$200(this.outer.window).setText(Integer.toString(this.outer.window.model.getStep()));
  }
}
