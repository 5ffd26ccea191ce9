/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the owner
 * as the toast's Context.
 */
package com.ixlerel.dev770514.app872992;

import android.widget.Toast;

final class Audioplayer1600900903Ad2217e4afClosure19 implements Runnable {
    
    final Audioplayer_1600900903_ad2217e4af owner;
    
    Audioplayer1600900903Ad2217e4afClosure19(final Audioplayer_1600900903_ad2217e4af owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
