/*
 * Lets the host activity pass a tapped view's id to the page being shown.
 */
package com.ge.app;

public interface FragmentClickable {

    void onClick(int id);
}
