/*
 * A tool that draws nothing and acts on nothing. It only tracks whether a move happened since the
 * last apply or reset, plus an enabled flag that callers can read.
 */
package com.pelvano.libs.draws.tool;

import com.pelvano.libs.draws.PaintSurface;

public class NoopTool extends DrawTool {

	private boolean moved = false;
	private boolean enabled = true;

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void onStart(double x, double y) {

	}

	@Override
	public void draw(PaintSurface surface) {
	}

	@Override
	protected void reset() {
		moved = false;
	}

	@Override
	protected void onMove(double x, double y) {
		moved = true;
	}

	@Override
	protected void apply() {
		moved = false;
	}
}
