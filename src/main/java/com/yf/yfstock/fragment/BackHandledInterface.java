/*
 * Declares one callback through which an implementer is told which BackHandledFragment is
 * currently selected.
 */
package com.yf.yfstock.fragment;

public interface BackHandledInterface {
    public void setSelectedFragment(BackHandledFragment backHandledFragment);
}
