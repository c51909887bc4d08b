/*
 * Fluent setup for an animated number view: the setters return the view for chaining, then start
 * runs it.
 */
package com.yunos.lifecard.watch;

public interface RiseNumberBase {

	RiseNumberTextView withNumber(int number);
	
	RiseNumberTextView withNumberMinus(int number,int n);
	
	RiseNumberTextView setDuration(long duration);
	
	void setOnEnd(RiseNumberTextView.EndListener callback);
	
	public void start();
}
