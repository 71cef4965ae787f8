/*
 * Click callback that carries the clicked position and an extra Bundle.
 */
package com.fenvivio.Interfaces;

import android.os.Bundle;

public interface OnItemClickListener {
    void onClick(int position, Bundle bundle);
}
