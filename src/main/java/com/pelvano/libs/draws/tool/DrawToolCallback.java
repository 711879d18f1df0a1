/*
 * Hook contract with the same start, draw, apply and reset steps.
 */
package com.pelvano.libs.draws.tool;

import com.pelvano.libs.draws.PaintSurface;

public interface DrawToolCallback {

  void reset();
  void onStart(double x, double y);
  void draw(PaintSurface surface);
  void apply();
}
