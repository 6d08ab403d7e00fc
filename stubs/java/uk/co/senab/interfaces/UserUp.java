/*
 * Stand-in for the modified PhotoView library (uk.co.senab), whose version here is not served:
 * what a screen showing PhotoViews does when the user taps a picture once.
 */
package uk.co.senab.interfaces;

public interface UserUp {

	void DoSomething();
}
