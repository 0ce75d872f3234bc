/*
 * Callback that receives a boolean check state when a change happens.
 */
package com.obvevex.busylife.util.view;

public interface OnChangedListener {
        void OnChanged(boolean CheckState);
}
