package com.obvevex.busylife.util.view;

/**
 * The Interface FlowIndicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the view flow.
	 * 
	 * @param view
	 *            the new view flow
	 */
	public abstract void setViewFlow(ViewFlow view);

	/**
	 * On scrolled.
	 * 
	 * @param h
	 *            the h
	 * @param v
	 *            the v
	 * @param oldh
	 *            the oldh
	 * @param oldv
	 *            the oldv
	 */
	public abstract void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Signals the end of a scroll. It carries no position, so any final position comes from the
	 * last onScrolled call.
	 */
	public void onScrollFinished();

}
