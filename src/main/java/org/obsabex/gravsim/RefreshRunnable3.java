package org.obsabex.gravsim;

class RefreshRunnable3 implements Runnable {
  final GravSimMainWindow$16 outer;
  
  RefreshRunnable3(GravSimMainWindow$16 outer) {
    this.outer = outer;
  }
  
  public void run() {
    for (GBody b : this.outer.window.model.getBodies())
      b.refreshNode(); 
    GravSimMainWindow.access$1900(this.outer.window).repaint();
    GravSimMainWindow.access$2000(this.outer.window).setText(Integer.toString(this.outer.window.model.getStep()));
  }
}
